/*
 * Keeps the app language as a value persisted in PrefsGameSettings, cached in a volatile field and
 * applied as the default Locale. init must run before setLanguage, because setLanguage writes
 * through the settings object that init stores.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public abstract class LocaleSettings {

    private static final String[] SUPPORTED_LANGUAGES = {"ru", "es", "in", "it", "en", "de", "fr", "pt", "pl"};

    private static volatile String cachedLanguage = null;

    private static PrefsGameSettings settings;

    /**
     * Without a saved value, this picks the first supported code contained in the device language,
     * so "pt" gives "pt". An unmatched language such as "ja" returns the empty or null saved value
     * and persists nothing.
     */
    public static String getLanguage() {
        String lang = LocaleSettings.getSavedLanguage();
        if (TextUtils.isEmpty(lang)) {
            final Locale currentLocale = Locale.getDefault();
            if (currentLocale != null) {
                final String language = currentLocale.getLanguage();
                for (String supported : SUPPORTED_LANGUAGES) {
                    if (language.contains(supported)) {
                        lang = supported;
                        break;
                    }
                }
            }
            if (AppUtils.isNotEmptyString(lang)) {
                LocaleSettings.setLanguage(lang);
            }
        }
        return lang;
    }

    public static String getSavedLanguage() {
        if (cachedLanguage == null) {
            if (settings != null) {
                cachedLanguage = settings.getLocale();
            }
        }
        return cachedLanguage;
    }

    public static void init(Context context, PrefsGameSettings settings) {
        LocaleSettings.settings = settings;
        final String lang = getSavedLanguage();
        if (AppUtils.isNotEmptyString(lang)) {
            setLanguage(lang);
        }
    }


    public static void setLanguage(String lang) {
        final Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // Clearing the cache makes the next getSavedLanguage re-read the value stored on the
        // following line.
        cachedLanguage = null;
        settings.setLocale(lang);
    }
}
