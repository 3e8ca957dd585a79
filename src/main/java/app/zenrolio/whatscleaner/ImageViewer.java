/*
 * Pages through a shared list of media files from a given index, with delete, share and back
 * controls over the pager. Both mediaList and currentPosition are static and must be set before
 * the activity starts, since onCreate reads them to build the adapter and the "n/total" label.
 * Each page change moves currentPosition, updates the label and counts toward an interstitial ad.
 * Delete removes the current file from disk and from the list, notifies the media scanner and
 * rebuilds the pager, while forward shares the current file through FileProvider and the static
 * openVideo hands it to an external player.
 */
package app.zenrolio.whatscleaner;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.ImagePagerAdapter;
import app.ads.AdManager;
import app.files.model.MediaFile;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.util.List;

public class ImageViewer extends AppCompatActivity {

    /**
     * This list is static and assigned outside this class. The same list object is given to
     * ImagePagerAdapter, so removing an entry here also removes it from the list the pager shows.
     */
    public static List<MediaFile> mediaList;
    public ViewPager viewPager;
    public ImagePagerAdapter imageAdapter;
    public RelativeLayout deleteButton, forwardButton, backButton, textLayout, hideView;
    public TextView positionText;
    /**
     * This is the zero-based index into mediaList of the item on screen. Because it is static,
     * openVideo can read it without an instance.
     */
    public static int currentPosition;
    public AdManager adManager;
    public RelativeLayout adContainer;
    public int adCounter = 0;
    public int deleteFlag;

    public static void openVideo(Context context) {

        File file = new File(mediaList.get(currentPosition).path);

        Intent video_intent = new Intent();
        video_intent.setAction(Intent.ACTION_VIEW);

        Uri videoURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", file);

        // This grants the receiving player read access to the content URI for this intent.
        video_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        video_intent.setDataAndType(videoURI, "video/*");

        try {
            context.startActivity(video_intent);
        } catch (Exception e) {
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // default back handling through the back-pressed dispatcher
        super.onBackPressed();
        // This runs after super so the fade replaces the default exit animation of the finishing
        // activity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and up, the status bar stays visible and is painted black. setStatusBarColor
        // needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to be set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        setContentView(R.layout.activity_image_viewer);

        adContainer = findViewById(R.id.addview);
        adManager = new AdManager(this, getWindowManager(), adContainer);
        this.adManager.loadBanner();

        viewPager = findViewById(R.id.pager);
        positionText = findViewById(R.id.textviewposition);
        deleteButton = findViewById(R.id.img_delete);
        forwardButton = findViewById(R.id.img_farword);
        backButton = findViewById(R.id.img_back);
        hideView = findViewById(R.id.hidethis);
        textLayout = findViewById(R.id.text_layout);

        // The Handler is created on the main thread, so it hides hideView on that thread 1.5
        // seconds after the screen opens.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hideView.setVisibility(View.INVISIBLE);
            }
        }, 1500);

        // swallows taps so they don't reach the views below
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // The label reads mediaList.size() before the null check below, so mediaList must already
        // be non-null here. For example, index 0 of 5 items shows "1/5".
        positionText.setText((currentPosition + 1) + "/" + mediaList.size());

        if (mediaList != null) {
            imageAdapter = new ImagePagerAdapter(this, mediaList);
            viewPager.setAdapter(imageAdapter);
        }

        // The pager opens on the item the caller chose in currentPosition.
        viewPager.setCurrentItem(currentPosition);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The count rises on every call to onPageSelected, so the interstitial shows on the 11th call
                // and the count restarts at 0.
                adCounter = adCounter + 1;

                if (adCounter > 10) {
                    adManager.showInterstitial();
                    adCounter = 0;
                }

                try {
                    positionText.setText((position + 1) + "/" + mediaList.size());
                } catch (Exception e) {
                }
                try {
                    // currentPosition follows the position passed to onPageSelected. Delete, share and
                    // openVideo all read it.
                    currentPosition = position;
                } catch (Exception e) {

                }
            }
        };
        // register the listener in the pager's listener list
        viewPager.addOnPageChangeListener(pageChangeListener);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert;

                // Lollipop and up use the platform Material light alert style, and older versions
                // use the default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alert = new AlertDialog.Builder(ImageViewer.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    alert = new AlertDialog.Builder(ImageViewer.this);
                }

                alert.setMessage("Delete?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            deleteFlag = 1;
                        } catch (Exception e) {
                        }

                        // The index is saved before the removal; afterwards it points at the item
                        // that followed the deleted one. With 5 items and index 2 deleted, the
                        // list drops to 4. Because 2 is not equal to 4, the pager is rebuilt on
                        // index 2 and the label reads "3/4".
                        int currentViewerPosition = currentPosition;
                        File file = new File(mediaList.get(currentPosition).path);

                        // If the file is already gone, or cannot be deleted, the list is left
                        // unchanged and the viewer stays on the same page.
                        if (file.exists() && file.delete()) {
                            mediaList.remove(currentPosition);

                            // KitKat and up ask the scanner to rescan just this file, while older
                            // versions broadcast a media-mounted event for the whole external
                            // storage root. The scan-file broadcast after this block is sent on
                            // every version.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(new File(String.valueOf(file)));
                                mediaScanIntent.setData(contentUri);
                                ImageViewer.this.sendBroadcast(mediaScanIntent);

                            } else {
                                ImageViewer.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                            }
                            Intent i = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                    Uri.fromFile(new File(String.valueOf(file))));
                            ImageViewer.this.sendBroadcast(i);


                            // The index equals the new size only when the deleted item was the
                            // last one, including when it was the only one (size 0, index 0). In
                            // that case the viewer closes instead of showing a page past the end.
                            if (currentViewerPosition == mediaList.size()) {
                                onBackPressed();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            } else {
                                // A fresh adapter makes the pager rebuild its pages from the
                                // shortened list before it moves back to the same index.
                                imageAdapter = new ImagePagerAdapter(ImageViewer.this, mediaList);
                                viewPager.setAdapter(imageAdapter);
                                viewPager.setCurrentItem(currentViewerPosition);

                                positionText.setText((currentViewerPosition + 1) + "/" + mediaList.size());
                            }

                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {

                // doInBackground runs on a worker thread, where it builds the share intent and
                // starts the chooser, with nothing returned to the UI thread.
                AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {

                    @Override
                    public Void doInBackground(Void... params) {
                        // currentPosition is read when the task runs, so the shared item is the
                        // one on screen at that moment.
                        File file = new File(mediaList.get(currentPosition).path);
                        Uri fileURI;

                        try {
                            fileURI = FileProvider.getUriForFile(ImageViewer.this,
                                    ImageViewer.this.getApplicationContext().getPackageName() + ".my.package.name.provider", file);
                        } catch (Exception e) {
                            fileURI = Uri.fromFile(file);
                        }

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, fileURI);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        try {
                            startActivity(Intent.createChooser(share, "Share File"));
                        } catch (Exception e) {
                        }
                        return null;
                    }
                };
                async.execute();
            }
        });
    }
}
