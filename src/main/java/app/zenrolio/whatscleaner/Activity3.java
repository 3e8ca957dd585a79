/*
 * Opens a three-tab screen for images, audio, video or documents, chosen by the launching intent's
 * WhatsAppFolders.checkFlag extra. onCreate picks the theme and title from the category before the
 * activity is created, loads a banner ad, sends the toolbar arrow to the main page and attaches
 * the pager. The inner adapter reads the outer category field and, for each tab, chooses a
 * Received, Sent or Duplicate fragment of that media kind. Theme selection treats any unmatched
 * category as documents, but the adapter matches documentsCategory explicitly and otherwise
 * returns no fragment.
 */
package app.zenrolio.whatscleaner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.files.model.WhatsAppFolders;
import app.cleaner.ui.AudiosReceivedFragment;
import app.cleaner.ui.AudiosSentFragment;
import app.cleaner.ui.AudiosDuplicateFragment;
import app.cleaner.ui.DocumentsSentFragment;
import app.cleaner.ui.DocumentsReceivedFragment;
import app.cleaner.ui.DocumentsDuplicateFragment;
import app.cleaner.ui.ImagesDuplicateFragment;
import app.cleaner.ui.ImagesSentFragment;
import app.cleaner.ui.ImagesReceivedFragment;
import app.cleaner.ui.VideosDuplicateFragment;
import app.cleaner.ui.VideosSentFragment;
import app.cleaner.ui.VideosReceivedFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.zenrolio.whatscleaner.R;

public class Activity3 extends AppCompatActivity {

    public String category;
    public Toolbar toolbar;
    public Activity3PagerAdapter pagerAdapter;
    public RelativeLayout adContainer;
    public ViewPager viewPager;
    public AdManager adManager;

    @Override
    public void onBackPressed() {
        // default back handling through the back-pressed dispatcher
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The extra must be present, because equals is called on it right away, before any theme
        // is applied.
        category = getIntent().getStringExtra(WhatsAppFolders.checkFlag);

        // Theme and title are set before super.onCreate so the chosen style applies to the
        // inflated layout.
        if(category.equals(WhatsAppFolders.imagesCategory)){
            setTheme(R.style.AppThemeImages);
            setTitle("Images");
        }
        else if(category.equals(WhatsAppFolders.audioCategory)){
            setTheme(R.style.AppThemeAudio);
            setTitle("Audios");
        }
        else if(category.equals(WhatsAppFolders.videoCategory)){
            setTheme(R.style.AppThemeVideo);
            setTitle("Videos");
        }
        else
        {
            // Every category other than images, audio and video lands here, so it gets the
            // documents theme and title.
            setTheme(R.style.AppThemeDocx);
            setTitle("Documents");
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next);

        // This static switch lets compat widgets load vector drawables referenced by resource id.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // This reads the same extra from the same intent again, so the field keeps the value it
        // already had.
        category = getIntent().getStringExtra(WhatsAppFolders.checkFlag);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_backnav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrow starts MainPageActivity and finishes this screen instead of using
                // plain back behavior.
                Intent intent=new Intent(getApplicationContext(), MainPageActivity.class);
                startActivity(intent);
                finish();

            }
        });

        adContainer = findViewById(R.id.addview);
        adManager = new AdManager(this, getWindowManager(), adContainer);
        this.adManager.loadBanner();

        pagerAdapter = new Activity3PagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 2 and only three pages, every page is within two of the selected one.
        // Once created, all three fragments stay alive while the user switches tabs: from tab 0,
        // both tab 1 and tab 2 are retained.
        viewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Three tabs: "Received", "Sent", "Duplicate". getCount() returns 3, so titles and fragments must
     * cover positions 0 to 2.
     */
    public class Activity3PagerAdapter extends FragmentPagerAdapter {

        public Activity3PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Received";
                case 1:
                    return "Sent";
                case 2:
                    return "Duplicate";

            }
            // Any position past 2 gets no title.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Within each category, position 0 gives the Received fragment, position 1 the Sent
            // fragment, and any other position the Duplicate fragment.
            if (category.equals(WhatsAppFolders.imagesCategory)){
                if(position==0){
                    return new ImagesReceivedFragment();
                }
                else if(position==1){
                    return new ImagesSentFragment();
                }
                else{
                    return new ImagesDuplicateFragment();
                }
            }else if(category.equals(WhatsAppFolders.audioCategory)){
                if(position==0){
                    return new AudiosReceivedFragment();
                }
                else if(position==1){
                    return new AudiosSentFragment();
                }
                else{
                    return new AudiosDuplicateFragment();
                }
            }else if(category.equals(WhatsAppFolders.videoCategory)){
                if(position==0){
                    return new VideosReceivedFragment();
                }
                else if(position==1){
                    return new VideosSentFragment();
                }
                else{
                    return new VideosDuplicateFragment();
                }
            }else if(category.equals(WhatsAppFolders.documentsCategory)){
                if(position==0){
                    return new DocumentsReceivedFragment();
                }
                else if(position==1){
                    return new DocumentsSentFragment();
                }
                else{
                    return new DocumentsDuplicateFragment();
                }
            }
            else {
                // A category matching none of the four gets a null fragment for every position.
                return null;
            }
        }
    }

}
