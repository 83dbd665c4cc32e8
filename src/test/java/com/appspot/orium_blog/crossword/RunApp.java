/*
 * Drives the whole app in one Robolectric test and records the screen it ends on. run starts the
 * launcher activity, then for each name in app.clicks it calls tap, lets the main looper catch up
 * with idle, and moves to an activity the tap started if its class loads. windows supplies the
 * root view of every open window, both to tap and to the final output. The last activity's windows
 * are written as text by dump and painted into one bitmap: the activity window directly, the
 * others through drawWindow.
 */
package com.appspot.orium_blog.crossword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app as Android starts it, outside the test suite (the name matches no surefire pattern):
 *   mvn -B test -Dtest=RunApp [-Dapp.clicks=a,b,c]
 * Starts the launcher activity of the manifest, then taps each name of app.clicks in order: a view
 * whose R.id name or text it is (in any window: the screen, dialogs, open menus), else an item of the
 * toolbar menu or the drawer with that id or title. A started activity becomes the current one.
 * Writes target/run-app/&lt;Activity&gt;.png (all windows) and &lt;Activity&gt;.txt (view tree of every window).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    private Activity activity;

    @Test
    public void run() throws Exception {
        // The online levels come from the stand-in level server (stubs/server) on this machine.
        System.setProperty("levels.url", server.LevelServer.start(new File("src/test/resources/online")).url());
        // The launch intent comes from the package manager's launcher entry, so the run starts
        // where a device would, without naming an activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = start(launch);
        for (String name : System.getProperty("app.clicks", "").split(",")) {
            if (name.isBlank()) continue;
            // A name that matches nothing, or a tap whose click returns false, ends the run with
            // an exception.
            if (!tap(name.trim())) throw new IllegalArgumentException("nothing to tap named " + name);
            idle();
            // Robolectric records the activities the current one starts instead of launching them;
            // the recorded one is built here and takes the later taps.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    activity = start(next);
                } catch (ClassNotFoundException e) {
                    System.out.println("RunApp: " + next.getComponent().getClassName() + " is not in the build");
                }
            }
        }
        File dir = new File("target/run-app");
        dir.mkdirs();
        String base = activity.getClass().getSimpleName();
        List<View> roots = windows();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the size of the activity window, and other windows are drawn into it at
        // their own positions.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        try (PrintWriter out = new PrintWriter(new File(dir, base + ".txt"))) {
            for (View root : roots) {
                out.println("== window " + root.getClass().getSimpleName());
                dump(root, "", out);
                // Windows are drawn in the order windows returns, bottom first, so a dialog lands
                // over the dimmed screen beneath it.
                if (root != decor && root.getRootView() != decor) drawWindow(root, canvas, bitmap);
                else decor.draw(canvas);
            }
        }
        File png = new File(dir, base + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("RunApp: " + base + ", " + roots.size() + " window(s) -> " + png.getAbsolutePath());
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        String cls = intent.getComponent().getClassName();
        System.out.println("RunApp: starting " + cls);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    private boolean tap(String name) {
        // getIdentifier returns 0 when no id has that name, and then find and item match by text
        // or title only.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        List<View> roots = windows();
        // Windows are searched top first, so a view in an open dialog wins over a view of the same
        // name underneath.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), id, name);
            if (v != null) {
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                System.out.println("RunApp: tap " + name);
                return v.performClick();
            }
        }
        for (View root : roots) {
            for (Menu menu : menus(root, new ArrayList<>())) {
                MenuItem item = item(menu, id, name);
                if (item == null) continue;
                System.out.println("RunApp: menu item " + name);
                if (item.getActionView() != null) return item.getActionView().performClick();
                // performIdentifierAction serves items with their own listener or intent; if it
                // returns false, the activity's onOptionsItemSelected gets the item.
                return menu.performIdentifierAction(item.getItemId(), 0) || activity.onOptionsItemSelected(item);
            }
        }
        return false;
    }

    private static View find(View v, int id, String text) {
        // isShown also checks ancestors, so views on hidden branches and everything under them are
        // skipped.
        if (!v.isShown()) return null;
        if ((id != 0 && v.getId() == id) || (v instanceof TextView && text.contentEquals(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<Menu> menus(View v, List<Menu> out) {
        if (v instanceof Toolbar) out.add(((Toolbar) v).getMenu());
        if (v instanceof NavigationView) out.add(((NavigationView) v).getMenu());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) menus(g.getChildAt(i), out);
        }
        return out;
    }

    private static MenuItem item(Menu menu, int id, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if ((id != 0 && item.getItemId() == id) || title.contentEquals(String.valueOf(item.getTitle()))) return item;
            if (item.hasSubMenu()) {
                MenuItem sub = item(item.getSubMenu(), id, title);
                if (sub != null) return sub;
            }
        }
        return null;
    }

    /** The root view of every window, bottom first (WindowManagerGlobal's list). */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Class<?> c = Class.forName("android.view.WindowManagerGlobal");
            Object global = c.getMethod("getInstance").invoke(null);
            Field f = c.getDeclaredField("mViews");
            f.setAccessible(true);
            // mViews is a hidden field, read by reflection; copying it into a new list keeps later
            // window changes from altering the list the callers iterate.
            return new ArrayList<>((List<View>) f.get(global));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A dialog or popup over a dimmed screen, where its layout parameters put it. */
    private static void drawWindow(View root, Canvas canvas, Bitmap bitmap) {
        int x = 0, y = 0;
        if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb(120, 0, 0, 0));
            // Gravity 0 or both centre bits count as centred; otherwise lp.x and lp.y give the
            // offset. A 300x200 dialog on the 720x1280 bitmap of this xhdpi configuration is
            // centred at (210, 540).
            boolean center = (lp.gravity & Gravity.CENTER) == Gravity.CENTER || lp.gravity == 0;
            x = center ? (bitmap.getWidth() - root.getWidth()) / 2 : lp.x;
            y = center ? (bitmap.getHeight() - root.getHeight()) / 2 : lp.y;
        }
        canvas.save();
        canvas.translate(x, y);
        root.draw(canvas);
        canvas.restore();
    }

    private static void idle() {
        // Ten rounds of 100 ms of looper time, with a short real sleep after each, give background
        // threads time to post back to the main looper; the final idle then runs whatever they
        // posted.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(30); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dump(View v, String indent, PrintWriter out) {
        // A view with an id shows its resource name, or the id in hex when the id has no entry
        // name.
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        out.printf("%s%s%s%s [%d,%d %dx%d]%s%n", indent, v.getClass().getSimpleName(), id, text,
                v.getLeft(), v.getTop(), v.getWidth(), v.getHeight(),
                v.getVisibility() == View.VISIBLE ? "" : " (hidden)");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }

    private static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); }
        catch (RuntimeException e) { return Integer.toHexString(v.getId()); }
    }
}
