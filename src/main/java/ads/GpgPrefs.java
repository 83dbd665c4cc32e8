/*
 * Reads and writes a few flags and a counter in a private preferences file named "gpg", separate
 * from the default preferences that PrefsGameSettings uses. Unset keys give fixed defaults:
 * tutorial and auto sync on, generator and online off, solved count 0. Writes use apply, so reads
 * see the new value at once while the disk write finishes later.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

public final class GpgPrefs
{
    private final SharedPreferences prefs;

    public GpgPrefs(Context context)
    {
        prefs = context.getSharedPreferences("gpg", Context.MODE_PRIVATE);
    }

    public boolean isNoVowelsTutorialEnabled()
    {
        return prefs.getBoolean("tutnovwl", true);
    }

    public int getSolvedCount()
    {
        return prefs.getInt("solved_cc", 0);
    }

    public boolean isAutoSync()
    {
        return prefs.getBoolean("auto_sync", true);
    }

    public boolean isGeneratorEnabled()
    {
        return prefs.getBoolean("generator", false);
    }

    public boolean isOnline()
    {
        return prefs.getBoolean("online", false);
    }

    public void setAutoSync(boolean autoSync)
    {
        prefs.edit().putBoolean("auto_sync", autoSync).apply();
    }

    public void disableTutorial()
    {
        prefs.edit().putBoolean("tutnovwl", false).apply();
    }

    public void enableOnline()
    {
        prefs.edit().putBoolean("online", true).apply();
    }

    public void setSolvedCount(int count)
    {
        prefs.edit().putInt("solved_cc", count).apply();
    }
}
