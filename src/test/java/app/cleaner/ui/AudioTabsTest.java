/*
 * Robolectric tests for Activity3's three audio tabs: received files, sent files and groups of
 * identical files. Each test writes files into fresh storage, starts the activity with the flag
 * "1", and waits with real sleeps plus looper idling, because the lists load on background threads
 * and a placeholder check runs 500 ms later. Helpers read rows straight from each tab's grid
 * adapter, find tabs through the fragment manager by class, and drive the static action modes,
 * refresh listeners and confirmation dialogs the way a user would.
 */
package app.cleaner.ui;

import static app.TestSupport.freshStorage;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.TestSupport;
import app.files.model.AltWhatsAppFolders;
import app.files.model.PathGroup;
import app.files.model.WhatsAppFolders;
import app.ui.adapter.AudiosDuplicateAdapter;
import app.ui.adapter.AudiosFileAdapter;
import app.zenrolio.whatscleaner.Activity3;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Issue 5, Audios: the Received, Sent and Duplicate tabs of Activity3 with the flag "1". */
@RunWith(RobolectricTestRunner.class)
public class AudioTabsTest {
    /**
     * The tap test expects every play Uri to carry this authority.
     */
    private static final String AUTHORITY = "com.zenrolio.whatscleaner.my.package.name.provider";

    private ActivityController<Activity3> controller;
    private Activity3 activity;

    @Before
    public void clearFolders() {
        freshStorage();
        // The action modes are static fields on the fragment classes, so one test's open mode
        // would otherwise carry into the next.
        AudiosReceivedFragment.actionMode = null;
        AudiosSentFragment.actionMode = null;
        AudiosDuplicateFragment.actionMode = null;
    }

    /** Opens the Audios screen and waits until every tab has loaded and shown its placeholder. */
    private void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity3.class)
                .putExtra(WhatsAppFolders.checkFlag, "1");
        // setup() takes the activity through create, start and resume before any tab is read.
        controller = Robolectric.buildActivity(Activity3.class, intent).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
        for (int tab = 0; tab < 3; tab++) {
            // Each tab's swipe layout shows its spinner while the first load runs, so waiting for
            // all three means every list has been filled.
            SwipeRefreshLayout swipe = view(tab, R.id.swipe_layout);
            TestSupport.idleUntil(() -> !swipe.isRefreshing());
        }
        settle();
    }

    /** Lets reloads and deletes in the background land, then the 500 ms placeholder check. */
    private static void settle() throws Exception {
        // Five 40 ms sleeps let background reloads post, each followed by an idle. The final 600
        // ms of looper time covers the check delayed by 500 ms.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(40);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private Fragment tab(int tab) {
        // Index 0 is received, 1 sent and 2 duplicates, the same order the pager and the other
        // helpers use.
        Class<?> type = new Class<?>[]{AudiosReceivedFragment.class, AudiosSentFragment.class, AudiosDuplicateFragment.class}[tab];
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The class must match exactly; a subclass of the tab class would not be found.
            if (f.getClass() == type) return f;
        }
        throw new AssertionError("no tab " + type);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(int tab, int id) {
        // The cast is unchecked, so a wrong view type fails only at the caller's assignment.
        return (V) tab(tab).getView().findViewById(id);
    }

    private static ActionMode mode(int tab) {
        return tab == 0 ? AudiosReceivedFragment.actionMode : tab == 1 ? AudiosSentFragment.actionMode : AudiosDuplicateFragment.actionMode;
    }

    /** The file a row stands for: the file itself, or the copy a duplicate group names. */
    private String rowPath(int tab, int row) {
        Object item = ((GridView) view(tab, R.id.grid)).getAdapter().getItem(row);
        // Duplicates-tab items are PathGroups and the other tabs' items are MediaFiles; any other
        // item type throws ClassCastException.
        return tab == 2 ? ((PathGroup) item).name : ((app.files.model.MediaFile) item).path;
    }

    private List<String> rows(int tab) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < ((GridView) view(tab, R.id.grid)).getCount(); i++) paths.add(rowPath(tab, i));
        return paths;
    }

    private int selected(int tab) {
        Object adapter = ((GridView) view(tab, R.id.grid)).getAdapter();
        // Reads the adapter's own selection array, whose size counts the selected positions.
        return tab == 2 ? ((AudiosDuplicateAdapter) adapter).selection.size() : ((AudiosFileAdapter) adapter).selection.size();
    }

    /** Pulls the tab down: its own refresh listener, one second of spinner, then the reload. */
    private void pull(int tab) throws Exception {
        SwipeRefreshLayout swipe = view(tab, R.id.swipe_layout);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The spinner must be off after one second of looper time, by which point the reload has
        // started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(swipe.isRefreshing());
        settle();
    }

    /** Answers the dialog once the reload its opening started has landed, as a user would. */
    private static AlertDialog press(String message, int which) throws Exception {
        settle();
        // The latest dialog shown anywhere is taken, and its message must match exactly before the
        // button is clicked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(which).performClick();
        settle();
        return dialog;
    }

    /** Two received files (plus the Sent folder), two sent ones in the alternate Sent folder. */
    private File[] writeTwoATab() throws Exception {
        // a.mp3 and b.mp3 share content, so they form one group. c and d differ from each other
        // and from the received pair.
        return new File[]{TestSupport.write(WhatsAppFolders.audio, "a.mp3", "aaa"),
                TestSupport.write(WhatsAppFolders.audio, "b.mp3", "aaa"),
                TestSupport.write(AltWhatsAppFolders.sentAudio, "c.mp3", "ccc"),
                TestSupport.write(AltWhatsAppFolders.sentAudio, "d.mp3", "dddd")};
    }

    @Test
    public void eachTabListsItsFilesAndFollowsTheDiskOnResume() throws Exception {
        File[] f = writeTwoATab();
        // Written under the received folder's Sent subfolder, yet the received tab still lists
        // only its two files.
        TestSupport.write(new File(WhatsAppFolders.audio, "Sent"), "e.mp3", "e");
        start();
        assertEquals(2, rows(0).size());
        assertTrue(rows(0).contains(f[0].getAbsolutePath()) && rows(0).contains(f[1].getAbsolutePath()));
        // The primary Sent folder exists, so the Sent tab reads it, not the alternate one.
        assertEquals(List.of(new File(WhatsAppFolders.sentAudio, "e.mp3").getAbsolutePath()), rows(1));
        // a.mp3 and b.mp3 are one group of two copies.
        assertEquals(1, rows(2).size());
        GridView duplicates = view(2, R.id.grid);
        // The first laid-out row's count view shows the group's size as text.
        assertEquals("2", ((TextView) duplicates.getChildAt(0).findViewById(R.id.txtCount)).getText().toString());
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(View.GONE, view(tab, R.id.hide_nofile).getVisibility());
        }

        f[0].delete();
        File h = TestSupport.write(WhatsAppFolders.audio, "h.mp3", "h");
        TestSupport.write(WhatsAppFolders.sentAudio, "g.mp3", "g");
        // Pausing and resuming makes every tab read its folder again. b.mp3 then has no twin and
        // h.mp3 is unique, so no groups remain.
        controller.pause().resume();
        settle();
        assertEquals(2, rows(0).size());
        assertTrue(rows(0).contains(h.getAbsolutePath()) && rows(0).contains(f[1].getAbsolutePath()));
        assertEquals(2, rows(1).size());
        assertEquals(0, rows(2).size());
        assertEquals(View.VISIBLE, view(2, R.id.hide_nofile).getVisibility());

        // With no Sent folder left to list, the Sent tab drops the files it still showed.
        TestSupport.deleteTree(WhatsAppFolders.sentAudio);
        TestSupport.deleteTree(AltWhatsAppFolders.sentAudio);
        controller.pause().resume();
        settle();
        assertEquals(0, rows(1).size());
    }

    @Test
    public void emptyAndMissingFoldersShowThePlaceholder() throws Exception {
        // The received folder exists but is empty, while neither Sent folder exists.
        WhatsAppFolders.audio.mkdirs();
        start();
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(0, rows(tab).size());
            assertEquals(View.VISIBLE, view(tab, R.id.hide_nofile).getVisibility());
        }
    }

    @Test
    public void pullToRefreshRereadsTheFolderAndScrollingEnablesItOnlyAtTheTop() throws Exception {
        // Each i gives r and s the same content plus one distinct sent file: 60 received rows, 30
        // sent rows and 30 groups of two.
        for (int i = 0; i < 30; i++) {
            TestSupport.write(WhatsAppFolders.audio, "r" + i + ".mp3", "dup" + i);
            TestSupport.write(WhatsAppFolders.audio, "s" + i + ".mp3", "dup" + i);
            TestSupport.write(WhatsAppFolders.sentAudio, "t" + i + ".mp3", "sent" + i);
        }
        start();
        int[] counts = {60, 30, 30};
        for (int tab = 0; tab < 3; tab++) {
            GridView grid = view(tab, R.id.grid);
            SwipeRefreshLayout swipe = view(tab, R.id.swipe_layout);
            assertEquals(counts[tab], grid.getCount());
            // At the last row the swipe layout must be disabled, and at row 0 enabled again.
            grid.setSelection(grid.getCount() - 1);
            settle();
            assertFalse(swipe.isEnabled());
            grid.setSelection(0);
            settle();
            assertTrue(swipe.isEnabled());
        }

        // new1 and new2 match each other and form a 31st group; new3 adds a 31st sent row, giving
        // 62, 31 and 31 after the pulls.
        TestSupport.write(WhatsAppFolders.audio, "new1.mp3", "fresh");
        TestSupport.write(WhatsAppFolders.audio, "new2.mp3", "fresh");
        TestSupport.write(WhatsAppFolders.sentAudio, "new3.mp3", "fresh sent");
        for (int tab = 0; tab < 3; tab++) pull(tab);
        assertEquals(62, rows(0).size());
        assertEquals(31, rows(1).size());
        assertEquals(31, rows(2).size());
    }

    @Test
    public void tappingARowPlaysItThroughAContentUri() throws Exception {
        writeTwoATab();
        start();
        ViewPager pager = activity.findViewById(R.id.container);
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab, false);
            settle();
            GridView grid = view(tab, R.id.grid);
            // 1 % count picks row 1, or row 0 on the duplicates tab, which holds a single group
            // here.
            grid.performItemClick(grid.getChildAt(1 % grid.getCount()), 1 % grid.getCount(), 0);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertNotNull("tab " + tab, play);
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals("audio/*", play.getType());
            Uri uri = play.getData();
            assertEquals("content", uri.getScheme());
            assertEquals(AUTHORITY, uri.getAuthority());
            // Only the file name at the end of the Uri path is compared; the rest depends on how
            // the provider maps paths.
            assertTrue(uri.getPath().endsWith("/" + new File(rowPath(tab, 1 % grid.getCount())).getName()));
            assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void fabDeletesAllReceivedOrSentFilesOnlyOnceConfirmed() throws Exception {
        File[] f = writeTwoATab();
        start();
        String[] messages = {"Do you want to delete all received audio files?",
                "Do you want to delete all sent audio files?"};
        for (int tab = 0; tab < 2; tab++) {
            view(tab, R.id.fab).performClick();
            press(messages[tab], DialogInterface.BUTTON_NEGATIVE);
            // f[0] and f[1] are received and f[2] and f[3] sent, so 2*tab and 2*tab+1 pick this
            // tab's pair.
            assertTrue(f[2 * tab].exists() && f[2 * tab + 1].exists());
            assertEquals(2, rows(tab).size());

            view(tab, R.id.fab).performClick();
            final int t = tab;
            File late = new File(f[2 * tab].getParentFile(), "late.mp3");
            // The delete task is held, so late.mp3 is written and listed before any deletion runs.
            // The delete must then spare it.
            TestSupport.holdingAsyncTasks(() -> {
                press(messages[t], DialogInterface.BUTTON_POSITIVE);
                // A file arrives, and a reload lists it, after the delete was confirmed: it is not deleted.
                TestSupport.write(late.getParentFile(), late.getName(), "late");
                // The received tab reloads through its instance method, the sent tab through a
                // static one taking the fragment.
                if (t == 0) ((AudiosReceivedFragment) tab(0)).forceReload(); else AudiosSentFragment.refresh((AudiosSentFragment) tab(1));
                // Three rows: the two originals plus late.mp3, all listed before the held delete
                // runs.
                TestSupport.idleUntil(() -> rows(t).size() == 3);
            });
            TestSupport.idleUntil(() -> rows(t).equals(List.of(late.getAbsolutePath())));
            settle();
            assertFalse(f[2 * tab].exists() || f[2 * tab + 1].exists());
            assertTrue(late.exists());
            ProgressDialog progress = tab == 0 ? ((AudiosReceivedFragment) tab(0)).progressDialog : ((AudiosSentFragment) tab(1)).progressDialog;
            assertFalse(progress.isShowing());
            // Once all files are done, the progress dialog is closed and reads 100.
            assertEquals(100, progress.getProgress());
        }
    }

    @Test
    public void fabClearsDuplicatesKeepingTheCopyEachGroupNames() throws Exception {
        // x1 to x3 share content, making one group of three. y1, received, and y2, sent, make a
        // group of two across folders. z.mp3 is unique.
        for (String name : new String[]{"x1.mp3", "x2.mp3", "x3.mp3"}) {
            TestSupport.write(WhatsAppFolders.audio, name, "xxx");
        }
        TestSupport.write(WhatsAppFolders.audio, "y1.mp3", "yy");
        TestSupport.write(WhatsAppFolders.sentAudio, "y2.mp3", "yy");
        File single = TestSupport.write(WhatsAppFolders.audio, "z.mp3", "z");
        start();
        // Copied, so the groups can still be checked after the tab's rows empty.
        List<PathGroup> groups = new ArrayList<>(((AudiosDuplicateFragment) tab(2)).audioFiles);
        assertEquals(2, groups.size());

        view(2, R.id.fab).performClick();
        AlertDialog dialog = press("Do you want to delete all duplicate Audio files?", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Clear Duplicates", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        TestSupport.idleUntil(() -> rows(2).isEmpty());
        for (PathGroup group : groups) {
            for (String path : group.paths) {
                // In each group, exactly the path equal to its name must survive.
                assertEquals(path.equals(group.name), new File(path).exists());
            }
        }
        assertTrue(single.exists());
        assertFalse(((AudiosDuplicateFragment) tab(2)).progressDialog.isShowing());
    }

    @Test
    public void selectionCountsSharesSelectsAllAndDeletesOrCancels() throws Exception {
        // Three pairs of identical received files plus three distinct sent files give 6, 3 and 3
        // rows.
        for (int i = 0; i < 3; i++) {
            TestSupport.write(WhatsAppFolders.audio, "a" + i + ".mp3", "copy" + i);
            TestSupport.write(WhatsAppFolders.audio, "b" + i + ".mp3", "copy" + i);
            TestSupport.write(WhatsAppFolders.sentAudio, "s" + i + ".mp3", "sent" + i);
        }
        start();
        ViewPager pager = activity.findViewById(R.id.container);
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab, false);
            pull(tab);
            GridView grid = view(tab, R.id.grid);
            int count = grid.getCount();
            int last = count - 1;
            List<String> before = rows(tab);

            // Checking a row starts the tab's action mode, whose title is the checked count.
            grid.setItemChecked(0, true);
            ActionMode mode = mode(tab);
            assertEquals("1", mode.getTitle().toString());
            assertEquals(View.GONE, view(tab, R.id.fab).getVisibility());
            grid.setItemChecked(last, true);
            assertEquals("2", mode.getTitle().toString());

            mode.getMenu().performIdentifierAction(R.id.share, 0);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            // Both checked rows go out as streams of one multiple-send intent wrapped in a
            // chooser.
            assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

            // The last row is already checked: select all must still leave every row selected.
            mode.getMenu().performIdentifierAction(R.id.select_all, 0);
            assertEquals(count, grid.getCheckedItemCount());
            assertEquals("tab " + tab, count, selected(tab));

            mode.getMenu().performIdentifierAction(R.id.delete, 0);
            // Cancelling must end the mode, clear both selection records and keep every file.
            press("Do you want to delete selected Audio files", DialogInterface.BUTTON_NEGATIVE);
            assertEquals(View.VISIBLE, view(tab, R.id.fab).getVisibility());
            assertEquals(0, selected(tab));
            assertEquals(0, grid.getCheckedItemCount());
            for (String path : before) assertTrue(new File(path).exists());

            grid.setItemChecked(last, true);
            // Checking a row after the cancel opens a new action mode, so it is read again.
            mode = mode(tab);
            mode.getMenu().performIdentifierAction(R.id.delete, 0);
            settle();
            // Read before the delete, since the row at that index changes afterwards.
            String gone = rowPath(tab, last);
            TestSupport.holdingAsyncTasks(() -> press("Do you want to delete selected Audio files", DialogInterface.BUTTON_POSITIVE));
            // The file is gone, but the list the grid reads changes only on the UI thread.
            assertEquals(count, grid.getAdapter().getCount());
            final int t = tab;
            // The count drops by one only after the posted removal runs on the main looper.
            TestSupport.idleUntil(() -> rows(t).size() == count - 1);
            settle();
            assertFalse(new File(gone).exists());
            for (String path : rows(tab)) assertTrue(new File(path).exists());
            assertEquals(View.VISIBLE, view(tab, R.id.fab).getVisibility());
            assertEquals(0, selected(tab));
        }
    }

    @Test
    public void switchingTabsEndsTheOtherTabsSelections() throws Exception {
        writeTwoATab();
        start();
        ViewPager pager = activity.findViewById(R.id.container);
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab, false);
            settle();
            ((GridView) view(tab, R.id.grid)).setItemChecked(0, true);
            assertEquals(1, selected(tab));
            // Moving the pager to the next tab must end this tab's selection, uncheck its rows and
            // show its fab again.
            pager.setCurrentItem((tab + 1) % 3, false);
            settle();
            assertEquals(0, selected(tab));
            assertEquals(0, ((GridView) view(tab, R.id.grid)).getCheckedItemCount());
            assertEquals(View.VISIBLE, view(tab, R.id.fab).getVisibility());
        }
    }
}
