/*
 * Builds services and the menu handler for the component. provideAppHost and provideStatsData are
 * static and create a new object on every call. createMenuHandler returns a handler whose
 * handleMenuItem maps menu ids to a store page, a browser link, or the stats, online and daily
 * screens, and whose onPrepareMenu shows the stats item when remote config enables it.
 */
package app.injection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import app.home.MenuHandler;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.StatsActivity;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.main.RaldaToActivity;
import com.belmelor.android.crossword.ui.daily.DailyLevelsActivity;

import ads.AdsManager;
import ads.AppHost;
import ads.AppUtils;
import ads.GpgPrefs;
import ads.OnlineLevelLoader;
import ads.PrefsGameSettings;
import ads.StatsData;

import app.billing.RemoteConfig;
import analytics.TrackerHub;

import java.io.IOException;

import logging.Logger;

public class AppModule {

  public static AppHost provideAppHost(Context context, TrackerHub trackerHub,
                                       RemoteConfig remoteConfig) {
    return new AdsManager(context, trackerHub, remoteConfig);
  }

  /**
   * loadCachedUrls runs first and its result feeds computeProgress; an IOException propagates to
   * the caller.
   */
  public static StatsData provideStatsData(Context context, CrossDatabase database,
                                           PrefsGameSettings settings) throws IOException {
    OnlineLevelLoader loader = new OnlineLevelLoader(context, database, settings);
    return loader.computeProgress(loader.loadCachedUrls());
  }

  public MenuHandler createMenuHandler(TrackerHub trackerHub, GpgPrefs gpgPrefs) {
    return new MenuHandler() {
      @Override
      public boolean handleMenuItem(Activity activity, int itemId) {
        // Returns true once an id is handled and false for any other id.
        if (itemId == R.id.nav_cross_eng_rus) {
          AppUtils.openStorePage(activity, "com.orium.english.crosswords");
          trackerHub.reportPromo("engWords");
          return true;
        } else if (itemId == R.id.nav_statistics || itemId == R.id.menu_id_stats) {
          activity.startActivity(new Intent(activity, StatsActivity.class));
          return true;
        } else if (itemId == R.id.nav_social_group || itemId == R.id.nav_social_tg) {
          // Opens the community page in a browser; a missing browser is only logged.
          try {
            String url = itemId == R.id.nav_social_group ? "https://community.example/group" : "https://chat.example/invite";
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(browserIntent);
            // Reported only after startActivity succeeds; if anything in the try throws, the
            // report is skipped, yet true is still returned.
            trackerHub.reportPromo("vk");
          } catch (Exception e) {
            Logger.error(e);
          }
          return true;
        } else if (itemId == R.id.menu_id_online) {
          activity.startActivity(new Intent(activity, RaldaToActivity.class));
          return true;
        } else if (itemId == R.id.menu_id_daily) {
          activity.startActivity(new Intent(activity, DailyLevelsActivity.class));
          return true;
        }
        return false;
      }

      @Override
      public void onPrepareMenu(Activity activity, Menu menu, RemoteConfig settings) {
        // Never hides the item: with the flag off, the item keeps whatever visibility the menu
        // gave it, and the null check covers menus without that item.
        if (settings.isStatsEnabled()) {
          MenuItem menuItem = menu.findItem(R.id.menu_id_stats);
          if (menuItem != null) {
            menuItem.setVisible(true);
            menuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_stats));
          }
        }
      }
    };
  }
}
