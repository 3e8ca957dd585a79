/*
 * Helpers the Robolectric tests share. freshStorage resets the shared folders, the FileProvider
 * cache and the media store before each test. write and deleteTree create and remove real files.
 * holdingAsyncTasks and idleUntil control when background work and its posts to the main looper
 * run: holdingAsyncTasks queues AsyncTask work instead of running it, then runs it on the test
 * thread, so the test decides when the UI-thread half happens.
 */
package app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import app.files.model.AltWhatsAppFolders;
import app.files.model.WhatsAppFolders;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Shared by the tests: files in the test's external storage, and waiting for background work. */
public final class TestSupport {
    private TestSupport() {}

    /** Stands for the device's media store, which the deletes ask first: it has no row for the test's files. */
    public static class EmptyMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * A null cursor is what callers see as no row; delete and update report 0 rows changed.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Before each test: the app's folders, fixed under the first test's storage when WhatsAppFolders loads, stay
     * this test's storage and start empty; FileProvider forgets the roots it cached; and the media store answers
     * as a device's does for files it has no row for (Robolectric's own throws on a miss).
     */
    public static void freshStorage() {
        // Points external storage at the parent of the already-fixed root, so Environment paths
        // and the folder constants name the same place.
        ShadowEnvironment.setExternalStorageDirectory(WhatsAppFolders.root.getParentFile().toPath());
        deleteTree(WhatsAppFolders.root);
        deleteTree(AltWhatsAppFolders.root);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Robolectric.setupContentProvider(EmptyMediaStore.class, MediaStore.AUTHORITY);
    }

    public static void deleteTree(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion. A
        // failed delete is ignored.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }

    /** Writes {@code content} to dir/name, making the folders first. */
    public static File write(File dir, String name, String content) throws IOException {
        // mkdirs returns false when the folders already exist; the result is not needed.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Overwrites any existing file with the UTF-8 bytes of content.
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    /** A test step that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /**
     * Does {@code step} with the AsyncTasks it starts held back, then runs their background work here: what that
     * work hands to the UI thread (its posts, the task's result) waits in the main looper until the test idles it.
     */
    public static void holdingAsyncTasks(Step step) throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Each AsyncTask started while the override is set hands its work to held instead of to a
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            step.run();
        } finally {
            // Reset in finally, so a failing step never leaves later tests' tasks held.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The step must have started at least one AsyncTask, so a step that starts none fails the
        // test.
        assertTrue("the step started no AsyncTask", !held.isEmpty());
        // Runs the held work in start order on the test thread. What it posts still waits in the
        // main looper.
        for (Runnable work : held) work.run();
    }

    /** Lets real background threads (AsyncTask, loaders) finish and post to the main looper. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            // The sleep gives real background threads time to post. idle then runs what they
            // posted, so done is checked against UI-thread state. After 10 s the assert fails.
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("condition not met within 10 s", done.getAsBoolean());
    }
}
