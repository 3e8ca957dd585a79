/*
 * Drives Activity3 under Robolectric with the documents flag and checks its three document tabs
 * (received files, sent files and duplicate groups) against files written into freshly reset
 * storage. Each test writes files, then calls launch, which waits until all three adapters hold
 * the expected counts and no spinner is turning. Small helpers then reach each tab by index 0, 1
 * or 2 to get its fragment, grid, adapter, swipe layout or static action mode. Dialogs are taken
 * as the latest one Robolectric saw and answered by button, and disk state is read back with
 * names.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import org.robolectric.shadows.ShadowDialog;
import androidx.appcompat.app.AlertDialog;
import android.view.ActionMode;
import android.content.DialogInterface;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.billing.PurchaseStore;
import app.files.model.MediaFile;
import app.files.model.PathGroup;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.Activity3;

/** The Documents tabs of Activity3 (flag "6"): Received, Sent, Duplicate, on files made in the external storage. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTabsTest {
    /**
     * Received documents go in DOCS and sent ones in SENT; the open test expects a sent file's uri
     * path to end in "Sent/" plus the name.
     */
    private static final File DOCS = WhatsAppFolders.documents;
    private static final File SENT = WhatsAppFolders.sentDocuments;
    private ActivityController<Activity3> controller;
    private Activity3 activity;

    /**
     * Runs both before and after each test. The three action modes are static fields and outlive
     * an activity, so a selection left open by one test would otherwise leak into the next.
     */
    @Before
    @After
    public void clean() {
        freshStorage();
        // A chained assignment that clears all three tabs' static modes at once.
        DocumentsReceivedFragment.actionMode = DocumentsSentFragment.actionMode = DocumentsDuplicateFragment.actionMode = null;
    }

    /** Starts Activity3 with the Documents flag and waits until every tab shows its list (or its placeholder). */
    private void launch(int received, int sent, int groups) throws Exception {
        // Ad-free, as a buyer: the blank banner stand-in would otherwise take the pager's height.
        new PurchaseStore(RuntimeEnvironment.getApplication()).setPurchased(true);
        Intent intent = new Intent().putExtra(WhatsAppFolders.checkFlag, "6");
        controller = Robolectric.buildActivity(Activity3.class, intent).setup();
        activity = controller.get();
        // The counts alone are not enough, because a count can already match while a reload is
        // still running; so the wait also requires that every spinner has stopped.
        idleUntil(() -> tab(0).getCount() == received && tab(1).getCount() == sent && tab(2).getCount() == groups
                && !refreshing(0) && !refreshing(1) && !refreshing(2));
        // Gives delayed main-looper work queued after the lists land 600 ms to run before the test
        // asserts anything.
        settle(600);
    }

    private static void settle(long ms) {
        // Advances the paused main looper's clock by ms and runs everything that falls due, so
        // delayed posts fire without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Fragment fragment(int tab) {
        // The tab index picks the fragment class (0 received, 1 sent, 2 duplicate); fragments are
        // matched by type rather than by pager tag.
        Class<?> type = new Class<?>[]{DocumentsReceivedFragment.class, DocumentsSentFragment.class, DocumentsDuplicateFragment.class}[tab];
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    private GridView grid(int tab) {
        return fragment(tab).getView().findViewById(R.id.grid);
    }

    private android.widget.ListAdapter tab(int tab) {
        return grid(tab).getAdapter();
    }

    private boolean refreshing(int tab) {
        return ((SwipeRefreshLayout) fragment(tab).getView().findViewById(R.id.swipe_layout)).isRefreshing();
    }

    private View view(int tab, int id) {
        return fragment(tab).getView().findViewById(id);
    }

    /**
     * Switches page without smooth scrolling so the change is immediate; the 100 ms settle lets
     * page-change listeners run.
     */
    private void showTab(int tab) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(tab, false);
        settle(100);
    }

    /** The file a row stands for: the file itself, or the copy its duplicate group names. */
    private String row(int tab, int position) {
        Object item = tab(tab).getItem(position);
        // Duplicate rows are PathGroup items named after one copy, while the other tabs hold
        // MediaFile; only the bare name is kept, e.g. "a.pdf".
        return new File(tab == 2 ? ((PathGroup) item).name : ((MediaFile) item).path).getName();
    }

    private int position(int tab, String suffix) {
        // Returns the first row whose name ends with the suffix, e.g. ".zip" finds c.zip on tab 0;
        // it fails the test if none matches.
        for (int i = 0; i < tab(tab).getCount(); i++) if (row(tab, i).endsWith(suffix)) return i;
        throw new AssertionError(suffix + " not on tab " + tab);
    }

    /** Holds a finger on a row until the grid's long press starts the selection. */
    private void longPress(int tab, int position) {
        GridView grid = grid(tab);
        // Grid children are indexed from the first visible row, so the position is shifted by it;
        // a row scrolled off screen gives no child.
        View row = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the press 200 ms past the long-press timeout, so the long press fires before the
        // finger lifts.
        settle(ViewConfiguration.getLongPressTimeout() + 200);
        // Lifts with the same down time so the grid sees one complete gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle(10);
    }


    /** Pulls the tab down: the spinner shows and the layout calls the tab's own refresh listener. */
    private void pull(int tab) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(tab, R.id.swipe_layout);
        // setRefreshing only shows the spinner and does not notify anyone, so the private
        // mListener is fetched by reflection and called the way a real drag would call it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        settle(400);
    }

    /** Received: 3 files (a pair of copies); Sent: 2; Duplicate: the pair. */
    private void writeFiles() throws Exception {
        // a.pdf and b.pdf share their content and form the one duplicate group that launch(3, 2,
        // 1) waits for; c.zip's content differs.
        write(DOCS, "a.pdf", "same");
        write(DOCS, "b.pdf", "same");
        write(DOCS, "c.zip", "other");
        write(SENT, "s1.docx", "sent one");
        write(SENT, "s2.apk", "sent two");
    }

    private static AlertDialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog);
        return (AlertDialog) d;
    }

    private static void answer(AlertDialog d, int button) {
        // Asserting the dialog is still showing makes an answer to an already closed dialog fail
        // the test.
        assertTrue(d.isShowing());
        d.getButton(button).performClick();
        settle(10);
    }

    private static List<String> names(File dir) {
        List<String> out = new ArrayList<>();
        File[] files = dir.listFiles();
        // listFiles gives null for a missing folder, which yields an empty list; folders are
        // skipped, and the sort lets the result be compared to a list literal.
        if (files != null) for (File f : files) if (f.isFile()) out.add(f.getName());
        java.util.Collections.sort(out);
        return out;
    }

    private static ActionMode mode(int tab) {
        // Reads the tab's static action mode, which stays null until a long press starts a
        // selection.
        return new ActionMode[]{DocumentsReceivedFragment.actionMode, DocumentsSentFragment.actionMode, DocumentsDuplicateFragment.actionMode}[tab];
    }

    private static void menu(int tab, int id) {
        // performIdentifierAction returns true only when the menu item was handled, so an
        // unhandled item fails the test.
        assertTrue(mode(tab).getMenu().performIdentifierAction(id, 0));
        settle(10);
    }


    @Test
    public void listsEachTabAndFollowsTheDiskOnResume() throws Exception {
        writeFiles();
        launch(3, 2, 1);
        assertEquals(List.of("a.pdf", "b.pdf", "c.zip"), sorted(0));
        assertEquals(List.of("s1.docx", "s2.apk"), sorted(1));
        List<String> pair = new ArrayList<>();
        for (String path : ((PathGroup) tab(2).getItem(0)).paths) pair.add(new File(path).getName());
        java.util.Collections.sort(pair);
        assertEquals(List.of("a.pdf", "b.pdf"), pair);
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(View.GONE, view(tab, R.id.hide_nofile).getVisibility());
            // Every row is laid out as a child, so child 0 is also adapter row 0.
            assertEquals(tab(tab).getCount(), grid(tab).getChildCount());
            String label = ((TextView) grid(tab).getChildAt(0).findViewById(R.id.txt_file_name)).getText().toString();
            String ext = row(tab, 0).substring(row(tab, 0).lastIndexOf('.') + 1);
            // The label starts with the upper-cased extension and a line break, with docx shown as
            // "DOC"; tab 2's row 0 is the pdf pair.
            assertTrue(label, label.startsWith((ext.equals("docx") ? "DOC" : ext.toUpperCase()) + "\n"));
        }
        // The group row's counter shows how many copies the group holds, here the 2 pdfs.
        assertEquals("2", ((TextView) grid(2).getChildAt(0).findViewById(R.id.txtCount)).getText().toString());

        write(DOCS, "d.rar", "new");
        write(SENT, "s3.pdf", "sent three");
        write(DOCS, "e.rar", "new");
        // d.rar and e.rar share content, so after pause and resume the new scan gives received
        // 3+2=5, sent 2+1=3 and groups 1+1=2.
        controller.pause().resume();
        idleUntil(() -> tab(0).getCount() == 5 && tab(1).getCount() == 3 && tab(2).getCount() == 2);
    }

    private List<String> sorted(int tab) {
        // Collects the names and sorts them so the check does not depend on the adapter's order.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tab(tab).getCount(); i++) out.add(row(tab, i));
        java.util.Collections.sort(out);
        return out;
    }

    @Test
    public void emptyFoldersShowThePlaceholderOnEveryTab() throws Exception {
        // The folders exist but are empty, which is a different case from the folders being
        // missing.
        DOCS.mkdirs();
        SENT.mkdirs();
        launch(0, 0, 0);
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(View.VISIBLE, view(tab, R.id.hide_nofile).getVisibility());
        }
    }

    @Test
    public void pullToRefreshReloadsAndScrollingEnablesItOnlyAtTheTop() throws Exception {
        // Each pair of DOCS files shares content, giving 30 received files and 15 groups; every
        // SENT file has distinct content, giving 30 sent files.
        for (int i = 0; i < 15; i++) {
            write(DOCS, "p" + i + "a.pdf", "copy " + i);
            write(DOCS, "p" + i + "b.pdf", "copy " + i);
            write(SENT, "s" + i + "a.pdf", "sent " + i);
            write(SENT, "s" + i + "b.pdf", "sent b " + i);
        }
        launch(30, 30, 15);
        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(tab, R.id.swipe_layout);
            // Scrolling 300 px away from the top must disable pull-to-refresh; scrolling 3000 px
            // back brings the grid to the top and enables it again.
            grid(tab).scrollListBy(300);
            settle(50);
            assertFalse("tab " + tab, swipe.isEnabled());
            grid(tab).scrollListBy(-3000);
            settle(50);
            assertTrue("tab " + tab, swipe.isEnabled());
        }
        // n1 and n2 form one new group and n3 is sent, so after a pull tab 0 gains 2 rows while
        // tabs 1 and 2 gain 1 each, as the expected count encodes.
        write(DOCS, "n1.pdf", "new");
        write(DOCS, "n2.pdf", "new");
        write(SENT, "n3.pdf", "new sent");
        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            int before = tab(tab).getCount();
            pull(tab);
            // Right after the pull the count is unchanged and the spinner is still on, so the
            // reload finishes later and is waited for below.
            assertEquals("tab " + tab, before, tab(tab).getCount());
            assertTrue(refreshing(tab));
            settle(1000);
            final int t = tab;
            idleUntil(() -> tab(t).getCount() == before + (t == 0 ? 2 : 1) && !refreshing(t));
        }
    }

    @Test
    public void openingADocumentUsesItsTypeOrShowsTheToast() throws Exception {
        writeFiles();
        // The two text files share content and form a second group, hence launch(5, 3, 2).
        write(DOCS, "notes.txt", "text");
        write(DOCS, "notes2.txt", "text");
        write(SENT, "s3.txt", "sent text");
        launch(5, 3, 2);
        // The extension each tab opens and the MIME type it must carry: tab 0 the zip, tab 1 the
        // docx, tab 2 the pdf group.
        String[][] known = {{".zip", "application/zip"}, {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"}, {".pdf", "application/pdf"}};
        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            int p = position(tab, known[tab][0]);
            String name = row(tab, p);
            grid(tab).performItemClick(grid(tab).getChildAt(p), p, p);
            settle(300);
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertNotNull("tab " + tab, open);
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(known[tab][1], open.getType());
            Uri uri = open.getData();
            assertEquals("content", uri.getScheme());
            assertEquals("com.zenrolio.whatscleaner.my.package.name.provider", uri.getAuthority());
            assertTrue(uri.getPath(), uri.getPath().endsWith("/WhatsApp Documents/" + (tab == 1 ? "Sent/" : "") + name));
            assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

            ShadowToast.reset();
            // Each tab also holds a text file; tapping it must start no activity and show the
            // toast instead.
            p = position(tab, ".txt");
            grid(tab).performItemClick(grid(tab).getChildAt(p), p, p);
            settle(300);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("You cannot open zip file", ShadowToast.getTextOfLatestToast());
        }
    }

    private android.app.ProgressDialog progress(int tab) {
        Fragment f = fragment(tab);
        return tab == 0 ? ((DocumentsReceivedFragment) f).progressDialog
                : tab == 1 ? ((DocumentsSentFragment) f).progressDialog : ((DocumentsDuplicateFragment) f).progressDialog;
    }

    /** Lets the reload that opening a dialog starts land, as a user reading it would. */
    private static void settleLoads() throws Exception {
        // Real sleeps let work on other threads run, and each idle then delivers what that work
        // posted to the main looper; five 40 ms rounds bound the wait.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(40);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static AlertDialog dialog(String message) throws Exception {
        settleLoads();
        AlertDialog d = latestDialog();
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    @Test
    public void fabDeletesAllOrClearsDuplicatesOnlyOnceConfirmed() throws Exception {
        writeFiles();
        // d.zip copies c.zip, making a second group: 4 received files, 2 sent, 2 groups.
        write(DOCS, "d.zip", "other");
        launch(4, 2, 2);
        String[] messages = {"Do you want to delete all received document files?",
                "Do you want to delete all sent document files?", "Do you want to delete all duplicate document files?"};
        // The names the two groups go by are the copies that clearing duplicates must leave
        // behind.
        List<String> kept = new ArrayList<>(List.of(row(2, 0), row(2, 1)));
        java.util.Collections.sort(kept);
        // The duplicate tab goes first, while received still holds all 4 files; the cancel check
        // then expects 4 in DOCS for tab 2 and 2 otherwise.
        int[] order = {2, 0, 1};
        for (int tab : order) {
            showTab(tab);
            view(tab, R.id.fab).performClick();
            answer(dialog(messages[tab]), DialogInterface.BUTTON_NEGATIVE);
            settleLoads();
            assertEquals(tab == 2 ? 4 : 2, names(tab == 1 ? SENT : DOCS).size());
            view(tab, R.id.fab).performClick();
            answer(dialog(messages[tab]), DialogInterface.BUTTON_POSITIVE);
            android.app.ProgressDialog bar = progress(tab);
            idleUntil(() -> !bar.isShowing());
            // Each run deletes two files: one spare per group, the 2 remaining received files, or
            // the 2 sent files.
            assertEquals("Deleting... 2/2", shadowOf(bar).getMessage().toString());
            final int t = tab;
            idleUntil(() -> tab(t).getCount() == 0);
            settle(600);
            assertEquals(View.VISIBLE, view(tab, R.id.hide_nofile).getVisibility());
            // Clearing duplicates leaves exactly the file each group was named after.
            if (tab == 2) assertEquals(kept, names(DOCS));
        }
        assertEquals(List.of(), names(DOCS));
        assertEquals(List.of(), names(SENT));
    }

    @Test
    public void selectionCountsSharesAndDeletesOrCancels() throws Exception {
        // Three content pairs in DOCS and three distinct sent files give 6 received files, 3 sent
        // and 3 groups.
        for (int i = 0; i < 3; i++) {
            write(DOCS, "a" + i + ".pdf", "copy " + i);
            write(DOCS, "b" + i + ".pdf", "copy " + i);
            write(SENT, "s" + i + ".pdf", "sent " + i);
        }
        launch(6, 3, 3);
        int[] order = {2, 1, 0};
        // Files left in the tab's own folder after selecting all and deleting, indexed by tab:
        // clearing the 3 groups keeps one copy each.
        int[] left = {0, 0, 3};
        for (int tab : order) {
            showTab(tab);
            longPress(tab, 0);
            ActionMode mode = mode(tab);
            assertNotNull("tab " + tab, mode);
            assertEquals("1", mode.getTitle().toString());
            // While a selection is open the delete-all button is hidden.
            assertEquals(View.GONE, view(tab, R.id.fab).getVisibility());
            grid(tab).performItemClick(grid(tab).getChildAt(1), 1, 1);
            assertEquals("2", mode.getTitle().toString());

            menu(tab, R.id.share);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

            menu(tab, R.id.delete);
            answer(dialog("Do you want to delete selected Documents files"), DialogInterface.BUTTON_NEGATIVE);
            assertEquals(View.VISIBLE, view(tab, R.id.fab).getVisibility());
            assertEquals(0, grid(tab).getCheckedItemCount());
            // After cancelling, nothing is deleted. The offset undoes earlier rounds: first 6+3-3,
            // after duplicates 3+3+0, after sent 3+0+3, each equal to 6.
            assertEquals(6, names(DOCS).size() + names(SENT).size() + (tab == 2 ? -3 : tab == 1 ? 0 : 3));

            settleLoads();
            settle(100);
            // Received still listed the 3 copies the Duplicate tab deleted (a page switch does not resume it):
            // the reload the dialog started brings every tab to the 3 files or groups on disk.
            int n = tab(tab).getCount();
            assertEquals(3, n);
            // Long-pressing the last row starts a selection, then select all makes the title equal
            // the row count.
            longPress(tab, n - 1);
            menu(tab, R.id.select_all);
            assertEquals(String.valueOf(n), mode(tab).getTitle().toString());
            menu(tab, R.id.delete);
            AlertDialog confirm = dialog("Do you want to delete selected Documents files");
            // The confirmation is answered inside holdingAsyncTasks, so the adapter can be checked
            // before the deletion's UI-thread update runs.
            holdingAsyncTasks(() -> answer(confirm, DialogInterface.BUTTON_POSITIVE));
            // The files are gone, but the list the grid reads changes only on the UI thread.
            assertEquals(n, tab(tab).getCount());
            final int t = tab;
            // Waits until the tab's folder reaches its expected remainder and the progress bar has
            // closed.
            idleUntil(() -> names(t == 1 ? SENT : DOCS).size() == left[t] && !progress(t).isShowing());
            assertEquals("Deleting... " + n + "/" + n, shadowOf(progress(tab)).getMessage().toString());
            assertEquals(View.VISIBLE, view(tab, R.id.fab).getVisibility());
            settleLoads();
            settle(600);
            assertEquals(0, tab(tab).getCount());
            assertEquals(View.VISIBLE, view(tab, R.id.hide_nofile).getVisibility());
        }
    }

    @Test
    public void switchingTabsEndsTheOtherTabsSelections() throws Exception {
        writeFiles();
        launch(3, 2, 1);
        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            longPress(tab, 0);
            assertEquals(View.GONE, view(tab, R.id.fab).getVisibility());
            showTab((tab + 1) % 3);
            assertEquals(View.VISIBLE, view(tab, R.id.fab).getVisibility());
            assertEquals(0, grid(tab).getCheckedItemCount());
        }
    }
}
