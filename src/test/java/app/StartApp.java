/*
 * Launches the package's launcher activity over a few files in Robolectric's external storage,
 * draws each screen it reaches into a PNG, and then builds whatever activity that screen starts.
 * The loop alternates real sleeps with main-looper idling, because work on real background threads
 * posts to the looper only after wall-clock time passes. A screen that starts no activity within
 * five seconds ends the run.
 */
package app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would: the launcher activity the manifest names, on a few files in the
 * external storage, then each screen it opens; saves a PNG of each screen under target/.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File media = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media");
        TestSupport.write(new File(media, "WhatsApp Images"), "IMG-1.jpg", "a picture");
        TestSupport.write(new File(media, "WhatsApp Images/Sent"), "IMG-2.jpg", "another picture");
        TestSupport.write(new File(media, "WhatsApp Documents"), "notes.pdf", "some document text");
        TestSupport.write(new File(media, "WhatsApp Voice Notes/202401"), "PTT-1.opus", "voice");
        TestSupport.write(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Databases"), "msgstore.db", "db");

        Application app = RuntimeEnvironment.getApplication();
        // Granted before the first activity is built, so the storage permission checks on its
        // first screen already pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Resolved from the manifest's launcher entry rather than a named class. Its component
        // names the activity class to build.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // The host starts each activity the current one asks for, until none asks within 5 s.
        for (int screen = 1; activity != null; screen++) {
            Thread.sleep(100); // the screen's own worker threads (the main screen's sizes) post their results
            // Runs the posted tasks due within the next 500 ms of looper time, delayed ones
            // included, before the screenshot.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            save(activity, screen);
            Intent next = null;
            long deadline = System.currentTimeMillis() + 5_000;
            // Each pass idles 100 ms of looper time and sleeps 10 ms of real time, so both posted
            // and background-started activity requests can land before the deadline.
            while (next == null && System.currentTimeMillis() < deadline) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                next = shadowOf(app).getNextStartedActivity();
            }
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
    }

    private static void save(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view's width and height must both be above zero, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, screen 2 of an activity class named Foo is saved as target/2-Foo.png. The
        // target folder must already exist.
        File png = new File("target", screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: " + png);
    }
}
