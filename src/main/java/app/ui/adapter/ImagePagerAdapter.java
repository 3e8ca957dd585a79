/*
 * Supplies ViewPager pages, one per MediaFile: each page is an inflated row with the file drawn by
 * Glide, plus a play button shown for names ending in mp4. Each page's root view is both added to
 * the container and returned as its key. isViewFromObject therefore compares by identity, and
 * destroyItem removes that same view. The touch fields and the controlsHidden flag are single
 * fields shared by every page, so the shown or hidden state of the viewer's controls carries
 * across swipes.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import app.files.model.MediaFile;
import app.zenrolio.whatscleaner.ImageViewer;

import com.bumptech.glide.Glide;
import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.util.List;

/**
 * Pager adapter that builds one view per MediaFile and lets a tap toggle the viewer's hideView.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public File currentFile;
    public LayoutInflater inflater;

    public Context context;
    /**
     * currentItem, currentFile and playButton are overwritten each time a page is built, so once
     * the pager has built neighbouring pages they refer to the last page built, not necessarily
     * the one on screen.
     */
    public MediaFile currentItem;
    public List<MediaFile> items;


    public ImageView playButton;
    public float touchDownX, touchDownY;
    public boolean tapCandidate = false;
    public boolean controlsHidden = false;

    public ImagePagerAdapter(Context context, List<MediaFile> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below.
        View itemView = inflater.inflate(R.layout.row_image_pager, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        playButton = (ImageView) itemView.findViewById(R.id.btn_play);

        currentItem = items.get(position);
        currentFile = new File(currentItem.path);

        // The suffix test is case-sensitive: clip.mp4 shows the button and clip.MP4 does not.
        // Otherwise the button keeps the visibility set in the layout.
        if (currentFile.getName().endsWith("mp4")) {
            playButton.setVisibility(View.VISIBLE);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only the context is passed; a failure while opening shows a toast.
                    ImageViewer.openVideo(context);
                } catch (Exception cause) {
                    Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // the file is set directly as the request model
        Glide.with(context).load(currentFile).into(imageView);

        try {
            imageView.setOnTouchListener(new e.c.a.b_2(context) {
                @Override
                public boolean onTouch(View view, MotionEvent ev) {

                    // DOWN records the start point and marks a possible tap. UP toggles hideView
                    // if the tap was not cancelled. MOVE cancels the tap once the x or y offset
                    // reaches 10 px.
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            touchDownX = ev.getX();
                            touchDownY = ev.getY();
                            tapCandidate = true;
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            if (tapCandidate) {
                                // interpret as tap
                                if (!controlsHidden) {
                                    ((ImageViewer) context).hideView.setVisibility(View.INVISIBLE);
                                    controlsHidden = true;
                                } else {
                                    ((ImageViewer) context).hideView.setVisibility(View.VISIBLE);

                                    controlsHidden = false;

                                }
                            }
                            break;
                        }

                        case MotionEvent.ACTION_MOVE: {
                            // For example, a drag from x 100 to 108 with y unchanged still counts
                            // as a tap, while a drag to 110 cancels it.
                            if (!(Math.abs(ev.getX() - touchDownX) < 10 && Math.abs(ev.getY() - touchDownY) < 10)) {
                                tapCandidate = false;
                            }
                            break;
                        }

                    }
                    super.onTouch(view, ev);
                    // Returning true consumes the gesture, so the later MOVE and UP events keep
                    // reaching this listener.
                    return true;
                }
            });
        } catch (Exception cause) {

        }

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the row layout's root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
