/*
 * Static helpers for the app: unit conversion, keyboard control, store, share and feedback
 * intents, null and empty checks, number parsing, and asset and file I/O. Several helpers (dpToPx,
 * spToPx, showKeyboard, readAssetBytes, writeJsonFile, deleteJsonFile) read the shared appContext,
 * so setAppContext must run before any of them or they throw NullPointerException. Reads go
 * through readAllBytes and decode as UTF-8. Writes go through writeTextFile, which can pass the
 * text through AssetDecryptor.encode first. Level JSON files sit in the directory
 * CategoryMigrations.getLevelsDir gives for a category, named by file name plus ".json".
 */
package ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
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

public abstract class AppUtils {
    /**
     * Null until setAppContext is called, and the helpers that use it have no fallback.
     */
    private static Context appContext = null;
    public static StringBuilder logBuffer = new StringBuilder();
    /**
     * One TypedValue reused by every getThemeColor call, which fills it and reads its data at
     * once.
     */
    private static TypedValue typedValue = new TypedValue();

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then returns all bytes; an
     * empty stream gives an empty array. The finally block closes both streams whether the copy
     * ends normally or throws, so callers hand over ownership of inputStream.
     */
    private static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            while (true) {
                int read = inputStream.read(buffer, 0, 4096);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    return byteArrayOutputStream.toByteArray();
                }
            }
        } finally {
            byteArrayOutputStream.close();
            inputStream.close();
        }
    }

    /**
     * Opens the asset through appContext's AssetManager. A missing asset makes open throw
     * IOException, which reaches the caller.
     */
    static byte[] readAssetBytes(String assetPath) throws IOException {
        return readAllBytes(appContext.getAssets().open(assetPath));
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Uses appContext's display metrics, with the same truncation as dpToPxWithContext.
     */
    public static int dpToPx(int dp) {
        return dpToPxWithContext(appContext, dp);
    }

    /**
     * At densityDpi 480 the factor is 3, so 10 dp gives 30 px. At 240 dpi the factor of 1.5
     * gives 15 px.
     */
    public static int dpToPxWithContext(Context context, int dp) {
        // The result is truncated to a whole number of pixels.
        return (int) (dp * (getDisplayMetrics(context).densityDpi / 160.0f));
    }

    /**
     * Scales by scaledDensity, which also reflects the user's font-size setting, and keeps the
     * fractional result.
     */
    public static float spToPx(float sp) {
        return sp * getDisplayMetrics(appContext).scaledDensity;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * When nothing has focus, a new View stands in so there is still a receiver for
     * getWindowToken.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * Requests focus before asking the input method to show itself. The service comes from
     * appContext, so setAppContext must have run.
     */
    public static void showKeyboard(View view) {
        view.requestFocus();
        ((InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Reads a boolean resource, so the answer depends on which resource qualifier set supplies
     * R.bool.isTablet.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Resolves the attribute with reference resolution on, then returns the raw data word; for a
     * color attribute that is the ARGB value.
     */
    public static int getThemeColor(Context context, int attrId) {
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.data;
    }

    /**
     * Scales each channel by factor, caps it at 255 and keeps alpha. With factor 1.5, red 200
     * becomes 300 and is capped to 255; with factor 0.5 it becomes 100.
     */
    public static int scaleColor(int color, float factor) {
        int alpha = Color.alpha(color);
        int red = Math.round(Color.red(color) * factor);
        int green = Math.round(Color.green(color) * factor);
        int blue = Math.round(factor * Color.blue(color));
        return Color.argb(alpha, Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255));
    }

    /**
     * Only ORIENTATION_PORTRAIT counts, so landscape and undefined both give false.
     */
    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    public static void openStorePage(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buildStoreUrl(packageName))));
        }
    }

    public static void shareText(Activity activity, String text) {
        String title = activity.getString(R.string.nav_share);
        Intent intent = new ShareCompat.IntentBuilder(activity).setChooserTitle(title).setType("text/plain").setText(text).getIntent();
        // Starts the chooser only when some activity can handle the plain-text intent; otherwise
        // nothing happens.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }

    public static void shareApp(Activity activity, PrefsGameSettings prefsGameSettings, int bonusHints) {
        String title = activity.getString(R.string.nav_share);
        String text = activity.getString(R.string.share_text, buildStoreUrl(activity.getPackageName()));
        Intent intent = new ShareCompat.IntentBuilder(activity).setChooserTitle(title).setType("text/plain").setText(text).getIntent();
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, title));
        }
        // The bonus is given once, guarded by isAppShared, and it is given whether or not a share
        // activity was found. Example: the first call with bonusHints 3 adds 3 hints and marks the
        // app shared; later calls add nothing.
        if (!prefsGameSettings.isAppShared()) {
            prefsGameSettings.markAppShared();
            prefsGameSettings.addHints(bonusHints);
        }
    }

    /**
     * Builds a mailto SENDTO intent with the app name as subject and an empty body, both as extras
     * and in the URI query. If no mail client resolves, App.showMessage reports
     * error_no_mail_client instead of the app crashing.
     */
    public static void sendFeedbackEmail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String subject = activity.getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("mailto:" + Uri.encode("feedback@mail.example") + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode("")));
        try {
            activity.startActivity(Intent.createChooser(intent, "EMail..."));
        } catch (ActivityNotFoundException unused) {
            App.showMessage(activity, activity.getString(R.string.error_no_mail_client));
        }
    }

    /**
     * Locale.ENGLISH keeps the formatting the same whatever the device locale.
     */
    private static String buildStoreUrl(String packageName) {
        return String.format(Locale.ENGLISH, "http://play.google.com/store/apps/details?id=%s&utm_source=promo", packageName);
    }

    /**
     * The message view exists only once the dialog is shown, so the size is applied in the show
     * listener. The dimen is already in pixels, hence COMPLEX_UNIT_PX.
     */
    public static void setDialogTextSize(final AlertDialog dialog, final Resources resources) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() { @Override public void onShow(DialogInterface dialogInterface) { TextView textView = dialog.findViewById(android.R.id.message); if (textView != null) { textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_small)); } } });
    }

    /**
     * Only adds FLAG_FULLSCREEN; passing false leaves the existing flags as they are rather than
     * clearing them.
     */
    public static void setFullscreen(boolean fullscreen, Window window) {
        if (fullscreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
     * Accepts any array type through reflection; a non-array object makes Array.getLength throw
     * IllegalArgumentException.
     */
    public static boolean isEmptyArray(Object obj) {
        return obj == null || Array.getLength(obj) == 0;
    }

    public static boolean isAlwaysTrue() {
        return true;
    }

    /**
     * Null and empty both give false.
     */
    public static boolean isNotEmptyCollection(Collection collection) {
        return (collection == null || collection.isEmpty()) ? false : true;
    }

    /**
     * Ignores null and swallows any IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    /**
     * Depth-first: subdirectories are emptied and removed through recursion and plain files are
     * deleted directly, because File.delete fails on a non-empty directory. Failures of single
     * deletes are ignored.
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
     * Uses digits 0-9 then a-z: 35 gives "z", 36 gives "10", and negatives keep a minus sign.
     */
    public static String toBase36(long value) {
        return Long.toString(value, 36);
    }

    /**
     * Inverse of toBase36. Any parse failure, including null, is logged and yields 0, so 0 can
     * also mean bad input.
     */
    public static long parseBase36Long(String text) {
        try {
            return Long.parseLong(text, 36);
        } catch (Exception e) {
            Logger.logException(e);
            return 0L;
        }
    }

    /**
     * Null input also throws NumberFormatException, so it too gives defaultValue.
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException unused) {
            return defaultValue;
        }
    }

    /**
     * A null context gives false without calling GoogleApiAvailability, and the result is logged
     * on every call.
     */
    public static boolean isGmsAvailable(Context context) {
        boolean available = context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        Logger.logInfo("isGmsAvailable: " + available);
        return available;
    }

    /**
     * Unlike readAssetBytes, an IOException here is logged and turned into null.
     */
    public static String readAssetText(String assetPath) {
        try {
            return new String(readAssetBytes(assetPath), Charset.forName("UTF-8"));
        } catch (IOException e) {
            Logger.logError(e.toString());
            return null;
        }
    }

    /**
     * The stream is closed inside readAllBytes.
     */
    public static String readFileText(File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file.getAbsolutePath());
        return new String(readAllBytes(fileInputStream), Charset.forName("UTF-8"));
    }

    /**
     * Returns null when the file is absent; read errors still propagate.
     */
    public static String readFileTextIfExists(File dir, String fileName) throws IOException {
        File file = new File(dir, fileName);
        if (file.exists()) {
            return readFileText(file);
        }
        return null;
    }

    /**
     * fileName names the file, with ".json" appended; category selects the levels directory; json
     * is the content, which is always written encoded. mkdir creates only the last directory level.
     */
    public static void writeJsonFile(String fileName, String category, String json) throws IOException {
        File levelsDir = CategoryMigrations.getLevelsDir(category, appContext);
        if (!levelsDir.exists()) {
            levelsDir.mkdir();
        }
        writeTextFile(json, new File(levelsDir, fileName + ".json"), true);
    }

    /**
     * When z is true the text passes through AssetDecryptor.encode before writing; otherwise the
     * raw text is written. Both use getBytes with the default charset. The stream is closed on
     * both paths, and on failure the original throwable is rethrown after closing.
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

    /**
     * True only for PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing when the levels directory is missing.
     */
    static void deleteJsonFile(String fileName, String category) {
        File levelsDir = CategoryMigrations.getLevelsDir(category, appContext);
        if (levelsDir.exists()) {
            File file = new File(levelsDir, fileName + ".json");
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

    /**
     * True from API 35 (VANILLA_ICE_CREAM) upward.
     */
    public static boolean isAndroid15OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }
}
