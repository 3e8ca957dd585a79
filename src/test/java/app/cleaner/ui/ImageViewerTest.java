/*
 * Opens ImageViewer the way the received images tab does: it writes image files, starts Activity3
 * with flag "0", taps the grid cell of one file and builds the viewer from the intent that tap
 * started. The tests then read the viewer's static mediaList and currentPosition, which its pager,
 * label, delete, share and play buttons all use, and check labels, control visibility, dialogs and
 * started intents. Storage is reset before each test.
 */
package app.cleaner.ui;

import static app.TestSupport.freshStorage;
import static android.os.Looper.getMainLooper;
import static app.TestSupport.idleUntil;
import static app.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.Activity3;
import app.zenrolio.whatscleaner.ImageViewer;
import com.zenrolio.whatscleaner.R;
import java.io.File;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ImageViewer as the Images › Received tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Before
    public void clean() {
        freshStorage();
    }

    /** Writes the files, opens Images › Received and taps the grid cell of file {@code tapped}. */
    private static ImageViewer open(String tapped, String... names) throws Exception {
        // Each file's content is its own name, so no two files are equal.
        for (String name : names) write(WhatsAppFolders.images, name, name);
        Intent flag = new Intent(Intent.ACTION_MAIN).putExtra(WhatsAppFolders.checkFlag, "0");
        Activity3 a = Robolectric.buildActivity(Activity3.class, flag).setup().get();
        // The fragment is found by the tag FragmentPagerAdapter gives page 0 of the container.
        GridView grid = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":0")
                .getView().findViewById(R.id.grid);
        idleUntil(() -> grid.getCount() == names.length);
        int pos = 0;
        while (!ImageViewerTest.path(grid.getAdapter().getItem(pos)).endsWith(tapped)) pos++;
        // Clicks by position with no view; the intent it starts is captured from the shadow
        // activity below.
        grid.performItemClick(null, pos, pos);
        // The viewer is built from the captured intent, so it receives the same extras the tap put
        // in.
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        return viewer;
    }

    private static String path(Object mediaFile) {
        return ((app.files.model.MediaFile) mediaFile).path;
    }

    private static String label(ImageViewer v) {
        return ((TextView) v.findViewById(R.id.textviewposition)).getText().toString();
    }

    private static void answer(ImageViewer v, int button) {
        // Each answer first presses delete, so every call opens a fresh confirmation dialog.
        v.findViewById(R.id.img_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, which makes a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void showsTheTappedImageWithItsLabelTapTogglesControlsAndBackCloses() throws Exception {
        ImageViewer v = open("b.jpg", "a.jpg", "b.jpg", "c.jpg");
        ViewPager pager = v.findViewById(R.id.pager);
        int pos = ImageViewer.currentPosition;
        assertTrue(path(ImageViewer.mediaList.get(pos)).endsWith("b.jpg"));
        assertEquals(pos, pager.getCurrentItem());
        // The label is 1-based: b.jpg at index 1 shows "2/3".
        assertEquals((pos + 1) + "/3", label(v));
        // Moving one page on, wrapping after the last, must update both the label and the static
        // position.
        pager.setCurrentItem((pos + 1) % 3);
        assertEquals(((pos + 1) % 3 + 1) + "/3", label(v));
        assertEquals((pos + 1) % 3, ImageViewer.currentPosition);

        View controls = v.findViewById(R.id.hidethis);
        View image = ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, controls.getVisibility());
        tap(image);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        tap(image);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Left visible, the controls hide again on their own within 1500 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.INVISIBLE, controls.getVisibility());

        v.findViewById(R.id.img_back).performClick();
        assertTrue(v.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(v).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void deleteAsksThenRemovesTheShownFileAndClosesAfterTheLast() throws Exception {
        ImageViewer v = open("a.jpg", "a.jpg", "b.jpg");
        ViewPager pager = v.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        File first = new File(path(ImageViewer.mediaList.get(0)));
        answer(v, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());

        // A file the app cannot remove (here a folder with a file in it) stays listed.
        first.delete();
        write(first, "x", "x");
        answer(v, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, ImageViewer.mediaList.size());
        assertEquals("1/2", label(v));
        // With the folder empty again, the next delete removes it and the label drops to "1/1".
        new File(first, "x").delete();

        answer(v, DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(1, ImageViewer.mediaList.size());
        assertEquals("1/1", label(v));
        assertFalse(v.isFinishing());

        File last = new File(path(ImageViewer.mediaList.get(0)));
        // Deleting the only remaining image also finishes the viewer.
        answer(v, DialogInterface.BUTTON_POSITIVE);
        assertFalse(last.exists());
        assertTrue(v.isFinishing());
    }

    @Test
    public void shareSendsTheShownFileThroughTheProvider() throws Exception {
        ImageViewer v = open("b.jpg", "a.jpg", "b.jpg");
        v.findViewById(R.id.img_farword).performClick();
        // The chooser may start a little after the click, so the test waits until one is queued.
        idleUntil(() -> shadowOf(v).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zenrolio.whatscleaner.my.package.name.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("b.jpg"));
    }

    @Test
    public void playButtonOpensAVideoPageInAPlayer() throws Exception {
        ImageViewer v = open("v.mp4", "v.mp4", "a.jpg");
        ViewPager pager = v.findViewById(R.id.pager);
        View play = null;
        // Only the video page shows its play button, so the visible one is taken.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn_play);
            if (b.getVisibility() == View.VISIBLE) play = b;
        }
        app.files.model.MediaFile video = ImageViewer.mediaList.get(ImageViewer.currentPosition);
        // Outside the provider's folders no uri can be made: the player is not opened and a toast says so.
        ImageViewer.mediaList.set(ImageViewer.currentPosition, new app.files.model.MediaFile("/data/v.mp4"));
        play.performClick();
        assertEquals("Something went wrong.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Restoring the real entry lets the second click open the player with a provider uri.
        ImageViewer.mediaList.set(ImageViewer.currentPosition, video);
        play.performClick();
        Intent view = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertTrue(view.getData().getPath().endsWith("v.mp4"));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
