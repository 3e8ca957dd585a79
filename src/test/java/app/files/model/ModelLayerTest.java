/*
 * Exercises the file model layer directly, without screens. It covers loaders reading folders,
 * duplicate grouping by content, and adapter removal that deletes a file and reports it to a media
 * content provider. It also covers multi-file sharing, grid selection and the image pager's tap
 * handling. Each test writes files into freshly emptied storage and calls loadInBackground on the
 * test thread, so results are checked at once. The paths helper reduces a loader result to its
 * path strings, keeping order, for list comparisons.
 */
package app.files.model;

import static app.TestSupport.freshStorage;
import static app.TestSupport.write;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.loaders.DocumentsReceivedLoader;
import app.loaders.DocumentsDuplicateLoader;
import app.loaders.ImagesSentLoader;
import app.loaders.ImagesReceivedLoader;
import app.loaders.VoiceNotesLoader;
import app.ui.adapter.AudiosFileAdapter;
import app.ui.adapter.ImageGridAdapter;
import app.ui.adapter.ImagePagerAdapter;
import app.zenrolio.whatscleaner.ImageViewer;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelLayerTest {

    @Before
    public void clean() {
        freshStorage();
    }

    /**
     * Takes Object so any loader result can be passed; the cast is unchecked and assumes a List of
     * MediaFile.
     */
    private static List<String> paths(Object mediaFiles) {
        List<String> result = new ArrayList<>();
        for (MediaFile f : (List<MediaFile>) mediaFiles) result.add(f.path);
        return result;
    }

    @Test
    public void receivedAndSentLoadersListOnlyTheirOwnFolder() throws Exception {
        // Only IMG-1 at the top of the received folder is listed: the .nomedia file and the
        // Private subfolder are skipped, and IMG-3 appears only through the sent loader.
        File received = write(WhatsAppFolders.images, "IMG-1.jpg", "a");
        write(WhatsAppFolders.images, ".nomedia", "");
        write(new File(WhatsAppFolders.images, "Private"), "IMG-2.jpg", "b");
        File sent = write(WhatsAppFolders.sentImages, "IMG-3.jpg", "c");
        android.content.Context ctx = RuntimeEnvironment.getApplication();

        assertEquals(Arrays.asList(received.getAbsolutePath()), paths(new ImagesReceivedLoader(ctx).loadInBackground()));
        assertEquals(Arrays.asList(sent.getAbsolutePath()), paths(new ImagesSentLoader(ctx).loadInBackground()));
    }

    @Test
    public void loaderReadsAltFolderWhenPrimaryIsMissingAndEmptyWhenBothAre() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // With neither the primary nor the alternate folder present, both loaders return empty
        // lists rather than failing.
        assertEquals(0, paths(new DocumentsReceivedLoader(ctx).loadInBackground()).size());
        assertEquals(0, new VoiceNotesLoader(ctx).loadInBackground().size());

        // Only the alternate documents folder holds a file, so the loader must fall back to it.
        File doc = write(AltWhatsAppFolders.documents, "a.pdf", "pdf");
        assertEquals(Arrays.asList(doc.getAbsolutePath()), paths(new DocumentsReceivedLoader(ctx).loadInBackground()));
    }

    @Test
    public void voiceNotesAreFoundInDatedSubfoldersButNotHiddenOnes() throws Exception {
        // A note in dated subfolder 201901 is found, but the .nomedia file beside it and anything
        // under the hidden .trash folder are not.
        File note = write(new File(WhatsAppFolders.voiceNotes, "201901"), "PTT-1.opus", "v");
        write(new File(WhatsAppFolders.voiceNotes, "201901"), ".nomedia", "");
        write(new File(WhatsAppFolders.voiceNotes, ".trash"), "PTT-2.opus", "w");

        List<MediaFile> files = new VoiceNotesLoader(RuntimeEnvironment.getApplication()).loadInBackground();
        assertEquals(Arrays.asList(note.getAbsolutePath()), paths(files));
    }

    @Test
    public void duplicatesAreGroupedByContentWithTheLastPathAsName() throws Exception {
        // a and b share the content "same" across two folders and form the one group; c differs;
        // the hidden .same is excluded despite equal content. The two empty files are equal, yet
        // they form no group.
        File a = write(WhatsAppFolders.documents, "a.pdf", "same");
        File b = write(new File(WhatsAppFolders.documents, "Sent"), "b.pdf", "same");
        write(WhatsAppFolders.documents, "c.pdf", "other");
        write(WhatsAppFolders.documents, ".same", "same");
        write(WhatsAppFolders.documents, "empty1", "");
        write(WhatsAppFolders.documents, "empty2", "");

        List<PathGroup> groups = new DocumentsDuplicateLoader(RuntimeEnvironment.getApplication()).loadInBackground();
        assertEquals(1, groups.size());
        PathGroup group = groups.get(0);
        assertEquals(2, group.paths.size());
        assertTrue(group.paths.containsAll(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())));
        // The group's name equals its second path, the last of the two.
        assertEquals(group.paths.get(1), group.name);
    }

    /** Stands for the device's MediaStore, which deletes no row for an unknown path. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Records the first selection argument of every delete, which is the path the caller asked
         * to drop; returning 0 reports no rows removed.
         */
        final List<String> deleted = new ArrayList<>();
        @Override public int delete(Uri uri, String where, String[] args) { deleted.add(args[0]); return 0; }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void adapterRemoveDeletesTheFileAndDeleteFilesInEmptiesTheTree() throws Exception {
        // Registered under the authority "media", so deletes aimed at that authority reach this
        // provider.
        MediaStoreRows media = Robolectric.buildContentProvider(MediaStoreRows.class).create("media").get();
        File audio = write(WhatsAppFolders.audio, "AUD-1.mp3", "a");
        File other = write(new File(WhatsAppFolders.audio, "Sent"), "AUD-2.mp3", "b");
        List<MediaFile> items = new ArrayList<>(Arrays.asList(new MediaFile(audio.getAbsolutePath())));
        AudiosFileAdapter adapter = new AudiosFileAdapter(RuntimeEnvironment.getApplication(), R.layout.row_audio, items);

        // remove must delete the file, ask the provider to drop its row by canonical path, and
        // shrink the adapter; idling runs any posted part first.
        adapter.remove(adapter.getMediaFile(0));
        shadowOf(getMainLooper()).idle();
        assertFalse(audio.exists());
        assertEquals(audio.getCanonicalPath(), media.deleted.get(0));
        assertEquals(0, adapter.getCount());
        assertTrue(other.exists());

        // deleteFilesIn clears what remains under the folder, including the file in its Sent
        // subfolder.
        FileUtils.deleteFilesIn(WhatsAppFolders.audio, RuntimeEnvironment.getApplication());
        assertFalse(other.exists());
    }

    @Test
    public void shareSendsOneChooserWithEveryFileUri() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File a = write(Environment.getExternalStorageDirectory(), "IMG-1.jpg", "a");
        File b = write(Environment.getExternalStorageDirectory(), "doc.pdf", "b");
        File outside = write(activity.getCacheDir(), "x.txt", "c");

        // Two files under external storage and one in the app cache are shared in a single call.
        new FileDeleter().shareFiles(new ArrayList<>(Arrays.asList(a.getPath(), b.getPath(), outside.getPath())), activity);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Files under external storage get content URIs from the app's file provider, while the
        // cache file gets a file URI. All three go in one chooser, and nothing else is started.
        assertEquals("com.zenrolio.whatscleaner.my.package.name.provider", uris.get(0).getAuthority());
        assertTrue(uris.get(1).getPath().endsWith("doc.pdf"));
        assertEquals(Uri.fromFile(outside), uris.get(2));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void selectAllTakesTheLastRowAndRemoveSelectionClears() {
        // With two rows, selectAll must set index 1, the last row, and removeSelection must empty
        // the selection map.
        List<MediaFile> items = new ArrayList<>(Arrays.asList(new MediaFile("/x/1.jpg"), new MediaFile("/x/2.jpg")));
        ImageGridAdapter adapter = new ImageGridAdapter(RuntimeEnvironment.getApplication(), R.layout.row_image, items);

        adapter.selectAll();
        assertTrue(adapter.selectedItems.get(1));
        adapter.removeSelection();
        assertEquals(0, adapter.selectedItems.size());
    }

    @Test
    public void pagerTapTogglesOverlayButDragDoesNot() {
        // ImageViewer reads its list and position from static fields, so both are set before the
        // activity is built.
        ImageViewer.mediaList = new ArrayList<>(Arrays.asList(new MediaFile("/x/IMG-1.jpg")));
        ImageViewer.currentPosition = 0;
        ImageViewer activity = Robolectric.buildActivity(ImageViewer.class).setup().get();
        ImagePagerAdapter adapter = new ImagePagerAdapter(activity, ImageViewer.mediaList);
        View page = (View) adapter.instantiateItem(new FrameLayout(activity), 0);
        View image = page.findViewById(R.id.imageView);

        // A 60-pixel vertical move between down and up is a drag and leaves the overlay visible. A
        // down and up only 2 and 1 pixels apart is a tap and hides it.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 100, 160);
        touch(image, MotionEvent.ACTION_UP, 100, 160);
        assertEquals(View.VISIBLE, activity.hideView.getVisibility());

        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_UP, 102, 101);
        assertEquals(View.INVISIBLE, activity.hideView.getVisibility());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now; the final 0 is the meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
