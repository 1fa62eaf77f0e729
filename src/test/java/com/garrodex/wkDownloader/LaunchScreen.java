/*
 * Starts AppServer on ports 80 and 443, then runs the app and always stops AppServer in a finally
 * block, however run ends. run resolves the launcher activity through the package manager and
 * builds it with Robolectric. It then advances the main looper for a while, prints the visible
 * texts through the recursive print and renders the decor view into a PNG.
 */
package com.garrodex.wkDownloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: creates the Application, starts the manifest's launcher
 * activity, prints the texts on the screen and saves a screenshot under target/screenshots/.
 * The stand-in server (stubs/server) answers the app's server names on this machine (ports 80 and
 * 443; Surefire's argLine points the names at 127.0.0.1 and trusts its certificate).
 * Run with {@code mvn -q test -Dtest=LaunchScreen} (not matched by Surefire's *Test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {

    @Test
    public void launch() throws Exception {
        // Only an IOException from AppServer.start is caught, so the launch still goes ahead when
        // the ports cannot be bound.
        try {
            AppServer.start(80, 443, new File("stubs/server/data"), new File("target/appserver-state"));
        } catch (java.io.IOException e) {
            System.out.println("Stand-in server not started (" + e + "): the app runs without it.");
        }
        try {
            run();
        } finally {
            AppServer.stop();
        }
    }

    private void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The manifest must declare a launcher activity in this package; the class name found here
        // is loaded by reflection below.
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        System.out.println("Launcher activity: " + info.activityInfo.name
                + " (application " + context.getClass().getName() + ")");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup() drives the activity through create, start and resume, and makes it visible, so
        // its window is laid out before the looper rounds.
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        // 20 rounds of 100 ms give 2 s of looper time, and each 50 ms real sleep lets background
        // threads post their results into the next round.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, "launch.png");
        // The size comes from the configured qualifiers: 360dp by 640dp at xhdpi (density 2) gives
        // a 720x1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so only views showing something are printed, indented by two
        // spaces per nesting level.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Lets the class run outside Maven, exiting with 0 only if every test passed.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(LaunchScreen.class).wasSuccessful() ? 0 : 1);
    }
}
