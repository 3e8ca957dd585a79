/*
 * Opens a tabbed screen for one WhatsApp media category, named by the launching intent's
 * WhatsAppFolders.checkFlag extra. onCreate reads the category first and picks the theme and title
 * from it before the activity is created. It then loads a banner ad, wires the toolbar arrow to
 * the main page and attaches a two-tab pager. The inner pager adapter reads the outer category
 * field to pick each tab's fragment, so that field must be set before the pager gets its adapter.
 */
package app.zenrolio.whatscleaner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.files.model.WhatsAppFolders;
import app.cleaner.ui.VoiceNotesFileFragment;
import app.cleaner.ui.VoiceNotesDuplicateFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.zenrolio.whatscleaner.R;

public class Activity2 extends AppCompatActivity {

    public RelativeLayout adContainer;
    public Toolbar toolbar;
    public String category;
    public Activity2PagerAdapter pagerAdapter;
    public AdManager adManager;
    public ViewPager viewPager;

    @Override
    public void onBackPressed() {
        // default back handling through the back-pressed dispatcher
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The intent must carry this extra, because equals is called on the value right below.
        category = getIntent().getStringExtra(WhatsAppFolders.checkFlag);

        // setTheme only affects views inflated after it, so this choice comes before
        // super.onCreate and setContentView. A category that matches none of the three keeps the
        // manifest theme and the default title.
        if(category.equals(WhatsAppFolders.voiceNotesCategory)){
            setTheme(R.style.AppThemeVoice);
            setTitle("Voice Notes");
        }
        else if(category.equals(WhatsAppFolders.profileCategory)){
            setTheme(R.style.AppThemeProfile);
            setTitle("Profile");
        }
        else if(category.equals(WhatsAppFolders.wallpapersCategory)){
            setTheme(R.style.AppThemeWall);
            setTitle("Wallpapers");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next);

        adContainer = findViewById(R.id.addview);
        // The manager gets this activity, its window manager and the layout's ad container, and
        // loadBanner puts the banner into that container.
        adManager = new AdManager(this, getWindowManager(), adContainer);
        this.adManager.loadBanner();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_backnav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toolbar arrow starts MainPageActivity and finishes this screen, while the
                // system back key goes through onBackPressed instead.
                Intent intent=new Intent(getApplicationContext(), MainPageActivity.class);
                startActivity(intent);
                finish();

            }
        });

        // Because the adapter is an inner class, it reads this activity's category field each time
        // it builds a page.
        pagerAdapter = new Activity2PagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per page and labels each tab with getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    public class Activity2PagerAdapter extends FragmentPagerAdapter {

        public Activity2PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "File";
                case 1:
                    return "Duplicate";
            }

            // A position outside 0 and 1 has no title.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments come only for the voiceNotesCategory category. Position 0 gives VoiceNotesFileFragment, and
            // every other position gives VoiceNotesDuplicateFragment.
            if (category.equals(WhatsAppFolders.voiceNotesCategory)) {
                if(position==0){
                    return new VoiceNotesFileFragment();
                }
                else{
                    return new VoiceNotesDuplicateFragment();
                }
            }else {
                return null;
            }
        }
    }
}
