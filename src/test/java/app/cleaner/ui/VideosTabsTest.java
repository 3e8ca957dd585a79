/*
 * Drives the Videos screen of Activity3 (flag "2") under Robolectric on real files in the
 * WhatsAppFolders video folders: listing, refresh, scrolling, playback, whole-tab deletes and
 * selection actions on Received, Sent and Duplicate tabs. Tabs are found by fragment class, and
 * settle() waits until every spinner is off and the placeholder checks have run before any
 * assertion. Dialog helpers click a view, check the dialog's message and settle before a button is
 * pressed, while menu() wraps action-mode items in clickable views for them. The fragments' static
 * actionMode fields and the activity are reset by clean() before and after each test.
 */
package app.cleaner.ui;

import static app.TestSupport.freshStorage;
import static app.TestSupport.holdingAsyncTasks;
import static android.os.Looper.getMainLooper;
import static app.TestSupport.idleUntil;
import static app.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.files.model.MediaFile;
import app.files.model.PathGroup;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.Activity3;

/**
 * The Videos screen (Activity3, flag "2"): Received = VideosReceivedFragment, Sent = VideosSentFragment, Duplicate = VideosDuplicateFragment,
 * on files made in the external storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideosTabsTest {
    /**
     * Short names for the received and sent video folders, read once when the class loads.
     */
    private static final File VIDEO = WhatsAppFolders.video, SENT = WhatsAppFolders.sentVideo;
    private ActivityController<Activity3> controller;
    /**
     * Set by launch(); the tab helpers read fragments from it, so launch() must run first.
     */
    private Activity3 activity;

    @Before
    @After
    public void clean() {
        // Running as @After too, this takes the activity through pause, stop and destroy so its
        // fragments do not keep running into the next test; the null check covers the first run.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
        freshStorage();
        VideosDuplicateFragment.actionMode = null;
        VideosSentFragment.actionMode = null;
        VideosReceivedFragment.actionMode = null;
    }

    /** Received a, b; Sent c, d; c has a's content and d has b's: two duplicate groups. */
    private static File[] files() throws Exception {
        // a and c share "same" and b and d share "bee", so each duplicate group spans one received
        // and one sent file.
        return new File[]{write(VIDEO, "a.mp4", "same"), write(VIDEO, "b.mp4", "bee"),
                write(SENT, "c.mp4", "same"), write(SENT, "d.mp4", "bee")};
    }

    /** Opens the Videos screen and waits until the three tabs have loaded and their placeholders settled. */
    private void launch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity3.class)
                .putExtra(WhatsAppFolders.checkFlag, "2");
        // setup() creates, starts and resumes the activity, so the three tabs exist before
        // settle() polls their spinners.
        controller = Robolectric.buildActivity(Activity3.class, intent).setup();
        activity = controller.get();
        settle();
    }

    /** Lets loads, deletes and the 500 ms placeholder checks finish. */
    private void settle() throws Exception {
        // A tab is taken as loaded when its SwipeRefreshLayout no longer shows refreshing.
        idleUntil(() -> !swipe(tab(0)).isRefreshing() && !swipe(tab(1)).isRefreshing() && !swipe(tab(2)).isRefreshing());
        // Thirty rounds give background work about 300 ms of real time and the main looper 1500
        // ms, well past the 500 ms placeholder check.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The fragment of tab k: 0 Received, 1 Sent, 2 Duplicate. */
    private Fragment tab(int k) {
        // Tabs are matched by fragment class, so the lookup does not depend on pager tags; an
        // AssertionError reports a tab that was never created.
        Class<?> type = new Class<?>[]{VideosReceivedFragment.class, VideosSentFragment.class, VideosDuplicateFragment.class}[k];
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no tab " + type);
    }

    private static GridView grid(Fragment f) {
        return f.getView().findViewById(R.id.grid);
    }

    private static SwipeRefreshLayout swipe(Fragment f) {
        return f.getView().findViewById(R.id.swipe_layout);
    }

    private static View view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** The paths a tab shows: a file's path, or a group's name. */
    private static Set<String> shown(Fragment f) {
        Set<String> out = new HashSet<>();
        Adapter adapter = grid(f).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            // Duplicate tab items are PathGroups, so one path, the group's name, stands for each
            // group.
            out.add(o instanceof MediaFile ? ((MediaFile) o).path : ((PathGroup) o).name);
        }
        return out;
    }

    private static Set<String> paths(File... files) {
        Set<String> out = new HashSet<>();
        for (File f : files) out.add(f.getAbsolutePath());
        return out;
    }

    private static ActionMode mode(int k) {
        return new ActionMode[]{VideosReceivedFragment.actionMode, VideosSentFragment.actionMode, VideosDuplicateFragment.actionMode}[k];
    }

    private static SparseBooleanArray selection(Fragment f) {
        // The Duplicate adapter names its selection field differently from the other two, so each
        // type is cast and read separately.
        return f instanceof VideosDuplicateFragment ? ((VideosDuplicateFragment) f).adapter.selection
                : f instanceof VideosSentFragment ? ((VideosSentFragment) f).adapter.selectedItems : ((VideosReceivedFragment) f).adapter.selectedItems;
    }

    private static int selected(Fragment f) {
        SparseBooleanArray s = selection(f);
        int n = 0;
        // Counts only true entries, since unchecked rows may stay in the array with false.
        for (int i = 0; i < s.size(); i++) if (s.valueAt(i)) n++;
        return n;
    }

    /** Shows the dialog a click opens, checks its message, and waits for the reload it starts. */
    private AlertDialog dialog(View clicked, String message) throws Exception {
        clicked.performClick();
        shadowOf(getMainLooper()).idle();
        return shown(message);
    }

    private AlertDialog shown(String message) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Settling here lets the reload that opening the dialog starts finish before any button is
        // pressed.
        settle();
        return dialog;
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs what the click posted, such as the dismissal or the start of the delete.
        shadowOf(getMainLooper()).idle();
    }

    private static ProgressDialog progress(Fragment f) {
        // Each fragment type holds its own progressDialog field, read the same way as selection().
        return f instanceof VideosDuplicateFragment ? ((VideosDuplicateFragment) f).progressDialog
                : f instanceof VideosSentFragment ? ((VideosSentFragment) f).progressDialog : ((VideosReceivedFragment) f).progressDialog;
    }

    /** What a finished pull does: the spinner on, then the listener the tab registered (Robolectric draws no frame to call it). */
    private static void pull(SwipeRefreshLayout s) throws Exception {
        s.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(s)).onRefresh();
    }

    @Test
    public void tabsListTheirFoldersOnOpenAndOnResume() throws Exception {
        File[] f = files();
        launch();
        assertEquals(paths(f[0], f[1]), shown(tab(0)));
        assertEquals(paths(f[2], f[3]), shown(tab(1)));
        assertEquals(2, grid(tab(2)).getAdapter().getCount());
        // Each of the two groups must be exactly {a, c} or {b, d}, whatever their order.
        for (Object o : ((VideosDuplicateFragment) tab(2)).items) {
            Set<String> group = new HashSet<>(((PathGroup) o).paths);
            assertTrue(group.equals(paths(f[0], f[2])) || group.equals(paths(f[1], f[3])));
        }
        for (int k = 0; k < 3; k++) assertEquals(View.GONE, view(tab(k), R.id.hide_nofile).getVisibility());

        // Coming back after the folders changed shows the new files.
        File e = write(VIDEO, "e.mp4", "eee"), g = write(SENT, "g.mp4", "eee");
        controller.pause().resume();
        settle();
        assertEquals(paths(f[0], f[1], e), shown(tab(0)));
        assertEquals(paths(f[2], f[3], g), shown(tab(1)));
        assertEquals(3, grid(tab(2)).getAdapter().getCount());
    }

    @Test
    public void missingFoldersShowThePlaceholderInEveryTab() throws Exception {
        launch();
        // With no files written the folders stay missing, and a resume must still leave every tab
        // empty with its placeholder shown.
        controller.pause().resume();
        settle();
        for (int k = 0; k < 3; k++) {
            assertEquals(0, grid(tab(k)).getAdapter().getCount());
            assertEquals(View.VISIBLE, view(tab(k), R.id.hide_nofile).getVisibility());
        }
        // A folder holding only a single copy of each file has no duplicate groups.
        write(VIDEO, "a.mp4", "one");
        write(SENT, "b.mp4", "two");
        controller.pause().resume();
        settle();
        assertEquals(1, grid(tab(0)).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(tab(2), R.id.hide_nofile).getVisibility());
    }

    @Test
    public void pullToRefreshReloadsAndScrollingAllowsItOnlyAtTheTop() throws Exception {
        File[] f = files();
        launch();
        File e = write(VIDEO, "e.mp4", "eee"), g = write(SENT, "g.mp4", "eee");
        // All three tabs are pulled before one long idle, so their reloads overlap.
        for (int k = 0; k < 3; k++) pull(swipe(tab(k)));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
        assertEquals(paths(f[0], f[1], e), shown(tab(0)));
        assertEquals(paths(f[2], f[3], g), shown(tab(1)));
        assertEquals(3, grid(tab(2)).getAdapter().getCount());
        for (int k = 0; k < 3; k++) assertFalse(swipe(tab(k)).isRefreshing());

        // Enough cells to scroll: the spinner may be pulled only while the first row is at the top.
        for (int i = 0; i < 30; i++) {
            // v i and s i share content, adding 30 groups: Received and Sent each reach 33 files
            // and Duplicate 33 groups, all at least 30.
            write(VIDEO, "v" + i + ".mp4", "x" + i);
            write(SENT, "s" + i + ".mp4", "x" + i);
        }
        for (int k = 0; k < 3; k++) pull(swipe(tab(k)));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
        for (int k = 0; k < 3; k++) {
            GridView grid = grid(tab(k));
            assertTrue(grid.getAdapter().getCount() >= 30);
            // Jumping to cell 27 scrolls the first row off the top on the 360 by 640 dp screen set
            // in @Config, so the swipe layout must disable itself.
            grid.setSelection(27);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            assertFalse("tab " + k, swipe(tab(k)).isEnabled());
            grid.setSelection(0);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue("tab " + k, swipe(tab(k)).isEnabled());
        }
    }

    @Test
    public void tapPlaysTheVideoThroughTheFileProvider() throws Exception {
        files();
        launch();
        for (int k = 0; k < 3; k++) {
            GridView grid = grid(tab(k));
            Object item = grid.getAdapter().getItem(0);
            // A group is played through its name, which is one of its file paths.
            String path = item instanceof MediaFile ? ((MediaFile) item).path : ((PathGroup) item).name;
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertNotNull("tab " + k, play);
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals("video/*", play.getType());
            Uri uri = play.getData();
            // The video is handed out as a content Uri from the app's FileProvider rather than a
            // file Uri, so the player is granted read access through the flag checked below.
            assertEquals("content", uri.getScheme());
            assertEquals("com.zenrolio.whatscleaner.my.package.name.provider", uri.getAuthority());
            // The Uri's path ends with the file's name, tying it to the tapped cell.
            assertTrue(uri.getPath().endsWith(new File(path).getName()));
            assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void tapWithNoPlayerToasts() throws Exception {
        files();
        launch();
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, so the tap hits the tab's failure path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GridView grid = grid(tab(1));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fabDeletesAllReceivedThenAllSentVideos() throws Exception {
        File[] f = files();
        launch();
        String[] which = {"received", "sent"};
        for (int k = 0; k < 2; k++) {
            press(dialog(view(tab(k), R.id.fab), "Do you want to delete all " + which[k] + " video files?"),
                    AlertDialog.BUTTON_POSITIVE);
            // For k = 0 these are a and b, for k = 1 c and d.
            File x = f[2 * k], y = f[2 * k + 1];
            idleUntil(() -> !x.exists() && !y.exists());
            settle();
            // The progress text counts deleted files, so it reads 2 of the folder's total once
            // both are gone.
            assertTrue(((TextView) progress(tab(k)).findViewById(android.R.id.message)).getText().toString().startsWith("Deleting... 2/"));
            assertEquals(100, progress(tab(k)).getProgress());
            assertFalse(progress(tab(k)).isShowing());
            assertEquals(0, grid(tab(k)).getAdapter().getCount());
            assertEquals(View.VISIBLE, view(tab(k), R.id.hide_nofile).getVisibility());
            // After the Received delete the sent copies c and d still exist; after the Sent delete
            // they do not.
            assertEquals(k == 0, f[2].exists() && f[3].exists());
        }
    }

    @Test
    public void fabClearsDuplicatesKeepingEachGroupsLastCopy() throws Exception {
        files();
        launch();
        List<String> kept = new ArrayList<>(), gone = new ArrayList<>();
        for (PathGroup g : ((VideosDuplicateFragment) tab(2)).items) {
            // The delete keeps the last path of each group and removes every earlier one, so the
            // expectations are taken from the groups before deleting.
            kept.add(g.paths.get(g.paths.size() - 1));
            gone.addAll(g.paths.subList(0, g.paths.size() - 1));
        }
        press(dialog(view(tab(2), R.id.fab), "Do you want to delete all duplicate Video files?"), AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> grid(tab(2)).getAdapter().getCount() == 0 && !progress(tab(2)).isShowing());
        settle();
        for (String p : kept) assertTrue(p, new File(p).exists());
        for (String p : gone) assertFalse(p, new File(p).exists());
        assertEquals(100, progress(tab(2)).getProgress());
        assertEquals(View.VISIBLE, view(tab(2), R.id.hide_nofile).getVisibility());
    }

    @Test
    public void cancelledDialogsDeleteNothing() throws Exception {
        File[] f = files();
        launch();
        String[] fab = {"Do you want to delete all received video files?", "Do you want to delete all sent video files?",
                "Do you want to delete all duplicate Video files?"};
        for (int k = 0; k < 3; k++) {
            press(dialog(view(tab(k), R.id.fab), fab[k]), AlertDialog.BUTTON_NEGATIVE);
            // Cancel in the selection's dialog also ends the selection.
            grid(tab(k)).setItemChecked(0, true);
            press(dialog(menu(k, R.id.delete), "Do you want to delete selected video files"), AlertDialog.BUTTON_NEGATIVE);
            settle();
            // The negative answer in the selection's dialog ends the selection: no checked rows,
            // no adapter selection, and the floating button back.
            assertEquals(0, grid(tab(k)).getCheckedItemCount());
            assertEquals(0, selected(tab(k)));
            assertEquals(View.VISIBLE, view(tab(k), R.id.fab).getVisibility());
        }
        for (File file : f) assertTrue(file.exists());
        // Received still lists a and b, since nothing was deleted.
        assertEquals(2, grid(tab(0)).getAdapter().getCount());
    }

    /** A view whose click runs the selection's menu item, as the action bar's button does. */
    private View menu(int k, int id) {
        // A plain view lets dialog() click something that runs the action-mode menu item, as
        // tapping its button would.
        View button = new View(activity);
        button.setOnClickListener(v -> mode(k).getMenu().performIdentifierAction(id, 0));
        return button;
    }

    @Test
    public void selectionCountsSharesSelectsAllAndDeletes() throws Exception {
        for (int k = 0; k < 3; k++) {
            // Each tab gets fresh files and a fresh activity; clean() also destroys the previous
            // iteration's activity.
            clean();
            File[] f = files();
            launch();
            Fragment tab = tab(k);
            GridView grid = grid(tab);
            grid.setItemChecked(1, true);
            // The action mode title shows the number of selected rows.
            assertEquals("1", mode(k).getTitle().toString());
            assertEquals(View.GONE, view(tab, R.id.fab).getVisibility());

            menu(k, R.id.share).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            // Only the one selected file is shared.
            assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

            menu(k, R.id.select_all).performClick();
            assertEquals("2", mode(k).getTitle().toString());
            assertEquals(2, selected(tab));

            // Taken before deleting, as the paths to be removed: files on Received and Sent, group
            // names on Duplicate.
            Set<String> doomed = shown(tab);
            AlertDialog confirm = dialog(menu(k, R.id.delete), "Do you want to delete selected video files");
            holdingAsyncTasks(() -> press(confirm, AlertDialog.BUTTON_POSITIVE));
            // The files are gone, but the list the grid reads changes only on the UI thread.
            assertEquals(2, grid.getAdapter().getCount());
            // Polls the disk, because the grid's list changes only after the UI thread receives
            // the result.
            idleUntil(() -> doomed.stream().noneMatch(p -> new File(p).exists()));
            settle();
            assertEquals(View.VISIBLE, view(tab, R.id.fab).getVisibility());
            assertEquals(0, selected(tab));
            assertEquals(100, progress(tab).getProgress());
            // Two of four files remain: c and d after Received, a and b after Sent, and one copy
            // per group after Duplicate.
            assertEquals(2, Arrays.stream(f).filter(File::exists).count());
        }
    }

    @Test
    public void switchingTabsEndsTheOtherTabsSelections() throws Exception {
        files();
        launch();
        ViewPager pager = activity.findViewById(R.id.container);
        for (int k = 0; k < 3; k++) {
            grid(tab(k)).setItemChecked(0, true);
            assertNotNull(mode(k));
            // Moves to the next tab, wrapping 2 back to 0, so every tab's selection is ended by
            // leaving it.
            pager.setCurrentItem((k + 1) % 3);
            shadowOf(getMainLooper()).idle();
            assertEquals("tab " + k, 0, grid(tab(k)).getCheckedItemCount());
            assertEquals(0, selected(tab(k)));
            assertEquals(View.VISIBLE, view(tab(k), R.id.fab).getVisibility());
        }
    }
}
