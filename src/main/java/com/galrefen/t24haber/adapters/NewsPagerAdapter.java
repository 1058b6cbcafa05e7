package com.galrefen.t24haber.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galrefen.t24haber.data.news.Data;
import com.galrefen.t24haber.fragments.MainNewsFragment;
import com.galrefen.t24haber.helper.CacheHelper;

import java.util.List;

/**
 * One page per story in data. setData must be called before the pager asks for getCount.
 */
public class NewsPagerAdapter extends FragmentStatePagerAdapter {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public NewsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    //Her sayfa için haber Fragment'ı oluşturma
    @Override
    public Fragment getItem(int position) {
        //Haberi ve önbellekteki resmini gösterecek Fragment oluşturulur.
        // The bitmap is whatever the cache holds now and may be null if the story's image has not
        // been cached yet.
        return MainNewsFragment.newInstance(data.get(position), CacheHelper.getBitmapFromCache(data.get(position).getId()));
    }

    // Pages are made anew on notifyDataSetChanged, so a page picks up an image cached since.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    //Sayfa (haber) sayısı
    @Override
    public int getCount() {
        return data.size();
    }
}
