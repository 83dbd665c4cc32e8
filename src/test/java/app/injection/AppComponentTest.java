/*
 * Starts the application, the launcher screen and the stats screen under Robolectric. It checks
 * that the injected fields of both screens are the very instances the App holds. So the component
 * hands out one shared preferences object, one database and one tracker hub, not new ones per
 * screen.
 */
package app.injection;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.StatsActivity;
import com.belmelor.android.crossword.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The App builds the component at start-up; each screen's inject(this) fills its fields from it. */
@RunWith(RobolectricTestRunner.class)
public class AppComponentTest {
    @Test
    public void theLauncherAndAnotherScreenGetTheComponentsOneInstances() {
        App app = (App) RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its injection has run
        // before the fields are read.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        assertSame(app.prefs, home.getPreferences());
        assertSame(app.getAppComponent().getTrackerHub(), home.getAnalyticsWrapper());
        assertSame(app.db, home.getDb());
        assertSame(app.db, stats.getDb());
        assertSame(app.prefs, stats.getPrefs());
        assertNotNull(home.getAdHelper());
        assertNotNull(home.getMenuHandler());
    }
}
