/*
 * Full-screen pager that shows a list of image URLs, one GestureImageView per URL, loaded through
 * Universal Image Loader. onCreate reads the URL and caption lists from the intent built by
 * getIntent, requests every image up front, and then gives the prepared views to the pager
 * adapter. One progress bar is shared by all loads, and selecting a page shows its caption as a
 * toast when there is more than one caption.
 */
package com.brinelio.findfairs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brinelio.findfairs.R;

import java.util.ArrayList;

import mobile.framework.utils.gesture_imageview.GestureImageView;

/**
 * 图片浏览界面
 */

public class ImageBrowserActivity extends Activity implements View.OnClickListener {
    /**
     * Extra keys written by getIntent and read back in onCreate.
     */
    private static String INTENT_URL = "INTENT_URL";
    private static String INTENT_TEXT_LIST = "INTENT_TEXT_LIST";
    private ViewPager viewPager;
    /**
     * Holds one view per URL, in urlList order; the adapter serves them by position, so page i
     * shows urlList item i.
     */
    private ArrayList<GestureImageView> views = new ArrayList<>();
    private ImageLoader imageLoader;
    private ProgressBar progressBar;
    private ArrayList<String> urlList;
    private ArrayList<String> textList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_browser);
        urlList = getIntent().getStringArrayListExtra(INTENT_URL);
        textList = getIntent().getStringArrayListExtra(INTENT_TEXT_LIST);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        progressBar = (ProgressBar) findViewById(R.id.image_progress_bar);
        imageLoader = ImageLoader.getInstance();
        // With no URLs, the screen hides the spinner, shows a toast and calls finish. The loop
        // below then runs zero times and the pager gets no pages.
        if (urlList.size()==0) {
            progressBar.setVisibility(ProgressBar.GONE);
            Toast.makeText(ImageBrowserActivity.this, getResources().getString(R.string.error_no_available_pictures), Toast.LENGTH_LONG).show();
            finish();
        }
        for (int i = 0; i < urlList.size(); i++) {
            final GestureImageView imageView = new GestureImageView(this);

            imageLoader.displayImage(urlList.get(i), imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The progress bar is shared, so it hides as soon as any one load ends, even
                    // if other loads are still running.
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(ProgressBar.GONE);
                    // The decoded bitmap is set on the captured view when its load completes.
                    imageView.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            });

            views.add(imageView);
        }
        viewPager.setAdapter(new MyViewPagerAdapter());
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    private class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so reference equality is
            // enough here.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Attaches the prebuilt view for this position and returns it as the key; destroyItem
         * detaches the same view from views by position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The selected pager position indexes textList, and captions only show when textList
            // has more than one entry.
            if(textList.size()>1){
                Toast.makeText(ImageBrowserActivity.this, textList.get(position), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Both lists travel as string ArrayList extras and are read back with getStringArrayListExtra.
     */
    public static Intent getIntent(Context context, ArrayList<String> urls, ArrayList<String> textList) {
        Intent intent = new Intent();
        intent.setClass(context, ImageBrowserActivity.class);
        intent.putExtra(INTENT_URL, urls);
        intent.putExtra(INTENT_TEXT_LIST, textList);
        return intent;
    }

    /**
     * Any click routed to this listener closes the browser.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
