package com.galrefen.t24haber.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrefen.t24haber.BigNewsActivity;
import com.galrefen.t24haber.R;
import com.galrefen.t24haber.data.news.Data;
import com.galrefen.t24haber.helper.Keys;

public class MainNewsFragment extends Fragment
{

    private ImageView mainNewsImage_iv;
    private TextView mainNewsTitle_tv;

    private Data data;
    private Bitmap bitmap;

    /**
     * Packs the item into the arguments so it survives the fragment being recreated; onCreate
     * reads it back under the same key. The image stays in the field only: the arguments go into
     * the saved state, where whole bitmaps would pass the binder's limit.
     */
    public static MainNewsFragment newInstance(Data data, Bitmap bitmap) {
        MainNewsFragment newsFragment = new MainNewsFragment();
        Bundle args = new Bundle();

        args.putSerializable(Keys.MAINNEWSFRAGMENT_DATA_KEY, data);
        newsFragment.bitmap = bitmap;

        newsFragment.setArguments(args);

        return newsFragment;
    }

    /**
     * The framework recreates fragments through this no-arg constructor, so all state must come
     * from the arguments; a recreated page shows no image until the pager makes it anew.
     */
    public MainNewsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            data = (Data) getArguments().getSerializable(Keys.MAINNEWSFRAGMENT_DATA_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_news, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        mainNewsImage_iv = view.findViewById(R.id.t24_mainnewsfragment_mainnews_iv);
        mainNewsTitle_tv = view.findViewById(R.id.t24_mainnewsfragment_mainnewstitle_tv);
        mainNewsImage_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BigNewsActivity.class);
                // Only the id is passed on; BigNewsActivity must read it under
                // BIGNEWSACTIVITY_DATA_KEY.
                intent.putExtra(Keys.BIGNEWSACTIVITY_DATA_KEY, data.getId());
                getActivity().startActivity(intent);
            }
        });

        // Relies on data having been restored in onCreate. Converts the HTML apostrophe entity in
        // the title to a plain apostrophe.
        mainNewsTitle_tv.setText(data.getTitle().replaceAll("&#39;", "'"));
        mainNewsImage_iv.setImageBitmap(bitmap);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
