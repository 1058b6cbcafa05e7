/*
 * Shows news items, parsed from the JSON string in the arguments, as swipeable pages that advance
 * by themselves while the fragment is resumed. initViews parses the JSON with Gson, hands the
 * items to NewsPagerAdapter and starts a GetNewsImages download for each item whose bitmap
 * CacheHelper lacks; onNewsImages stores each result and asks the adapter to refresh. A Timer
 * posts to a main-thread Handler to move the pager, and onPageSelected keeps currentPosition in
 * step so the slideshow continues from a manual swipe.
 */
package com.galrefen.t24haber.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrefen.t24haber.R;
import com.galrefen.t24haber.adapters.NewsPagerAdapter;
import com.galrefen.t24haber.data.news.Data;
import com.galrefen.t24haber.data.news.MainNewsData;
import com.galrefen.t24haber.helper.CacheHelper;
import com.galrefen.t24haber.helper.Keys;
import com.galrefen.t24haber.listener.OnNewsTaskCompleted;
import com.galrefen.t24haber.network.GetNewsImages;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Timer;
import java.util.TimerTask;

public class NewsPagerFragment extends Fragment implements ViewPager.OnPageChangeListener, OnNewsTaskCompleted
{

    private String raw_json;

    private ViewPager mainNews_vp;
    private CirclePageIndicator indicator;

    private NewsPagerAdapter adapter;

    /**
     * Index of the next page the timer will show; onPageSelected overwrites it.
     */
    private int currentPosition = 0;

    private TimerTask slideTimerTask;
    private Handler handler;
    private Timer slideTimer;

    public static NewsPagerFragment newInstance(String json) {
        NewsPagerFragment pagerFragment = new NewsPagerFragment();
        Bundle args = new Bundle();

        args.putString(Keys.NEWSPAGERFRAGMENT_JSON_KEY, json);

        pagerFragment.setArguments(args);

        Log.d("Fragment", "constructor");

        return pagerFragment;
    }

    public NewsPagerFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            raw_json = getArguments().getString(Keys.NEWSPAGERFRAGMENT_JSON_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_pager, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        Log.d(NewsPagerFragment.class.getName(), "onResume");
        super.onResume();

        // A cancelled Timer cannot schedule again, and a TimerTask runs only once, so each resume
        // builds a new Timer and, through initTimer, a new task before scheduling. The first slide
        // comes after 100 ms, then one every 3000 ms.
        slideTimer = new Timer();
        initTimer();
        slideTimer.schedule(slideTimerTask, 100, 3000);
    }

    @Override
    public void onPause() {
        Log.d(NewsPagerFragment.class.getName(), "onPaused");
        super.onPause();

        // onPause and onStop both cancel; the null check makes the second call do nothing.
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
    }

    @Override
    public void onStop() {
        Log.d(NewsPagerFragment.class.getName(), "onStop");
        super.onStop();

        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
    }

    /**
     * The task runs on the Timer's background thread, so it posts to a Handler made here on the
     * calling main thread, where the pager may be touched.
     */
    private void initTimer() {
        handler = new Handler();
        slideTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps past the last page: with 5 pages, after index 4 is shown
                        // currentPosition becomes 5, so the next tick resets it to 0.
                        if (currentPosition == mainNews_vp.getAdapter().getCount()) {
                            currentPosition = 0;
                        }

                        mainNews_vp.setCurrentItem(currentPosition);
                        currentPosition++;
                    }
                });
            }
        };

    }

    private void initViews(View view) {
        // raw_json comes from the arguments read in onCreate, which runs before this view is
        // built.
        MainNewsData newsData = new Gson().fromJson(raw_json, MainNewsData.class);

        mainNews_vp = view.findViewById(R.id.t24_newspagerfragment_mainnews_vp);
        mainNews_vp.addOnPageChangeListener(this);

        adapter = new NewsPagerAdapter(getChildFragmentManager());

        for (Data data : newsData.getData()) {
            Bitmap bitmap = CacheHelper.getBitmapFromCache(data.getId());
            // CacheHelper.initCache must have run before this lookup, since the cache only exists
            // after it; cached images are not downloaded again.
            if(bitmap == null) {
                 GetNewsImages downloader = new GetNewsImages(getActivity().getBaseContext(), this);
                downloader.execute(data.getImages().getPage(), data.getId());
            }
        }
        // The items are given to the adapter before it is attached, so the pager knows its page
        // count from the start.
        adapter.setData(newsData.getData());
        mainNews_vp.setAdapter(adapter);

        indicator = view.findViewById(R.id.t24_newspagerfragment_indicator);
        // Bound after the pager has its adapter, so the indicator can read the page count.
        indicator.setViewPager(mainNews_vp);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the timer in step after a swipe.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onMainNews(int key, String result) {
    }

    @Override
    public void onNewsImages(String key, Bitmap image) {
        // addBitmapToCache ignores null images and keys already present; the refresh lets pages
        // rebuilt by the adapter pick up the new image.
        CacheHelper.addBitmapToCache(key, image);
        adapter.notifyDataSetChanged();
    }
}
