package ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailability;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.App;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Locale;

import app.billing.AssetDecryptor;

import logging.Logger;

/**
 * Most helpers read appContext, which starts as null, so setAppContext must run before any of
 * them.
 */
public abstract class AppUtils {
    private static Context appContext = null;
    public static StringBuilder logBuffer = new StringBuilder();
    private static TypedValue typedValue = new TypedValue();

    /**
     * Reads to the end in 4096-byte chunks and closes the stream even when reading throws.
     */
    private static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bArr = new byte[4096];
        try {
            while (true) {
                int read = inputStream.read(bArr, 0, 4096);
                if (read != -1) {
                    byteArrayOutputStream.write(bArr, 0, read);
                } else {
                    return byteArrayOutputStream.toByteArray();
                }
            }
        } finally {
            byteArrayOutputStream.close();
            inputStream.close();
        }
    }

    static byte[] readAssetBytes(String str) throws IOException {
        return readAllBytes(appContext.getAssets().open(str));
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(int i) {
        return dpToPxWithContext(appContext, i);
    }

    /**
     * At densityDpi 480 the factor is 3, so 10 dp gives 30 px. At 240 dpi the factor of 1.5
     * gives 15 px.
     */
    public static int dpToPxWithContext(Context context, int i) {
        // The result is truncated to a whole number of pixels.
        return (int) (i * (getDisplayMetrics(context).densityDpi / 160.0f));
    }

    /**
     * Uses scaledDensity, so the user's font size setting is included along with density.
     */
    public static float spToPx(float f) {
        return f * getDisplayMetrics(appContext).scaledDensity;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * A fresh View stands in when nothing has focus, so there is always a view to ask for a window
     * token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        ((InputMethodManager) appContext.getSystemService("input_method")).showSoftInput(view, 2);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * All calls share one static TypedValue, so concurrent calls would overwrite each other's
     * result.
     */
    public static int getThemeColor(Context context, int i) {
        context.getTheme().resolveAttribute(i, typedValue, true);
        return typedValue.data;
    }

    /**
     * Scales each channel by f, caps it at 255 and keeps alpha. With f 1.5, red 200 becomes 300
     * and is capped to 255; with f 0.5 it becomes 100.
     */
    public static int scaleColor(int i, float f) {
        int alpha = Color.alpha(i);
        int round = Math.round(Color.red(i) * f);
        int round2 = Math.round(Color.green(i) * f);
        int round3 = Math.round(f * Color.blue(i));
        return Color.argb(alpha, Math.min(round, 255), Math.min(round2, 255), Math.min(round3, 255));
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == 1;
    }

    public static void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    /**
     * Tries the store app first. If no activity handles the market URI, it opens the web store
     * page instead.
     */
    public static void openStorePage(Context context, String str) {
        Uri parse = Uri.parse("market://details?id=" + str);
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        // No history, new document and multiple task flags.
        intent.addFlags(1208483840);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(buildStoreUrl(str))));
        }
    }

    public static void shareText(Activity activity, String str) {
        String string = activity.getString(R.string.nav_share);
        Intent intent = new ShareCompat.IntentBuilder(activity).setChooserTitle(string).setType("text/plain").setText(str).getIntent();
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, string));
        }
    }

    /**
     * The bonus is granted only on the first call, whether or not a share target was found.
     */
    public static void shareApp(Activity activity, PrefsGameSettings prefsGameSettings, int i) {
        String string = activity.getString(R.string.nav_share);
        String string2 = activity.getString(R.string.share_text, buildStoreUrl(activity.getPackageName()));
        Intent intent = new ShareCompat.IntentBuilder(activity).setChooserTitle(string).setType("text/plain").setText(string2).getIntent();
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, string));
        }
        if (!prefsGameSettings.isAppShared()) {
            prefsGameSettings.markAppShared();
            prefsGameSettings.addHints(i);
        }
    }

    /**
     * Shows a message when no mail client can take the intent, instead of failing.
     */
    public static void sendFeedbackEmail(Activity activity) {
        Intent intent = new Intent("android.intent.action.SENDTO");
        String string = activity.getString(R.string.app_name);
        intent.putExtra("android.intent.extra.SUBJECT", string);
        intent.putExtra("android.intent.extra.TEXT", "");
        intent.addFlags(268435456);
        intent.setData(Uri.parse("mailto:" + Uri.encode("feedback@mail.example") + "?subject=" + Uri.encode(string) + "&body=" + Uri.encode("")));
        try {
            activity.startActivity(Intent.createChooser(intent, "EMail..."));
        } catch (ActivityNotFoundException unused) {
            App.showMessage(activity, activity.getString(R.string.error_no_mail_client));
        }
    }

    /**
     * Locale.ENGLISH keeps the formatted URL independent of the device locale.
     */
    private static String buildStoreUrl(String str) {
        return String.format(Locale.ENGLISH, "http://play.google.com/store/apps/details?id=%s&utm_source=promo", str);
    }

    /**
     * The size is applied on show, because the message view is found only once the dialog is
     * shown. A missing view is skipped.
     */
    public static void setDialogTextSize(final AlertDialog dialog, final Resources resources) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() { @Override public void onShow(DialogInterface dialogInterface) { TextView textView = (TextView) dialog.findViewById(16908299); if (textView != null) { textView.setTextSize(0, resources.getDimension(R.dimen.text_small)); } } });
    }

    /**
     * Only ever sets the flag. Passing false leaves an earlier fullscreen flag in place.
     */
    public static void setFullscreen(boolean z, Window window) {
        if (z) {
            window.setFlags(1024, 1024);
        }
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str != null ? str : "";
    }

    public static boolean isNotEmptyString(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * Works on any array type through reflection. A non-null object that is not an array throws
     * IllegalArgumentException.
     */
    public static boolean isEmptyArray(Object obj) {
        return obj == null || Array.getLength(obj) == 0;
    }

    public static boolean isAlwaysTrue() {
        return true;
    }

    public static boolean isNotEmptyCollection(Collection collection) {
        return (collection == null || collection.isEmpty()) ? false : true;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    /**
     * Children are deleted before their directory, because a non-empty directory cannot be
     * deleted.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isDirectory()) {
                        deleteRecursively(listFiles[i]);
                    } else {
                        listFiles[i].delete();
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Base 36 uses the digits 0-9 and the letters a-z. For example, 35 becomes "z" and 36 becomes
     * "10".
     */
    public static String toBase36(long j) {
        return Long.toString(j, 36);
    }

    /**
     * Null or malformed input is logged and returns 0, which cannot be told apart from a real "0".
     */
    public static long parseBase36Long(String str) {
        try {
            return Long.parseLong(str, 36);
        } catch (Exception e) {
            Logger.logException(e);
            return 0L;
        }
    }

    /**
     * Null or non-numeric text yields the default, since parseInt throws NumberFormatException for
     * both.
     */
    public static int parseIntOrDefault(String str, int i) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException unused) {
            return i;
        }
    }

    /**
     * A null context counts as unavailable. The result is logged on every call.
     */
    public static boolean isGmsAvailable(Context context) {
        boolean z = context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
        Logger.logInfo("isGmsAvailable: " + z);
        return z;
    }

    /**
     * Returns null when the asset cannot be read, so callers must check for it.
     */
    public static String readAssetText(String str) {
        try {
            return new String(readAssetBytes(str), Charset.forName("UTF-8"));
        } catch (IOException e) {
            Logger.logError(e.toString());
            return null;
        }
    }

    public static String readFileText(File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file.getAbsolutePath());
        return new String(readAllBytes(fileInputStream), Charset.forName("UTF-8"));
    }

    /**
     * Returns null when the file is missing. Read errors still throw.
     */
    public static String readFileTextIfExists(File file, String str) throws IOException {
        File file2 = new File(file, str);
        if (file2.exists()) {
            return readFileText(file2);
        }
        return null;
    }

    /**
     * str names the file, with ".json" appended; str2 selects the levels directory; str3 is the
     * content, which is always written encoded. mkdir creates only the last directory level.
     */
    public static void writeJsonFile(String str, String str2, String str3) throws IOException {
        File levelsDir = CategoryMigrations.getLevelsDir(str2, appContext);
        if (!levelsDir.exists()) {
            levelsDir.mkdir();
        }
        writeTextFile(str3, new File(levelsDir, str + ".json"), true);
    }

    /**
     * When z is true, the text is passed through AssetDecryptor.encode before writing. The stream
     * is closed on both the success and failure paths.
     */
    public static void writeTextFile(String str, File file, boolean z) throws IOException {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            if (z) {
                fileOutputStream.write(AssetDecryptor.encode(str).getBytes());
            } else {
                fileOutputStream.write(str.getBytes());
            }
            fileOutputStream.flush();
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            throw th;
        }
        fileOutputStream.close();
    }

    public static boolean hasPermission(Context context, String str) {
        return ContextCompat.checkSelfPermission(context, str) == 0;
    }

    /**
     * A missing directory makes this a no-op. delete is tried at most six times with five 100 ms
     * pauses, and a final failure is ignored.
     */
    static void deleteJsonFile(String str, String str2) {
        File levelsDir = CategoryMigrations.getLevelsDir(str2, appContext);
        if (levelsDir.exists()) {
            File file = new File(levelsDir, str + ".json");
            int i = 0;
            // Retries the delete up to five times, 100 ms apart.
            while (!file.delete() && i < 5) {
                i++;
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException unused) {
                }
            }
        }
    }

    public static boolean isAndroid15OrNewer() {
        return Build.VERSION.SDK_INT >= 35;
    }
}
