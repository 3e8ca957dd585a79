/*
 * Tests the summary screen's five cards against real files written into the WhatsApp folder
 * locations on Robolectric's external storage. Storage is wiped around every test, fill gives each
 * card a file set whose counts differ from every other card's, and launch waits until the screen's
 * background counts have finished. Cards are addressed by an index k into parallel arrays of
 * expected label prefixes and view ids, so an index must mean the same card in every array.
 * Deletes are started from the card's dialog and awaited with flush before file existence is
 * checked.
 */
package app.zenrolio.whatscleaner;

import static app.TestSupport.freshStorage;
import static android.os.Looper.getMainLooper;
import static app.TestSupport.idleUntil;
import static app.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.files.model.WhatsAppFolders;

/** The summary screen, started directly, on files made in the external storage. Cards: images, videos, audios, documents, voices. */
@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {
    /**
     * Each array is indexed by card: 0 images, 1 videos, 2 audios, 3 documents, 4 voices; the
     * strings are the exact prefixes the screen writes before each number.
     */
    private static final String[] TOTAL = {"Total Images: ", "Total Video: ", "Total Audios: ", "Total Documents: ", "Total Voices: "};
    private static final String[] DUP = {"Duplicate Images: ", "Duplicate Videos: ", "Duplicate Audios: ", "Duplicate Documents: ", "Duplicate Voices: "};
    /**
     * Dialog titles exactly as the screen shows them, including the lower-case voices.
     */
    private static final String[] NAME = {"Images", "Videos", "Audios", "Documents", "voices"};
    private static final int[] TOTAL_ID = {R.id.txtImageCount, R.id.txtVideoCount, R.id.txtAudioCount, R.id.txtDocCount, R.id.txtVoiceCount};
    private static final int[] DUP_ID = {R.id.txtImageDCount, R.id.txtVideoDCount, R.id.txtAudioDCount, R.id.txtDocDCount, R.id.txtVoiceDCount};
    private static final int[] BAR_ID = {R.id.ImageProgressBar, R.id.VideoProgressBar, R.id.AudioProgressBar, R.id.DocProgressBar, R.id.VoiceProgressBar};
    private static final int[] DELETE_ID = {R.id.btnImageDelete, R.id.btnVideoDelete, R.id.btnAudioDelete, R.id.btnDocDelete, R.id.btnVoiceDelete};
    private static final int[] EXPLORE_ID = {R.id.btnImageExplore, R.id.btnVideoExplore, R.id.btnAudioExplore, R.id.btnDocExplore, R.id.btnVoiceExplore};
    private static final int[] REFRESH_ID = {R.id.btnImageRefresh, R.id.btnVideoRefresh, R.id.btnAudioRefresh, R.id.btnDocRefresh, R.id.btnVoiceRefresh};

    /** Where each card's received files go (voice notes in a dated subfolder), and its Sent folder (none for voices). */
    private static File dir(int k) {
        // The voice files for index 4 sit one level below voiceNotes, so the voice count must look
        // inside subfolders.
        return new File[]{WhatsAppFolders.images, WhatsAppFolders.video, WhatsAppFolders.audio, WhatsAppFolders.documents,
                new File(WhatsAppFolders.voiceNotes, "202401")}[k];
    }

    private static File sent(int k) {
        // Null for voices, and every caller checks for null before writing to or asserting on a
        // Sent folder.
        return new File[]{WhatsAppFolders.sentImages, WhatsAppFolders.sentVideo, WhatsAppFolders.sentAudio, WhatsAppFolders.sentDocuments, null}[k];
    }

    @Before
    @After
    public void clean() {
        // Running both before and after keeps one test's files out of the next test.
        freshStorage();
    }

    /**
     * Card k gets k + 1 pairs of copies (g0a/g0b ...) and one single file in its folder, and one file in Sent/:
     * totals 4, 6, 8, 10, 11 and duplicates 1..5, so a card counting another card's folder shows.
     */
    private static List<File> fill(int k) throws Exception {
        // The pairs share contents k-g, which makes them duplicates of each other and distinct
        // from every other group and card. For example, card 2 gets g0a/b, g1a/b, g2a/b, single
        // and sent: 8 files in total and 3 duplicate groups, so the duplicate figure counts
        // groups, not extra copies.
        List<File> files = new ArrayList<>();
        for (int g = 0; g <= k; g++) {
            files.add(write(dir(k), "g" + g + "a.bin", k + "-" + g));
            files.add(write(dir(k), "g" + g + "b.bin", k + "-" + g));
        }
        files.add(write(dir(k), "single.bin", k + "-single"));
        // The Sent file is included in the card's total, which is why voices, with no Sent folder,
        // have 11 files instead of the 12 given by 2k+4.
        if (sent(k) != null) files.add(write(sent(k), "sent.bin", k + "-sent"));
        return files;
    }

    private static SummaryActivity launch() throws Exception {
        SummaryActivity activity = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        // The regex needs a trailing number, so a label shown before its count is ready does not
        // satisfy the wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the five counts run one after another; voices is the last
        TextView last = activity.findViewById(R.id.txtVoiceDCount);
        idleUntil(() -> last.getText().toString().matches(".*: \\d+"));
        return activity;
    }

    private static String text(SummaryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog open(SummaryActivity activity, int k) {
        // ShadowAlertDialog keeps only the latest dialog, so after the click and idle this returns
        // the dialog that was just opened.
        activity.findViewById(DELETE_ID[k]).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** AsyncTasks run one at a time: once a count started now has shown, the deletes started before it are done. */
    private static void flush(SummaryActivity activity) throws Exception {
        // Clearing the text first makes a non-empty length prove that this refresh has finished,
        // not an earlier count that wrote the same value.
        TextView total = activity.findViewById(R.id.txtImageCount);
        total.setText("");
        activity.findViewById(R.id.btnImageRefresh).performClick();
        idleUntil(() -> total.length() > 0);
    }

    @Test
    public void eachCardCountsItsOwnFolderOnResumeAndOnRefresh() throws Exception {
        for (int k = 0; k < 5; k++) fill(k);
        SummaryActivity activity = launch();
        for (int k = 0; k < 5; k++) {
            // Totals are 2k+4 (images 4, videos 6, audios 8, documents 10), except voices with 11;
            // duplicates are k+1.
            assertEquals(TOTAL[k] + (k == 4 ? 11 : 2 * k + 4), text(activity, TOTAL_ID[k]));
            assertEquals(DUP[k] + (k + 1), text(activity, DUP_ID[k]));
            assertEquals(View.GONE, activity.findViewById(BAR_ID[k]).getVisibility());
        }
        for (int k = 0; k < 5; k++) {
            // Content k-0 matches group 0, so the total rises by one while the number of duplicate
            // groups stays the same.
            write(dir(k), "more.bin", k + "-0");   // one more file, a third copy of group 0
            activity.findViewById(REFRESH_ID[k]).performClick();
            // The progress bar must show as soon as the click happens, before the looper runs the
            // count.
            assertEquals(View.VISIBLE, activity.findViewById(BAR_ID[k]).getVisibility());
            // For example, documents (k 3) go from 10 to 11.
            String expected = TOTAL[k] + (k == 4 ? 12 : 2 * k + 5);
            int id = TOTAL_ID[k];
            // id and expected are copied into locals because the lambda needs effectively final
            // values.
            idleUntil(() -> text(activity, id).equals(expected));
            assertEquals(DUP[k] + (k + 1), text(activity, DUP_ID[k]));
            assertEquals(View.GONE, activity.findViewById(BAR_ID[k]).getVisibility());
        }
    }

    @Test
    public void exploreButtonsOpenTheCardsScreenWithItsFlag() throws Exception {
        SummaryActivity activity = launch();
        // Voices open Activity2 and the other cards open Activity3; each card's flag string must
        // match what the screen puts in Check_Flag.
        String[] screen = {"Activity3", "Activity3", "Activity3", "Activity3", "Activity2"};
        String[] flag = {"0", "2", "1", "6", "3"};
        for (int k = 0; k < 5; k++) {
            activity.findViewById(EXPLORE_ID[k]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // card's start.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("app.zenrolio.whatscleaner." + screen[k], intent.getComponent().getClassName());
            assertEquals(flag[k], intent.getStringExtra("Check_Flag"));
        }
    }

    @Test
    public void deleteDialogShowsTheCardsTextsAndCloseDismissesIt() throws Exception {
        SummaryActivity activity = launch();
        for (int k = 0; k < 5; k++) {
            AlertDialog dialog = open(activity, k);
            assertTrue(dialog.isShowing());
            assertEquals(NAME[k], ((TextView) dialog.findViewById(R.id.txtName)).getText().toString());
            // The sent/received checkbox row is hidden only for voices, which have no Sent folder.
            assertEquals(k == 4 ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.layoutRS).getVisibility());
            assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // The positive button is the dialog's Close button and must only dismiss the dialog.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void dismissingTheDialogRerunsTheCardsCount() throws Exception {
        SummaryActivity activity = launch();
        for (int k = 0; k < 5; k++) {
            AlertDialog dialog = open(activity, k);
            // The file is written while the dialog is still open, so a total of 1 can only come
            // from the count that runs on dismiss; nothing else was filled in this test.
            write(dir(k), "new.bin", "new");
            dialog.dismiss();
            String expected = TOTAL[k] + 1;
            int id = TOTAL_ID[k];
            idleUntil(() -> text(activity, id).equals(expected));
        }
    }

    @Test
    public void deleteAllDeletesEveryFileOfTheCardKeepingTheFolders() throws Exception {
        List<List<File>> files = new ArrayList<>();
        for (int k = 0; k < 5; k++) files.add(fill(k));
        SummaryActivity activity = launch();
        for (int k = 0; k < 5; k++) {
            // After Delete All, every file the card owned is gone, including its Sent file, but
            // its folders remain.
            click(open(activity, k), R.id.btnAllDelete);
            flush(activity);
            for (File f : files.get(k)) assertFalse(f.getPath(), f.exists());
            assertTrue(dir(k).isDirectory());
            if (sent(k) != null) assertTrue(sent(k).isDirectory());
            // Checking the next card's files catches a card that deletes from a folder it does not
            // own.
            if (k < 4) for (File f : files.get(k + 1)) assertTrue(f.getPath(), f.exists()); // the next card untouched
        }
    }

    @Test
    public void deleteDuplicatesKeepsTheLastPathOfEachGroup() throws Exception {
        List<List<File>> files = new ArrayList<>();
        for (int k = 0; k < 5; k++) files.add(fill(k));
        SummaryActivity activity = launch();
        for (int k = 0; k < 5; k++) {
            // the loader lists a group's paths in the folder's listing order; the last is kept
            List<File> listed = Arrays.asList(dir(k).listFiles());
            List<File> kept = new ArrayList<>();
            for (int g = 0; g <= k; g++) {
                File a = new File(dir(k), "g" + g + "a.bin"), b = new File(dir(k), "g" + g + "b.bin");
                // Of the two copies, the one listed later is the one that must survive.
                kept.add(listed.indexOf(a) > listed.indexOf(b) ? a : b);
            }
            click(open(activity, k), R.id.btnDupDelete);
            flush(activity);
            for (File f : files.get(k)) {
                boolean copy = f.getName().startsWith("g");
                // The single file and the Sent file must survive; a copy survives only if it is
                // the kept one.
                assertEquals(f.getPath(), !copy || kept.contains(f), f.exists());
            }
        }
    }

    @Test
    public void deleteSentOrReceivedFollowsTheCheckboxes() throws Exception {
        List<List<File>> files = new ArrayList<>();
        for (int k = 0; k < 5; k++) files.add(fill(k));
        SummaryActivity activity = launch();
        for (int k = 0; k < 5; k++) {
            AlertDialog dialog = open(activity, k);
            CheckBox chSent = dialog.findViewById(R.id.chSent), chReceived = dialog.findViewById(R.id.chReceived);
            // Received only: every file except sent.bin must be deleted.
            chReceived.setChecked(true);
            click(dialog, R.id.btnDelete);
            flush(activity);
            // received: the folder's own files (voices: all of them, in dated subfolders), not Sent/
            for (File f : files.get(k)) assertEquals(f.getPath(), f.getName().equals("sent.bin"), f.exists());
            // Voices have no Sent folder, so their second pass is skipped.
            if (sent(k) == null) continue;
            // A fresh received file checks that a Sent-only delete leaves the received folder
            // alone.
            write(dir(k), "again.bin", "again");
            chReceived.setChecked(false);
            chSent.setChecked(true);
            click(dialog, R.id.btnDelete);
            flush(activity);
            assertFalse(new File(sent(k), "sent.bin").exists());
            assertTrue(new File(dir(k), "again.bin").exists());
        }
    }

    @Test
    public void noCheckboxTickedDeletesNothingAndVoicesHaveNoSentFiles() throws Exception {
        List<List<File>> files = new ArrayList<>();
        for (int k = 0; k < 5; k++) files.add(fill(k));
        SummaryActivity activity = launch();
        for (int k = 0; k < 5; k++) {
            AlertDialog dialog = open(activity, k);
            // With no box ticked, delete must remove nothing; for voices, ticking only Sent must
            // also remove nothing, since voices have no Sent files.
            click(dialog, R.id.btnDelete);
            if (k == 4) {
                ((CheckBox) dialog.findViewById(R.id.chSent)).setChecked(true);
                click(dialog, R.id.btnDelete);
            }
            flush(activity);
            for (File f : files.get(k)) assertTrue(f.getPath(), f.exists());
        }
    }

    @Test
    public void emptyFoldersCountZeroAndEveryActionLeavesThemInPlace() throws Exception {
        // Creates the folders with nothing in them, so the counts and deletes run on folders that
        // exist but are empty rather than on missing ones.
        for (int k = 0; k < 4; k++) sent(k).mkdirs();
        dir(4).mkdirs();
        SummaryActivity activity = launch();
        for (int k = 0; k < 5; k++) {
            assertEquals(TOTAL[k] + 0, text(activity, TOTAL_ID[k]));
            assertEquals(DUP[k] + 0, text(activity, DUP_ID[k]));
            AlertDialog dialog = open(activity, k);
            ((CheckBox) dialog.findViewById(R.id.chSent)).setChecked(true);
            ((CheckBox) dialog.findViewById(R.id.chReceived)).setChecked(true);
            // All three delete actions, with both boxes ticked, run on empty folders and must
            // neither fail nor remove the folder.
            click(dialog, R.id.btnAllDelete);
            click(dialog, R.id.btnDupDelete);
            click(dialog, R.id.btnDelete);
            String expected = TOTAL[k] + 0;
            int id = TOTAL_ID[k];
            ((TextView) activity.findViewById(id)).setText("");
            dialog.dismiss();
            idleUntil(() -> text(activity, id).equals(expected));
            // The emptied folder itself must still exist after every action.
            assertTrue(dir(k).isDirectory());
        }
    }
}
