/*
 * Drives the Images screen of Activity3 under Robolectric against real files written into the
 * WhatsAppFolders image folders, covering listing, refresh, scrolling, opening the viewer,
 * whole-tab deletes and selection actions on the Received, Sent and Duplicate tabs. Each test
 * writes files, launches through launch(), finds a tab's view by its pager tag and waits with
 * waitCount before acting, because the grids fill asynchronously. Dialogs are answered through
 * answer(), which first lets the reload that opening a dialog starts finish. The fragments' static
 * actionMode fields outlive a test, so clean() resets them along with the storage before each one.
 */
package app.cleaner.ui;

import static app.TestSupport.freshStorage;
import static app.TestSupport.holdingAsyncTasks;
import static android.os.Looper.getMainLooper;
import static app.TestSupport.idleUntil;
import static app.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.Activity3;
import app.zenrolio.whatscleaner.ImageViewer;
import com.zenrolio.whatscleaner.R;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The three Images tabs of Activity3 (flag "0"): Received, Sent, Duplicate. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTabsTest {
    /**
     * Kept so a test can drive the lifecycle after launch, as pause().resume() does to make the
     * tabs reread the disk.
     */
    private ActivityController<Activity3> controller;

    @Before
    public void clean() {
        freshStorage();
        // The fragments keep actionMode in static fields, so a selection left open by an earlier
        // test would otherwise be seen by the next one.
        ImagesReceivedFragment.actionMode = null;
        ImagesSentFragment.actionMode = null;
        ImagesDuplicateFragment.actionMode = null;
    }

    /** Received: a, b, c, d, e (a = c and d = e, two duplicate groups); Sent: s1, s2. */
    private static void makeFiles() throws Exception {
        // Two duplicate groups arise because a and c share the content "A" and d and e share "D",
        // while b stands alone.
        File img = WhatsAppFolders.images;
        write(img, "a.jpg", "A");
        write(img, "b.jpg", "B");
        write(img, "c.jpg", "A");
        write(img, "d.jpg", "D");
        write(img, "e.jpg", "D");
        write(WhatsAppFolders.sentImages, "s1.jpg", "S1");
        write(WhatsAppFolders.sentImages, "s2.jpg", "S2");
    }

    private Activity3 launch() {
        // The extra under WhatsAppFolders.checkFlag with "0" selects the Images screen; setup()
        // takes the activity through create, start and resume so the tabs exist.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(WhatsAppFolders.checkFlag, "0");
        controller = Robolectric.buildActivity(Activity3.class, intent).setup();
        return controller.get();
    }

    private static View tab(Activity3 a, int pos) {
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<container
        // id>:<position>", so this finds tab pos (0 Received, 1 Sent, 2 Duplicate) without a
        // reference to the adapter.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + pos).getView();
    }

    private static GridView grid(View tab) {
        return tab.findViewById(R.id.grid);
    }

    /** Waits until the tab's grid holds n items, then lets the 500 ms placeholder check run. */
    private static void waitCount(View tab, int n) throws InterruptedException {
        idleUntil(() -> grid(tab).getCount() == n);
        // 600 ms of looper time passes the 500 ms delay after which the tab decides whether to
        // show its placeholder, so placeholder() reads the settled state.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A finger held on row pos until the long press fires. */
    private static void longPress(GridView g, int pos) {
        // Row pos must already be laid out as a child, so pos has to be among the visible rows.
        View c = g.getChildAt(pos);
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the finger for a full second of looper time lets the long-press timeout expire
        // before the up event, so the grid treats it as a long press and starts the selection.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        g.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the up event posted, so the action mode and checked state are in place when
        // the caller looks.
        shadowOf(getMainLooper()).idle();
    }

    private static int placeholder(View tab) {
        // Returns the View visibility constant, compared with VISIBLE or GONE by the tests.
        return tab.findViewById(R.id.hide_nofile).getVisibility();
    }

    private static int plainFiles(File dir) {
        int n = 0;
        // Counts only regular files, so subfolders are ignored; dir must exist, since listFiles
        // returns null for a missing folder.
        for (File f : dir.listFiles()) if (f.isFile()) n++;
        return n;
    }

    private static void answer(int button) throws InterruptedException {
        // Lets the reload that opening the dialog starts finish first, as while a user reads it.
        for (int i = 0; i < 30; i++) {
            // Real sleeps of 10 ms give background work about 300 ms of wall time while each idle
            // runs whatever it posted back to the main looper.
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static ArrayList<Uri> sharedUris(Activity3 a) {
        // Consumes the next started activity, so each share must be read exactly once and in
        // order.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream extra holds one Uri per shared file.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void tabsListTheirFilesAndFollowTheDiskOnResume() throws Exception {
        makeFiles();
        Activity3 a = launch();
        waitCount(tab(a, 0), 5);
        waitCount(tab(a, 1), 2);
        waitCount(tab(a, 2), 2);
        // With files on every tab the placeholder must be gone after its 500 ms check.
        for (int i = 0; i < 3; i++) assertEquals(View.GONE, placeholder(tab(a, i)));

        write(WhatsAppFolders.images, "f.jpg", "F");
        write(WhatsAppFolders.sentImages, "s3.jpg", "S3");
        // pause then resume is how the tabs reread their folders, giving 6 received and 3 sent.
        controller.pause().resume();
        waitCount(tab(a, 0), 6);
        waitCount(tab(a, 1), 3);
    }

    @Test
    public void emptyFolderShowsThePlaceholderOnEveryTab() throws Exception {
        WhatsAppFolders.sentImages.mkdirs();
        Activity3 a = launch();
        for (int i = 0; i < 3; i++) {
            waitCount(tab(a, i), 0);
            assertEquals(View.VISIBLE, placeholder(tab(a, i)));
        }
    }

    @Test
    public void pullToRefreshReloadsEachTab() throws Exception {
        makeFiles();
        Activity3 a = launch();
        waitCount(tab(a, 2), 2);
        // f.jpg repeats b's content "B", adding a third duplicate group beside a=c and d=e, hence
        // 3 on the Duplicate tab.
        write(WhatsAppFolders.images, "f.jpg", "B");
        write(WhatsAppFolders.sentImages, "s3.jpg", "S3");
        // SwipeRefreshLayout keeps its refresh listener in a private field, read by reflection so
        // the test can call onRefresh as a finished pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Received 6 (a to f), Sent 3 (s1 to s3), Duplicate 3 groups.
        int[] expected = {6, 3, 3};
        for (int i = 0; i < 3; i++) {
            SwipeRefreshLayout swipe = tab(a, i).findViewById(R.id.swipe_layout);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
            waitCount(tab(a, i), expected[i]);
            // The tab must switch the spinner off once its reload has finished.
            assertFalse(swipe.isRefreshing());
        }
    }

    @Test
    public void scrollingEnablesPullToRefreshOnlyAtTheTop() throws Exception {
        for (int i = 0; i < 40; i++) {
            write(WhatsAppFolders.images, "r" + i + ".jpg", "R" + i);
            // r and q files share each content, so Received holds 80 files, Duplicate 40 groups
            // and Sent 40 files, enough to scroll every grid.
            write(WhatsAppFolders.images, "q" + i + ".jpg", "R" + i);
            write(WhatsAppFolders.sentImages, "s" + i + ".jpg", "S" + i);
        }
        Activity3 a = launch();
        int[] counts = {80, 40, 40};
        for (int i = 0; i < 3; i++) {
            View tab = tab(a, i);
            waitCount(tab, counts[i]);
            shadowOf(getMainLooper()).idle();
            // Scrolling down 400 pixels moves the first row off the top, where pull-to-refresh
            // must be disabled; -4000 is more than any offset reached, so it returns to the top.
            grid(tab).scrollListBy(400);
            assertFalse(tab.findViewById(R.id.swipe_layout).isEnabled());
            grid(tab).scrollListBy(-4000);
            assertTrue(tab.findViewById(R.id.swipe_layout).isEnabled());
        }
    }

    @Test
    public void tapOpensTheViewerAtTheTappedImageOnReceivedAndSent() throws Exception {
        makeFiles();
        Activity3 a = launch();
        for (int i = 0; i < 2; i++) {
            GridView g = grid(tab(a, i));
            waitCount(tab(a, i), i == 0 ? 5 : 2);
            // Clicks position 1 with id 1, the second image in the tab's list.
            g.performItemClick(g.getChildAt(1), 1, 1);
            assertEquals(ImageViewer.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertEquals(1, ImageViewer.currentPosition);
            // The viewer gets the whole tab list: 2 + 3 × (1 − i) is 5 on Received and 2 on Sent.
            assertEquals(2 + 3 * (1 - i), ImageViewer.mediaList.size());
            // assertSame proves the viewer holds the very objects the adapter returns, not copies.
            assertSame(g.getAdapter().getItem(1), ImageViewer.mediaList.get(1));
        }
        GridView dup = grid(tab(a, 2));
        waitCount(tab(a, 2), 2);
        dup.performItemClick(dup.getChildAt(0), 0, 0);
        // A tap on a Duplicate group starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void fabDeletesAllReceivedAndAllSentImages() throws Exception {
        makeFiles();
        Activity3 a = launch();
        File[] folders = {WhatsAppFolders.images, WhatsAppFolders.sentImages};
        for (int i = 0; i < 2; i++) {
            View tab = tab(a, i);
            waitCount(tab, i == 0 ? 5 : 2);
            // The floating button asks for confirmation before deleting the whole tab.
            tab.findViewById(R.id.fab).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
            // After confirmation the newest dialog is the progress dialog the delete shows.
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            waitCount(tab, 0);
            assertEquals(0, plainFiles(folders[i]));
            // The progress must reach 100 and the dialog close once every file is gone.
            assertEquals(100, progress.getProgress());
            assertFalse(progress.isShowing());
            assertEquals(View.VISIBLE, placeholder(tab));
        }
    }

    @Test
    public void fabClearsDuplicatesKeepingOneCopyOfEachGroup() throws Exception {
        makeFiles();
        Activity3 a = launch();
        View tab = tab(a, 2);
        waitCount(tab, 2);
        tab.findViewById(R.id.fab).performClick();
        // The block runs while holdingAsyncTasks keeps the delete from running, so files can be
        // added after the confirmation but before the delete.
        holdingAsyncTasks(() -> {
            answer(DialogInterface.BUTTON_POSITIVE);
            // A pair arrives, and a reload lists it, after the delete was confirmed: both copies stay.
            write(WhatsAppFolders.images, "f.jpg", "F");
            write(WhatsAppFolders.images, "g.jpg", "F");
            ((ImagesDuplicateFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":2")).forceReload();
            // Three groups now show: a=c, d=e and the new f=g pair.
            idleUntil(() -> grid(tab).getAdapter().getCount() == 3);
        });
        // After the delete only the f=g group remains, showing that the groups listed when the
        // delete was confirmed are the ones cleared.
        waitCount(tab, 1);
        File img = WhatsAppFolders.images;
        assertTrue(new File(img, "f.jpg").exists() && new File(img, "g.jpg").exists());
        assertTrue(new File(img, "b.jpg").exists());
        // Exclusive or: exactly one copy of each old group survives, whichever one the delete
        // kept.
        assertTrue(new File(img, "a.jpg").exists() ^ new File(img, "c.jpg").exists());
        assertTrue(new File(img, "d.jpg").exists() ^ new File(img, "e.jpg").exists());
        // Clearing Image duplicates leaves the Sent folder alone.
        assertEquals(2, plainFiles(WhatsAppFolders.sentImages));
    }

    @Test
    public void cancelledDeleteDialogsDeleteNothing() throws Exception {
        makeFiles();
        Activity3 a = launch();
        int[] counts = {5, 2, 2};
        for (int i = 0; i < 3; i++) {
            waitCount(tab(a, i), counts[i]);
            tab(a, i).findViewById(R.id.fab).performClick();
            answer(DialogInterface.BUTTON_NEGATIVE);
            // Counts are unchanged after the negative answer and the reload the dialog started.
            waitCount(tab(a, i), counts[i]);
        }
        assertEquals(5, plainFiles(WhatsAppFolders.images));
        assertEquals(2, plainFiles(WhatsAppFolders.sentImages));
    }

    /** Long press row 0, tap row 1: title "2"; share sends both; delete removes both from the list. */
    private void selectShareDelete(int pos, int count, Supplier<ActionMode> mode) throws Exception {
        makeFiles();
        Activity3 a = launch();
        View tab = tab(a, pos);
        GridView g = grid(tab);
        waitCount(tab, count);
        // The long press checks row 0 and starts the action mode; the later click on row 1 adds to
        // the selection instead of opening anything.
        longPress(g, 0);
        g.performItemClick(g.getChildAt(1), 1, 1);
        assertEquals("2", mode.get().getTitle().toString());
        // The floating button hides while a selection is open.
        assertEquals(View.GONE, tab.findViewById(R.id.fab).getVisibility());

        mode.get().getMenu().performIdentifierAction(R.id.share, 0);
        assertEquals(2, sharedUris(a).size());

        mode.get().getMenu().performIdentifierAction(R.id.delete, 0);
        holdingAsyncTasks(() -> answer(DialogInterface.BUTTON_POSITIVE));
        // The files are gone, but the list the grid reads changes only on the UI thread.
        assertEquals(count, g.getAdapter().getCount());
        // Two fewer rows once the delete's result reaches the UI thread.
        waitCount(tab, count - 2);
        // The selection ends after the delete and the floating button returns.
        assertEquals(0, g.getCheckedItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void receivedSelectionSharesAndDeletes() throws Exception {
        selectShareDelete(0, 5, () -> ImagesReceivedFragment.actionMode);
        // Rows 0 and 1 were deleted, leaving 3 of 5 received images.
        assertEquals(3, plainFiles(WhatsAppFolders.images));
    }

    @Test
    public void sentSelectionSharesAndDeletes() throws Exception {
        selectShareDelete(1, 2, () -> ImagesSentFragment.actionMode);
        // Both sent images were selected, so none remain.
        assertEquals(0, plainFiles(WhatsAppFolders.sentImages));
    }

    @Test
    public void duplicateSelectionSharesAndDeletesAllButOneCopy() throws Exception {
        selectShareDelete(2, 2, () -> ImagesDuplicateFragment.actionMode);
        // Deleting two selected groups keeps one copy of each, leaving b plus one of a/c and one
        // of d/e: 3 files.
        assertEquals(3, plainFiles(WhatsAppFolders.images));
    }

    /** With the last row already checked, select all selects every item; Cancel ends the selection. */
    @Test
    public void selectAllIncludesTheLastRowAndCancelEndsTheSelection() throws Exception {
        makeFiles();
        Activity3 a = launch();
        int[] counts = {5, 2, 2};
        for (int i = 0; i < 3; i++) {
            View tab = tab(a, i);
            GridView g = grid(tab);
            waitCount(tab, counts[i]);
            // Long-pressing the last row starts the selection there, so select all must still
            // count that row once.
            longPress(g, counts[i] - 1);
            ActionMode mode = i == 0 ? ImagesReceivedFragment.actionMode : i == 1 ? ImagesSentFragment.actionMode : ImagesDuplicateFragment.actionMode;
            mode.getMenu().performIdentifierAction(R.id.select_all, 0);
            assertEquals(counts[i], g.getCheckedItemCount());
            mode.getMenu().performIdentifierAction(R.id.share, 0);
            assertEquals(counts[i], sharedUris(a).size());
            mode.getMenu().performIdentifierAction(R.id.delete, 0);
            // Cancelling the delete ends the selection without removing files, checked by the
            // final counts.
            answer(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(0, g.getCheckedItemCount());
            assertEquals(View.VISIBLE, tab.findViewById(R.id.fab).getVisibility());
        }
        assertEquals(5, plainFiles(WhatsAppFolders.images));
        assertEquals(2, plainFiles(WhatsAppFolders.sentImages));
    }

    @Test
    public void switchingTabsEndsTheOtherTabsSelections() throws Exception {
        makeFiles();
        Activity3 a = launch();
        int[] counts = {5, 2, 2};
        // Each move goes from the tab whose selection is started to the tab switched to, covering
        // every pair of tabs at least once in one direction.
        int[][] moves = {{0, 1}, {1, 2}, {2, 1}, {1, 0}, {0, 2}};
        for (int[] move : moves) {
            a.viewPager.setCurrentItem(move[0]);
            shadowOf(getMainLooper()).idle();
            GridView g = grid(tab(a, move[0]));
            waitCount(tab(a, move[0]), counts[move[0]]);
            longPress(g, 0);
            assertEquals(1, g.getCheckedItemCount());
            a.viewPager.setCurrentItem(move[1]);
            shadowOf(getMainLooper()).idle();
            // Leaving a tab must clear the checked rows of its grid.
            assertEquals(0, g.getCheckedItemCount());
        }
    }
}
