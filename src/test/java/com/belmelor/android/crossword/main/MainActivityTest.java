package com.belmelor.android.crossword.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ads.LocaleSettings;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.TestComponent;
import com.belmelor.android.crossword.db.DbLevel;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The home screen as the launcher starts it on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Category id and the suffix of its card's view ids. */
    private static final String[][] CARDS = {
            {"classic", "class"}, {"figure", "figure"}, {"letter", "letter"}, {"tema", "theme"}, {"hard", "hard"}};

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @Test
    public void freshInstallShowsTheFiveCategoriesWithTheirBundledCounts() throws Exception {
        MainActivity activity = controller.setup().get();
        for (String[] card : CARDS) {
            int bundled = activity.getAssets().list("levels_" + card[0]).length;
            TextView desc = waitForText(activity, "tv_desc_" + card[1]);
            assertEquals(card[0], "0/" + bundled, desc.getText().toString());
            assertEquals(card[0], View.VISIBLE, find(activity, "btn_play_" + card[1]).getVisibility());
        }
    }

    @Test
    public void theScreenShowsTheSavedLanguage() {
        LocaleSettings.setLanguage("ru");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("ru", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            LocaleSettings.setLanguage("en");
        }
    }

    @Test
    public void aSolvedLevelShowsInItsCategorysCount() throws Exception {
        MainActivity activity = controller.setup().get();
        // Room refuses the main thread; the app writes scores from the play screen's worker.
        Executors.newSingleThreadExecutor().submit(() ->
                activity.getDb().levelDao().insert(new DbLevel("figure_00_frame", 120L, 0, 60_000L))).get();
        controller.pause().resume();
        int bundled = activity.getAssets().list("levels_figure").length;
        TextView desc = activity.findViewById(R.id.tv_desc_figure);
        TestComponent.waitFor(100, () -> desc.getText().toString().startsWith("1/"));
        assertEquals("1/" + bundled, desc.getText().toString());
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_figure).getVisibility());
        assertEquals("0/" + activity.getAssets().list("levels_classic").length,
                ((TextView) activity.findViewById(R.id.tv_desc_class)).getText().toString());
    }

    @Test
    public void theDrawersStatisticsItemReachesTheMenuHandler() {
        MainActivity activity = controller.setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_statistics, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.belmelor.android.crossword.StatsActivity", started.getComponent().getClassName());
    }

    @Test
    public void onALaterDayTheDailyRewardIsCollectedAndBackThenClosesIt() {
        App app = (App) RuntimeEnvironment.getApplication();
        app.prefs.markNotFirstPlay();
        app.prefs.setLastOpenTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        int hints = app.prefs.getHintsCount();
        MainActivity activity = controller.setup().get();
        // The home screen checks the day once the toolbar's badge exists, on a 500 ms clock.
        TestComponent.waitFor(100, () -> activity.getSupportFragmentManager().findFragmentByTag("rewardDialog") != null);
        DialogFragment reward = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rewardDialog");
        assertNotNull(reward);
        shadowOf(Looper.getMainLooper()).idle();
        reward.requireDialog().findViewById(R.id.btn_collect_or_share).performClick();
        assertTrue(hints < app.prefs.getHintsCount());
        reward.requireDialog().onBackPressed();
        assertFalse(reward.requireDialog().isShowing());
    }

    private static View find(MainActivity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    private static TextView waitForText(MainActivity activity, String idName) {
        TextView view = (TextView) find(activity, idName);
        // Stats load on an io thread and land on the main looper.
        TestComponent.waitFor(100, () -> view.getText().length() != 0);
        return view;
    }
}
