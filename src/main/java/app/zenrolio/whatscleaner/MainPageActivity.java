/*
 * Runs the main screen: a grid of six media categories, each with a size label, plus a total-size
 * line, a total-file-count line, a navigation drawer and a banner ad area. onCreate builds the
 * category list in a fixed order and the adapter; updateFileSizes later writes into those items by
 * index, so the two must stay in step. Each onResume starts a worker thread that measures each
 * folder, using the WhatsAppFolders path when it exists and the AltWhatsAppFolders path otherwise,
 * then posts grid refreshes and the summary texts back to the UI thread. Drawer items open store
 * pages or a share chooser, or exit.
 */
package app.zenrolio.whatscleaner;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.listeners.ComingSoonClickListener;
import app.listeners.DeleteAllDataClickListener;
import app.listeners.MainPageInAppClickListener;
import app.listeners.MainPageItemClickListener;
import app.ui.adapter.CategoryAdapter;
import app.ads.AdManager;
import app.files.model.AltWhatsAppFolders;
import app.files.model.FileUtils;
import app.files.model.MediaItem;
import app.files.model.WhatsAppFolders;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenrolio.whatscleaner.R;
import com.supermods.aditya.StubLoaded;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own drawer item listener; the click listeners wired in onCreate each receive this
 * activity as their argument.
 */
public class MainPageActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    public static int launchCount;
    public AdManager adManager;
    public ImageView fab;
    public TextView totalSizeText;
    public RelativeLayout purchaseButton;
    public RelativeLayout addViewLayout;
    public CategoryAdapter adapter;
    public GridView gridView;
    public Intent intent;


    /**
     * Does not call super, so the back key never closes this activity the default way; it goes to
     * AppExiter.exitApp, as the drawer's exit item does.
     */
    @Override
    public void onBackPressed() {
        AppExiter.exitApp();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Stays null for the exit item and any unmatched id, so nothing is started for those.
        Intent intent = null;

        if (id == R.id.nav_rate)
            intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        else if (id == R.id.nav_share) {
            // Plain-text share of the app's store link, built from its own package name;
            // createChooser wraps it so the user picks the target app.
            Intent share_intent = new Intent(Intent.ACTION_SEND);
            share_intent.setType("text/plain");
            share_intent.putExtra(Intent.EXTRA_TEXT, ("https://play.google.com/store/apps/details?id=" + getPackageName()));
            try {
                intent = Intent.createChooser(share_intent, "Share");
            } catch (Exception e) {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_more)
            intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
        else if (id == R.id.nav_exit) {
            AppExiter.exitApp();
        }
        // startActivity throws when no installed app handles the intent, so that failure becomes a
        // toast instead of a crash.
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }

        // The drawer is closed for every item, exit included, and returning true marks the item as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StubLoaded.aditya(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // A VM policy built with no detections is installed, replacing any VM policy set earlier
        // in this process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Colours are read by position below: index i of this array tints category i.
        TypedArray colors = getResources().obtainTypedArray(R.array.colors);

        //Get references of widgets in the main layout
        gridView = findViewById(R.id.gridview_f);
        totalSizeText = findViewById(R.id.txtTotalSize);
        purchaseButton = findViewById(R.id.btnPurchase);
        fab = findViewById(R.id.fab);
        // The floating button is a square one sixth of the screen width, e.g. a 1080 px wide
        // screen gives 180 x 180 px.
        fab.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 6;
        fab.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 6;

        //Setup event listeners for clicks
        fab.setOnClickListener(new DeleteAllDataClickListener(this));
        findViewById(R.id.btnHistory).setOnClickListener(new ComingSoonClickListener(this));
        purchaseButton.setOnClickListener(new MainPageInAppClickListener(this));


        FirebaseAnalytics.getInstance(this);

        //Setup Drawers
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer's open and closed states to the two accessibility strings;
        // syncState aligns its indicator with the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Icons, labels and colours are matched by position, and this order fixes the adapter
        // indices used by updateFileSizes: 0 Images, 1 Videos, 2 Audios, 3 Documents, 4 Voice
        // Notes, 5 Database.
        int[] arr = {R.drawable.ic_image, R.drawable.ic_video, R.drawable.ic_audio, R.drawable.ic_documents, R.drawable.ic_voice, R.drawable.ic_database};
        ArrayList<MediaItem> arraylist = new ArrayList<>();
        String[] text = {"Images", "Videos", "Audios", "Documents", "Voice Notes", "Database",};

        for (int i = 0; i < 6; i++) {
            // Each size starts as "0" until the first background pass replaces it; getColor falls
            // back to 0 when the array has no colour at index i.
            arraylist.add(new MediaItem(text[i], "0", arr[i], colors.getColor(i, 0)));
        }
        // A TypedArray must be recycled once read, so it is released after the loop and not
        // touched again.
        colors.recycle();

        // The adapter and its item list are fields shared with the worker thread in
        // updateFileSizes.
        adapter = new CategoryAdapter(this, R.layout.custom_main, arraylist);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new MainPageItemClickListener(this));


        //ADD VIEW
        addViewLayout = findViewById(R.id.addview);
        adManager = new AdManager(this, getWindowManager(), addViewLayout);
        adManager.loadBanner();



    }


    /**
     * Walks the folders on a worker thread, so onResume does not wait for them; the adapter and the
     * two texts are updated on the UI thread.
     */
    public void updateFileSizes() {
        // One shared Runnable is posted after each category, so the grid redraws as each size
        // arrives rather than once at the end.
        final Runnable notifyAdapter = new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {

                File databaseFolder;
                long databaseSize;
                long documentSize;
                long voiceNoteSize;
                long videoSize;
                long audioSize;
                long imageSize;
                long totalSize;
                // Each category block follows one pattern: take the primary folder if it exists,
                // otherwise the alternate one, store the formatted size in its adapter item and
                // post a refresh; any exception shows a zero size and adds 0 to the total.
                try {


                    if(WhatsAppFolders.databases.exists())
                        databaseFolder = WhatsAppFolders.databases;
                    else
                        databaseFolder = AltWhatsAppFolders.databases;

                    databaseSize = FileUtils.getTotalSize(databaseFolder);
                    // Item 5 is the Database cell; the blocks below use 3 for Documents, 4 for
                    // Voice Notes, 1 for Videos, 2 for Audios and 0 for Images.
                    adapter.getItem(5).setSize(FileUtils.formatSize(databaseSize));
                    runOnUiThread(notifyAdapter);
                } catch (Exception e) {
                    adapter.getItem(5).setSize(FileUtils.formatSize(0));
                    runOnUiThread(notifyAdapter);
                    databaseSize = 0;
                }
                try {

                    File documentFolder;

                    if(WhatsAppFolders.documents.exists())
                        documentFolder = WhatsAppFolders.documents;
                    else
                        documentFolder = AltWhatsAppFolders.documents;

                    documentSize = FileUtils.getTotalSize(documentFolder);
                    adapter.getItem(3).setSize(FileUtils.formatSize(documentSize));
                    runOnUiThread(notifyAdapter);
                } catch (Exception e) {
                    adapter.getItem(3).setSize(FileUtils.formatSize(0));
                    runOnUiThread(notifyAdapter);
                    documentSize = 0;
                }


                try {


                    File voiceNoteFolder;

                    if(WhatsAppFolders.voiceNotes.exists())
                        voiceNoteFolder = WhatsAppFolders.voiceNotes;
                    else
                        voiceNoteFolder = AltWhatsAppFolders.voiceNotes;

                    voiceNoteSize = FileUtils.getTotalSize(voiceNoteFolder);
                    adapter.getItem(4).setSize(FileUtils.formatSize(voiceNoteSize));
                    runOnUiThread(notifyAdapter);
                } catch (Exception e) {
                    adapter.getItem(4).setSize(FileUtils.formatSize(0));
                    runOnUiThread(notifyAdapter);
                    voiceNoteSize = 0;
                }
                try {


                    File videoFolder;

                    if(WhatsAppFolders.video.exists())
                        videoFolder = WhatsAppFolders.video;
                    else
                        videoFolder = AltWhatsAppFolders.video;

                    videoSize = FileUtils.getTotalSize(videoFolder);
                    adapter.getItem(1).setSize(FileUtils.formatSize(videoSize));
                    runOnUiThread(notifyAdapter);
                } catch (Exception e) {
                    adapter.getItem(1).setSize(FileUtils.formatSize(0));
                    runOnUiThread(notifyAdapter);
                    videoSize = 0;
                }
                try {


                    File audioFolder;

                    if(WhatsAppFolders.audio.exists())
                        audioFolder = WhatsAppFolders.audio;
                    else
                        audioFolder = AltWhatsAppFolders.audio;

                    audioSize = FileUtils.getTotalSize(audioFolder);
                    adapter.getItem(2).setSize(FileUtils.formatSize(audioSize));
                    runOnUiThread(notifyAdapter);
                } catch (Exception e) {
                    adapter.getItem(2).setSize(FileUtils.formatSize(0));
                    runOnUiThread(notifyAdapter);
                    audioSize = 0;
                }
                try {


                    File imageFolder;

                    if(WhatsAppFolders.images.exists())
                        imageFolder = WhatsAppFolders.images;
                    else
                        imageFolder = AltWhatsAppFolders.images;

                    imageSize = FileUtils.getTotalSize(imageFolder);
                    adapter.getItem(0).setSize(FileUtils.formatSize(imageSize));
                    runOnUiThread(notifyAdapter);
                } catch (Exception e) {
                    adapter.getItem(0).setSize(FileUtils.formatSize(0));
                    runOnUiThread(notifyAdapter);
                    imageSize = 0;
                }
                // Failed categories add 0, so the total covers only the folders that were
                // measured; e.g. 300 and 200 bytes with the other four failing gives 500.
                totalSize = databaseSize + documentSize + voiceNoteSize + videoSize + audioSize + imageSize;


                //Shrink the unit suffix (last two characters)
                String text = "Total Size: " + FileUtils.formatSize(totalSize);
                SpannableString spannableString = new SpannableString(text);
                // The span covers exactly the final two characters, so only a two-character unit
                // at the end of formatSize's output is shrunk alone.
                spannableString.setSpan(new RelativeSizeSpan(0.5f), text.length() - 2, text.length(), 0);

                int countAll;

                // Unlike the sizes, which choose primary or alternate per folder, the file counts
                // use one whole set, chosen by whether WhatsAppFolders.root exists.
                if(WhatsAppFolders.root.exists())
                    countAll = new FileUtils().countFiles(WhatsAppFolders.documents) + new FileUtils().countFiles(WhatsAppFolders.databases) + new FileUtils().countFiles(WhatsAppFolders.voiceNotes) + new FileUtils().countFiles(WhatsAppFolders.video) + new FileUtils().countFiles(WhatsAppFolders.audio) + new FileUtils().countFiles(WhatsAppFolders.images);
                else
                    countAll = new FileUtils().countFiles(AltWhatsAppFolders.documents) + new FileUtils().countFiles(AltWhatsAppFolders.databases) + new FileUtils().countFiles(AltWhatsAppFolders.voiceNotes) + new FileUtils().countFiles(AltWhatsAppFolders.video) + new FileUtils().countFiles(AltWhatsAppFolders.audio) + new FileUtils().countFiles(AltWhatsAppFolders.images);


                // Both texts are set in one UI-thread post after every size and count is done;
                // countAll and spannableString are assigned once, so the inner Runnable can
                // capture them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        totalSizeText.setText(spannableString);
                        ((TextView) findViewById(R.id.txtTC)).setText("Total Files: " + (countAll));
                    }
                });

            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes and counts are recomputed on every resume, so returning to this screen shows fresh
        // figures; each call starts its own thread.
        updateFileSizes();
    }

}
