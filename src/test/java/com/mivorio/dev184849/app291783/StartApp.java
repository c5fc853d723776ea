/*
 * Resolves the launcher activity from the package manager, starts it, and waits until any list it
 * shows has items. It then lays out the window and prints the action bar, the options menu and the
 * visible text tree, and saves a PNG of the window when a screenshot path is given. dump walks the
 * content view depth first and skips hidden subtrees.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/**
 * Not a test (the name does not match surefire's includes): launches the app's launcher
 * activity under Robolectric, with the host's services and the stand-in podcast host running
 * (HostServices), and prints what the screen shows.
 *   mvn -q test -Dtest=StartApp [-Dscreenshot=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertNotNull("no launcher activity in the manifest", launch);
        // The launch component's class is loaded and checked as an Activity subclass; asSubclass
        // throws ClassCastException if it is not one.
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Installed before the activity is built and set up, so setup runs with the host services
        // in place.
        HostServices.install();
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // True at once when android.R.id.list is not an AdapterView, otherwise once it holds at
        // least one item; 20000 is the wait bound passed to runUntil.
        HostServices.runUntil(() -> {
            View list = activity.findViewById(android.R.id.list);
            return !(list instanceof AdapterView) || ((AdapterView<?>) list).getCount() > 0;
        }, 20000);
        View decor = activity.getWindow().getDecorView();
        // Measures and lays out again at the decor's current size with EXACTLY specs, so content
        // that arrived while waiting is placed before it is printed or drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        if (activity.getActionBar() != null) {
            System.out.println("action bar: " + activity.getActionBar().getTitle()
                    + (activity.getActionBar().getSubtitle() != null ? " / " + activity.getActionBar().getSubtitle() : ""));
        }
        Menu menu = new RoboMenu(activity);
        // The menu is printed only when both create and prepare return true, the case in which
        // Android would show it.
        if (activity.onCreateOptionsMenu(menu) && activity.onPrepareOptionsMenu(menu)) {
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < menu.size(); i++) {
                items.append(i == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
            }
            System.out.println("menu: " + items);
        }
        dump(activity.findViewById(android.R.id.content), "");

        String shot = System.getProperty("screenshot");
        if (shot != null && !shot.isEmpty()) {
            // The bitmap matches the root's size; the NATIVE graphics mode on the class is what
            // makes draw produce real pixels, and the quality of 100 has no effect for lossless
            // PNG.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + shot);
        }
    }

    private static void dump(View v, String indent) {
        // An invisible or gone view is skipped along with its whole subtree, and a TextView with
        // empty text prints nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println(indent + "[" + v.getClass().getSimpleName() + "] " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            String next = indent;
            // An AdapterView prints its item count and indents its children two more spaces; other
            // groups keep the same indent.
            if (v instanceof AdapterView) {
                System.out.println(indent + "[" + v.getClass().getSimpleName() + "] "
                        + ((AdapterView<?>) v).getCount() + " items");
                next = indent + "  ";
            }
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), next);
        }
    }
}
