/*
 * Walks the app from the splash screen through the main screen to the category screens under
 * Robolectric, with storage emptied around each test. Splash tests grant or deny storage
 * permission and advance looper time to see when, and how often, the main screen starts.
 * Main-screen tests write files into primary and alternate folders and wait until the file-count
 * text fills. They then check row sizes, totals, row taps, delete dialogs, ads, buttons and drawer
 * items. The helpers tap rows, press buttons on the latest dialog and read snackbar text, each
 * idling the main looper so posted UI work is done before assertions.
 */
package app.zenrolio.whatscleaner;

import static app.TestSupport.freshStorage;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.TestSupport;
import app.billing.PurchaseStore;
import app.files.model.AltWhatsAppFolders;
import app.files.model.WhatsAppFolders;
import app.zenrolio.whatscleaner.InAppPurchase.InAppActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: from the launcher through the main screen to the category screens. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

    /** The folders are fixed at class load, in the first test's storage: empty them around each test. */
    @Before
    @After
    public void clean() {
        freshStorage();
    }

    private static MainPageActivity startMain() throws Exception {
        // After 100 ms of looper time, the wait on txtTC having text marks the screen's sizing as
        // finished.
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.idleUntil(() -> ((TextView) activity.findViewById(R.id.txtTC)).getText().length() > 0);
        return activity;
    }

    /** Taps grid row {@code row} the way the user does: through the row's own view. */
    private static void tapRow(MainPageActivity activity, int row) {
        GridView grid = activity.findViewById(R.id.gridview_f);
        grid.performItemClick(grid.getChildAt(row), row, row);
        shadowOf(getMainLooper()).idle();
    }

    private static String snackbarText(Activity activity) {
        shadowOf(getMainLooper()).idle();
        // Returns null when no snackbar is shown, since its text view is then absent from the
        // hierarchy.
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static void press(int which) {
        // Acts on the most recently shown dialog, so the caller must have just opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String rowSize(MainPageActivity activity, int row) {
        // The row's formatted size string from the adapter, such as "8 B".
        return activity.adapter.getItem(row).size;
    }

    private static void grantStorage() {
        // Granting both storage permissions up front means the splash screen requests none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void launcherOpensMainScreenAfterTheDelayOnceTheInterstitialCloses() throws Exception {
        grantStorage();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(
                SplashActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        assertNull(shadow.getLastRequestedPermission());
        shadowOf(getMainLooper()).idle();
        // With permission granted, the splash asks for nothing and loads an interstitial.
        assertTrue(splash.interstitialLoader.interstitialAd.isLoaded());

        // Nothing has started at 1900 ms. After 400 ms more (2300 in total) the main screen is
        // started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadow.peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        TestSupport.idleUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(MainPageActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaserGoesStraightToMainScreenOnceThoughTheSplashIsRecreated() throws Exception {
        grantStorage();
        // A recorded purchase means no interstitial is created at all.
        new PurchaseStore(RuntimeEnvironment.getApplication()).setPurchased(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(controller.get().interstitialLoader.interstitialAd);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The splash is recreated 1000 ms in. After 2300 ms more, one start of the main screen is
        // seen, and the later sleeps and idles confirm that no second start follows.
        controller.recreate();
        SplashActivity splash = controller.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2300));
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainPageActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(200);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2300));
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void refusedStoragePermissionShowsDialogWhoseGrantAsksAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        // Without a grant, the splash requests WRITE_EXTERNAL_STORAGE first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, first.requestedPermissions[0]);

        // Both results denied brings up the necessity dialog, whose positive button must issue a
        // new request distinct from the first.
        splash.onRequestPermissionsResult(first.requestCode, first.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Storage Permission is Necessary.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void mainScreenSizesEachCategoryFromItsPrimaryElseAlternateFolder() throws Exception {
        // Images hold 5 bytes at the top plus 3 in Sent, so row 0 reads "8 B". Documents exist
        // only in the alternate folder at 7 bytes, so row 3 reads "7 B". Video is empty at "0 B",
        // and the total is 8 + 7 = 15 B.
        TestSupport.write(WhatsAppFolders.images, "a.jpg", "12345");
        TestSupport.write(new File(WhatsAppFolders.images, "Sent"), "b.jpg", "123");
        TestSupport.write(AltWhatsAppFolders.documents, "c.pdf", "1234567");
        ActivityController<MainPageActivity> controller =
                Robolectric.buildActivity(MainPageActivity.class).setup();
        MainPageActivity activity = controller.get();
        TestSupport.idleUntil(() -> ((TextView) activity.findViewById(R.id.txtTC)).getText().length() > 0);

        assertEquals("8 B", rowSize(activity, 0));
        assertEquals("7 B", rowSize(activity, 3));
        assertEquals("0 B", rowSize(activity, 1));
        assertEquals("Total Size: 15 B",
                ((TextView) activity.findViewById(R.id.txtTotalSize)).getText().toString());
        // The file count takes one tree for all six folders: the primary, as its root exists.
        assertEquals("Total Files: 2",
                ((TextView) activity.findViewById(R.id.txtTC)).getText().toString());

        // A 4-byte video written after launch appears on resume, bringing the count to 3 and row 1
        // to "4 B".
        TestSupport.write(WhatsAppFolders.video, "v.mp4", "1234");
        controller.pause().resume();
        TestSupport.idleUntil(() -> "Total Files: 3".equals(
                ((TextView) activity.findViewById(R.id.txtTC)).getText().toString()));
        assertEquals("4 B", rowSize(activity, 1));
    }

    @Test
    public void categoryRowsOpenTheirScreenWithTheirFlagAndEmptyOnesSaySo() throws Exception {
        // One file in each of five folders, so no category is empty. Rows 0 to 4 map to flags 0,
        // 2, 1, 6 and 3; row 4 opens Activity2 and the rest open Activity3.
        File[] folders = {WhatsAppFolders.images, WhatsAppFolders.video, WhatsAppFolders.audio,
                WhatsAppFolders.documents, WhatsAppFolders.voiceNotes};
        String[] flags = {"0", "2", "1", "6", "3"};
        for (File folder : folders) {
            TestSupport.write(folder, "f", "x");
        }
        // launchCount is static, so it is zeroed before the screen starts to keep earlier tests'
        // counts out.
        MainPageActivity.launchCount = 0;
        MainPageActivity activity = startMain();
        for (int row = 0; row < 5; row++) {
            tapRow(activity, row);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals((row == 4 ? Activity2.class : Activity3.class).getName(),
                    next.getComponent().getClassName());
            assertEquals(flags[row], next.getStringExtra(WhatsAppFolders.checkFlag));
        }

        // Every second tap (the 1st, 3rd, 5th, 7th) shows the interstitial first; the stand-in
        // closes it at once and loads the next.
        GridView grid = activity.findViewById(R.id.gridview_f);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // After the five taps above, the sixth leaves the interstitial loaded and the seventh uses
        // it, so it reports not loaded right after.
        assertTrue(activity.adManager.mInterstitialAd.isLoaded());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertFalse(activity.adManager.mInterstitialAd.isLoaded());
        shadowOf(activity).clearNextStartedActivities();

        // With the video file removed and a new main screen, tapping the now empty video row
        // starts nothing and shows a snackbar.
        new File(WhatsAppFolders.video, "f").delete();
        MainPageActivity fresh = startMain();
        tapRow(fresh, 1);
        assertNull(shadowOf(fresh).getNextStartedActivity());
        assertEquals("There is no file to explore", snackbarText(fresh));
    }

    @Test
    public void databaseRowDeletesFromTheFolderWhoseSizeIsShownOrCancels() throws Exception {
        // The database file exists only in the alternate folder, and row 5 shows its 5 bytes; the
        // delete must act on that same folder.
        File db = TestSupport.write(AltWhatsAppFolders.databases, "msgstore.db", "12345");
        MainPageActivity activity = startMain();
        assertEquals("5 B", rowSize(activity, 5));

        tapRow(activity, 5);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Delete Canceled", snackbarText(activity));
        assertTrue(db.exists());

        tapRow(activity, 5);
        assertEquals("Do you want to delete all Database Files", ((TextView)
                ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> "0 B".equals(rowSize(activity, 5)));
        assertFalse(db.exists());
        // The file goes, but the database folder itself stays.
        assertTrue(AltWhatsAppFolders.databases.isDirectory());
        assertEquals("ALL Database Files has been deleted.", snackbarText(activity));

        // A third tap on the now empty row reports that there is nothing to delete.
        tapRow(activity, 5);
        assertEquals("There is no file to delete.", snackbarText(activity));
    }

    @Test
    public void deleteAllEmptiesTheTreeKeepingFoldersOrCancels() throws Exception {
        File image = TestSupport.write(WhatsAppFolders.images, "a.jpg", "12345");
        File db = TestSupport.write(WhatsAppFolders.databases, "msgstore.db", "12");
        MainPageActivity activity = startMain();

        // The fab first cancels and keeps the image. On confirm it removes the image and database,
        // yet keeps the images folder, and the total drops to 0 B.
        activity.findViewById(R.id.fab).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Delete Canceled.", snackbarText(activity));
        assertTrue(image.exists());

        activity.findViewById(R.id.fab).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> "0 B".equals(rowSize(activity, 0)));
        assertFalse(image.exists());
        assertFalse(db.exists());
        assertTrue(WhatsAppFolders.images.isDirectory());
        assertEquals("Total Size: 0 B",
                ((TextView) activity.findViewById(R.id.txtTotalSize)).getText().toString());
    }

    @Test
    public void bannerLoadedAgainStaysOneView() throws Exception {
        MainPageActivity activity = startMain();
        android.widget.RelativeLayout ads = activity.findViewById(R.id.addview);
        assertEquals(1, ads.getChildCount());
        // Loading the banner again must replace, not add to, the single child of the addview
        // container.
        activity.adManager.loadBanner();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ads.getChildCount());
    }

    @Test
    public void historyButtonSaysComingSoonAndPurchaseButtonOpensPurchaseScreen() throws Exception {
        MainPageActivity activity = startMain();
        activity.findViewById(R.id.btnHistory).performClick();
        assertEquals("This feature will coming soon.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnPurchase).performClick();
        assertEquals(InAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenLinksShareAndExitEndsTheProcess() throws Exception {
        MainPageActivity activity = startMain();
        NavigationView nav = activity.findViewById(R.id.nav_view);

        // Rate opens a view intent, share wraps ACTION_SEND in a chooser, and more opens a view
        // intent.
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zenrolio.whatscleaner",
                rate.getDataString());

        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND,
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        nav.getMenu().performIdentifierAction(R.id.nav_more, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        nav.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Clearing the killed record makes the next check show that back on the main screen kills
        // the process on its own.
        ShadowProcess.clearKilledProcesses();
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void categoryScreensShowTheirTabsAndTheToolbarArrowGoesToMain() {
        Intent images = new Intent(RuntimeEnvironment.getApplication(), Activity3.class)
                .putExtra(WhatsAppFolders.checkFlag, "0");
        // Flag "0" gives the Images screen with three tabs, each backed by a fragment, and its
        // toolbar arrow finishes it and starts the main screen.
        Activity3 activity3 = Robolectric.buildActivity(Activity3.class, images).setup().get();
        assertEquals("Images", activity3.getSupportActionBar().getTitle().toString());
        TabLayout tabs = activity3.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Received", tabs.getTabAt(0).getText().toString());
        assertEquals("Duplicate", tabs.getTabAt(2).getText().toString());
        assertEquals(3, activity3.getSupportFragmentManager().getFragments().size());
        clickNavigation(activity3.toolbar);
        assertTrue(activity3.isFinishing());
        assertEquals(MainPageActivity.class.getName(),
                shadowOf(activity3).getNextStartedActivity().getComponent().getClassName());

        Intent voice = new Intent(RuntimeEnvironment.getApplication(), Activity2.class)
                .putExtra(WhatsAppFolders.checkFlag, "3");
        // Flag "3" gives the Voice Notes screen with two tabs and a two-page pager, and back
        // finishes it.
        Activity2 activity2 = Robolectric.buildActivity(Activity2.class, voice).setup().get();
        assertEquals("Voice Notes", activity2.getSupportActionBar().getTitle().toString());
        TabLayout voiceTabs = activity2.findViewById(R.id.tabs);
        assertEquals(2, voiceTabs.getTabCount());
        assertEquals("File", voiceTabs.getTabAt(0).getText().toString());
        ViewPager pager = activity2.findViewById(R.id.container);
        assertEquals(2, pager.getAdapter().getCount());
        activity2.onBackPressed();
        assertTrue(activity2.isFinishing());
    }

    private static void clickNavigation(androidx.appcompat.widget.Toolbar toolbar) {
        // Clicks every ImageButton child of the toolbar, where the navigation arrow is expected,
        // then idles so the resulting start is recorded.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(getMainLooper()).idle();
    }
}
