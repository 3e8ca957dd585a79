/*
 * Drives the two-tab voice-notes screen under Robolectric, using real files written to storage. It
 * checks listing, duplicate grouping, pull-to-refresh, playback, deletion, sharing and selection.
 * Each test writes notes first, either with makeNotes or its own loop. launch then builds the
 * activity, picks the two tab fragments out of the fragment manager, and waits until both lists
 * hold the expected counts and neither swipe spinner runs. Dialogs are answered through dialog(),
 * which mixes real sleeps with looper time so reloads a dialog starts can finish on other threads
 * first. Both tabs keep their action mode in a static field, so setUp clears them before every
 * test.
 */
package app.cleaner.ui;

import static app.TestSupport.freshStorage;
import static app.TestSupport.holdingAsyncTasks;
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
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.Activity2;
import com.zenrolio.whatscleaner.R;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Voice Notes screen (Activity2, flag "3"): tab "File" (VoiceNotesFileFragment) and tab "Duplicate" (VoiceNotesDuplicateFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceTabsTest {
    /**
     * Root of the voice-notes tree; notes are written into dated subfolders under it, which both
     * tabs read.
     */
    private static final File NOTES = WhatsAppFolders.voiceNotes;
    private ActivityController<Activity2> controller;
    private Activity2 activity;
    private VoiceNotesFileFragment fileTab;
    private VoiceNotesDuplicateFragment dupTab;
    /**
     * Set by makeNotes: same1 and same2 hold equal content and form the only duplicate group,
     * while other differs from both.
     */
    private File same1, same2, other;

    @Before
    public void setUp() {
        freshStorage();
        // actionMode is static on both fragments, so a mode left by an earlier test would
        // otherwise reach menu() and the title checks.
        VoiceNotesFileFragment.actionMode = null;
        VoiceNotesDuplicateFragment.actionMode = null;
    }

    /** Two identical notes in two dated folders, and one other note. */
    private void makeNotes() throws Exception {
        // Three notes across folders 201901 and 201902, one pair with equal content, so launch is
        // called with 3 notes and 1 group.
        same1 = write(new File(NOTES, "201901"), "PTT-1.opus", "same voice");
        same2 = write(new File(NOTES, "201902"), "PTT-2.opus", "same voice");
        other = write(new File(NOTES, "201902"), "PTT-3.opus", "other voice");
    }

    /**
     * notes is the expected file-tab count and groups the expected duplicate-group count. After
     * the wait, 600 ms more of looper time lets delayed posts that follow loading run before the
     * test acts.
     */
    private void launch(int notes, int groups) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity2.class)
                .putExtra(WhatsAppFolders.checkFlag, "3");
        controller = Robolectric.buildActivity(Activity2.class, intent).setup();
        activity = controller.get();
        // Both tab fragments must be attached once setup returns; if either is missing, fileTab or
        // dupTab stays null and the wait below throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VoiceNotesFileFragment) fileTab = (VoiceNotesFileFragment) f;
            if (f instanceof VoiceNotesDuplicateFragment) dupTab = (VoiceNotesDuplicateFragment) f;
        }
        // Waiting on the counts and on both spinners being off means each load has both delivered
        // and ended; a count alone could match while a refresh is still marked running.
        idleUntil(() -> fileTab.items.size() == notes && dupTab.items.size() == groups
                && !fileTab.swipeLayout.isRefreshing() && !dupTab.swipeLayout.isRefreshing());
        idle(600);
    }

    private static void idle(long ms) {
        // Advances the main looper's virtual clock by ms and runs whatever falls due, so delayed
        // posts fire without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the reload that every dialog starts finish before the dialog is answered. */
    private static AlertDialog dialog() throws Exception {
        // Thirty rounds of a 10 ms real sleep plus 10 ms of looper time give other threads about
        // 300 ms of wall time. They also give the main looper 300 ms of virtual time, so results
        // posted back from those threads are processed too.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle(10);
        }
        // Takes the most recently shown dialog, so the caller must have just opened the one it
        // means to answer.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(int button) throws Exception {
        dialog().getButton(button).performClick();
    }

    private static void menu(android.view.ActionMode mode, int id) {
        // Fires the menu item as a tap would, through the action mode's callback.
        mode.getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Taps a cell through its own child view, which must already be laid out; the first rows are,
     * at the configured screen size. The resulting intent must be a read-granted ACTION_VIEW for
     * audio, served through the app's file provider authority.
     */
    private Intent play(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(500);
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // made by this tap.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("audio/*", intent.getType());
        assertEquals(activity.getPackageName() + ".my.package.name.provider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return intent;
    }

    /**
     * Reads what the last share action started: a chooser wrapping ACTION_SEND_MULTIPLE. Returns
     * its stream URIs so callers can count the files shared.
     */
    private ArrayList<Uri> shared() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        return send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    /** Scrolled down, pull-to-refresh is off; at the top it is on; a pull re-reads the folder. */
    private static void pullToRefresh(GridView grid, SwipeRefreshLayout swipe, BooleanSupplier reloaded)
            throws Exception {
        // The last row is getCount() - 1; with 30 or more rows it lies below the screen, so the
        // grid leaves the top.
        grid.setSelection(grid.getCount() - 1);
        idle(100);
        assertFalse(swipe.isEnabled());
        grid.setSelection(0);
        idle(100);
        assertTrue(swipe.isEnabled());
        // SwipeRefreshLayout offers no public way to fire its listener. Reflection reads the
        // private mListener field and calls it as a pull would, after setRefreshing(true) sets the
        // state a pull leaves.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The reload must not have happened 900 ms after the pull, only later; this pins it as
        // delayed by more than 900 ms of looper time.
        idle(900);
        assertFalse(reloaded.getAsBoolean());
        idle(200);
        idleUntil(() -> reloaded.getAsBoolean() && !swipe.isRefreshing());
    }

    @Test
    public void fileTabListsTheNotesOfEveryDatedFolderAndFollowsTheDiskOnResume() throws Exception {
        // All three notes over two dated folders are listed. A fourth, written after launch,
        // appears only after pause and resume re-read the disk.
        makeNotes();
        launch(3, 1);
        assertEquals(3, fileTab.gridView.getCount());
        assertEquals(View.GONE, fileTab.emptyView.getVisibility());
        write(new File(NOTES, "201902"), "PTT-4.opus", "fourth voice");
        controller.pause().resume();
        idleUntil(() -> fileTab.items.size() == 4);
    }

    @Test
    public void duplicateTabListsGroupsOfIdenticalNotesAndFollowsTheDiskOnResume() throws Exception {
        makeNotes();
        launch(3, 1);
        // The single group holds both equal notes, and its row's txtCount shows the group size, 2.
        assertEquals(2, dupTab.items.get(0).paths.size());
        assertTrue(dupTab.items.get(0).paths.contains(same1.getPath()));
        assertTrue(dupTab.items.get(0).paths.contains(same2.getPath()));
        View row = dupTab.adapter.getView(0, null, dupTab.gridView);
        assertEquals("2", ((TextView) row.findViewById(R.id.txtCount)).getText().toString());
        assertEquals(View.GONE, dupTab.emptyView.getVisibility());
        // PTT-5 copies other's content, so after resume there are two groups: same1 with same2,
        // and other with PTT-5.
        write(new File(NOTES, "201903"), "PTT-5.opus", "other voice");
        controller.pause().resume();
        idleUntil(() -> dupTab.items.size() == 2);
    }

    @Test
    public void emptyFolderShowsThePlaceholderOnBothTabs() throws Exception {
        // Only an empty dated folder exists, so both loads return nothing and each tab must show
        // its placeholder.
        new File(NOTES, "201901").mkdirs();
        launch(0, 0);
        assertEquals(View.VISIBLE, fileTab.emptyView.getVisibility());
        assertEquals(View.VISIBLE, dupTab.emptyView.getVisibility());
    }

    @Test
    public void fileTabPullToRefreshRereadsTheFolderOnlyAtTheTop() throws Exception {
        // 30 distinct notes spread round-robin over 20190, 20191 and 20192, ten each: enough rows
        // to scroll, and no duplicate groups.
        for (int i = 0; i < 30; i++) write(new File(NOTES, "2019" + (i % 3)), "PTT-" + i + ".opus", "voice " + i);
        launch(30, 0);
        // Written after launch, so only the pull's reload can bring the count to 31.
        write(new File(NOTES, "20190"), "PTT-new.opus", "new voice");
        pullToRefresh(fileTab.gridView, fileTab.swipeLayout, () -> fileTab.items.size() == 31);
    }

    @Test
    public void duplicateTabPullToRefreshRereadsTheFolderOnlyAtTheTop() throws Exception {
        // Each of 30 names is written with the same content in 20191 and 20192, giving 60 notes in
        // 30 groups of two.
        for (int i = 0; i < 30; i++) {
            write(new File(NOTES, "20191"), "PTT-" + i + ".opus", "voice " + i);
            write(new File(NOTES, "20192"), "PTT-" + i + ".opus", "voice " + i);
        }
        launch(60, 30);
        // A third copy of "voice 0" in 20193; the reload is seen once some group grows to three
        // paths.
        write(new File(NOTES, "20193"), "PTT-new.opus", "voice 0");
        pullToRefresh(dupTab.gridView, dupTab.swipeLayout,
                () -> dupTab.items.stream().anyMatch(g -> g.paths.size() == 3));
    }

    @Test
    public void tappingANotePlaysItOnBothTabs() throws Exception {
        makeNotes();
        launch(3, 1);
        // On the file tab the played URI ends with the tapped item's file name; on the duplicate
        // tab it ends with the group's name path.
        Intent intent = play(fileTab.gridView, 1);
        assertTrue(intent.getData().getPath().endsWith(new File(fileTab.items.get(1).path).getName()));
        intent = play(dupTab.gridView, 0);
        assertTrue(intent.getData().getPath().endsWith(new File(dupTab.items.get(0).name).getName()));
    }

    @Test
    public void fabDeletesEveryNoteOfTheFileTab() throws Exception {
        makeNotes();
        launch(3, 1);
        // Confirming the fab dialog deletes every listed note, empties the list and shows the
        // placeholder once the progress dialog closes.
        fileTab.getView().findViewById(R.id.fab).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> fileTab.items.isEmpty() && !fileTab.progressDialog.isShowing());
        idle(600);
        assertFalse(same1.exists() || same2.exists() || other.exists());
        assertEquals(View.VISIBLE, fileTab.emptyView.getVisibility());
    }

    @Test
    public void fabClearsDuplicatesKeepingTheGroupsOwnCopy() throws Exception {
        makeNotes();
        launch(3, 1);
        // The group's name is the copy that must survive; the other member of the pair goes, and
        // the unique note stays.
        String kept = dupTab.items.get(0).name;
        dupTab.getView().findViewById(R.id.fab).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> dupTab.items.isEmpty() && !dupTab.progressDialog.isShowing());
        idle(600);
        assertTrue(new File(kept).exists());
        // Whichever of same1 and same2 is not the kept name must be gone.
        assertFalse((same1.getPath().equals(kept) ? same2 : same1).exists());
        assertTrue(other.exists());
        assertEquals(View.VISIBLE, dupTab.emptyView.getVisibility());
    }

    @Test
    public void cancelledDialogsDeleteNothing() throws Exception {
        makeNotes();
        launch(3, 1);
        fileTab.getView().findViewById(R.id.fab).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        dupTab.getView().findViewById(R.id.fab).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Checking a row starts the file tab's action mode, which the delete menu call needs to be
        // non-null.
        fileTab.gridView.setItemChecked(0, true);
        menu(VoiceNotesFileFragment.actionMode, R.id.delete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        idle(600);
        assertTrue(same1.exists() && same2.exists() && other.exists());
        assertEquals(3, fileTab.items.size());
        assertEquals(1, dupTab.items.size());
        // Cancel ends the selection.
        assertEquals(0, fileTab.gridView.getCheckedItemCount());
        assertEquals(0, fileTab.adapter.selectedItems.size());
        assertEquals(View.VISIBLE, fileTab.getView().findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void fileTabSelectionCountsSharesAndDeletes() throws Exception {
        makeNotes();
        launch(3, 1);
        // Rows 0 and 2 are selected; their paths are kept so deletion can be checked on disk.
        String first = fileTab.items.get(0).path, second = fileTab.items.get(2).path;
        fileTab.gridView.setItemChecked(0, true);
        fileTab.gridView.setItemChecked(2, true);
        // The action mode title shows the checked count, and the fab hides while rows are
        // selected.
        assertEquals("2", VoiceNotesFileFragment.actionMode.getTitle().toString());
        assertEquals(View.GONE, fileTab.getView().findViewById(R.id.fab).getVisibility());
        menu(VoiceNotesFileFragment.actionMode, R.id.share);
        assertEquals(2, shared().size());
        menu(VoiceNotesFileFragment.actionMode, R.id.delete);
        // The positive answer runs inside holdingAsyncTasks with only 10 ms of looper time, so the
        // next check sees the adapter before the deletion result is applied.
        holdingAsyncTasks(() -> { answer(DialogInterface.BUTTON_POSITIVE); idle(10); });
        // The files are gone, but the list the grid reads changes only on the UI thread.
        assertEquals(3, fileTab.adapter.getCount());
        // One note of the three remains, and the fab returns once the selection ends.
        idleUntil(() -> fileTab.items.size() == 1 && !fileTab.progressDialog.isShowing());
        assertFalse(new File(first).exists() || new File(second).exists());
        assertEquals(View.VISIBLE, fileTab.getView().findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void duplicateTabSelectionCountsSharesAndDeletesTheGroupsOwnCopy() throws Exception {
        makeNotes();
        launch(3, 1);
        // The group's name path is what share and delete act on. The share carries one URI ending
        // with it; after delete that file is gone while the other copy stays.
        String name = dupTab.items.get(0).name;
        dupTab.gridView.setItemChecked(0, true);
        assertEquals("1", VoiceNotesDuplicateFragment.actionMode.getTitle().toString());
        menu(VoiceNotesDuplicateFragment.actionMode, R.id.share);
        ArrayList<Uri> uris = shared();
        assertEquals(1, uris.size());
        assertTrue(uris.get(0).getPath().endsWith(new File(name).getName()));
        menu(VoiceNotesDuplicateFragment.actionMode, R.id.delete);
        holdingAsyncTasks(() -> { answer(DialogInterface.BUTTON_POSITIVE); idle(10); });
        // The adapter still shows the one group until the result is applied on the UI thread.
        assertEquals(1, dupTab.adapter.getCount());
        idleUntil(() -> dupTab.items.isEmpty() && !dupTab.progressDialog.isShowing());
        assertFalse(new File(name).exists());
        assertTrue(same1.exists() || same2.exists());
    }

    @Test
    public void selectAllAfterTheLastRowSelectsEveryRowOnBothTabs() throws Exception {
        makeNotes();
        // PTT-4 copies other's content, giving 4 notes in 2 groups.
        write(new File(NOTES, "201903"), "PTT-4.opus", "other voice");
        launch(4, 2);
        // The mode is started from the last row, 3, and select_all must then cover all four rows,
        // with title "4" and 4 shared URIs.
        fileTab.gridView.setItemChecked(3, true);
        menu(VoiceNotesFileFragment.actionMode, R.id.select_all);
        assertEquals("4", VoiceNotesFileFragment.actionMode.getTitle().toString());
        assertEquals(4, fileTab.adapter.selectedItems.size());
        menu(VoiceNotesFileFragment.actionMode, R.id.share);
        assertEquals(4, shared().size());
        // Ending the file tab's mode before the duplicate tab starts its own.
        VoiceNotesFileFragment.actionMode.finish();

        // Row 1 is the last duplicate row, and select_all must again take both groups.
        dupTab.gridView.setItemChecked(1, true);
        menu(VoiceNotesDuplicateFragment.actionMode, R.id.select_all);
        assertEquals("2", VoiceNotesDuplicateFragment.actionMode.getTitle().toString());
        menu(VoiceNotesDuplicateFragment.actionMode, R.id.share);
        assertEquals(2, shared().size());
    }

    @Test
    public void switchingTabsEndsTheOtherTabsSelection() throws Exception {
        makeNotes();
        launch(3, 1);
        fileTab.gridView.setItemChecked(0, true);
        // Moving the pager to the duplicate tab must clear the file tab's checked rows and adapter
        // selection; the reverse move must clear the duplicate tab's.
        activity.viewPager.setCurrentItem(1);
        idle(100);
        assertEquals(0, fileTab.gridView.getCheckedItemCount());
        assertEquals(0, fileTab.adapter.selectedItems.size());

        dupTab.gridView.setItemChecked(0, true);
        activity.viewPager.setCurrentItem(0);
        idle(100);
        assertEquals(0, dupTab.gridView.getCheckedItemCount());
        assertEquals(0, dupTab.adapter.selectedItems.size());
    }
}
