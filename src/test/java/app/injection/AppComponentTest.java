package app.injection;

import static org.junit.Assert.assertSame;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.StatsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The App builds the component at start-up; each screen's inject(this) fills its fields from it. */
@RunWith(RobolectricTestRunner.class)
public class AppComponentTest {
    @Test
    public void screensGetTheComponentsOneInstances() {
        App app = (App) RuntimeEnvironment.getApplication();
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        assertSame(app.ap, stats.getPrefs());
        assertSame(app.db, stats.getDb());
    }
}
