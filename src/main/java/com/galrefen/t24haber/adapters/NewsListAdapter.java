package com.galrefen.t24haber.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrefen.t24haber.R;
import com.galrefen.t24haber.data.news.Data;
import com.galrefen.t24haber.helper.CacheHelper;
import com.galrefen.t24haber.listener.OnInfiniteScrollListener;

import java.util.List;

/**
 * Abstract so the owner decides what a row click does. Paging and image downloads go through the
 * OnInfiniteScrollListener callback.
 */
public abstract class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {
    //Sunucudan gelen haberleri bir listede saklamak için oluşturulmuş object
    private List<Data> mainNewsData;
    private Context context;
    private int lastPosition;
    private int divider;
    private boolean requestLock;
    private OnInfiniteScrollListener callback;

    //Listedeki bir habere tıklandığında çağrılır
    public abstract void onShowListNewsDetail(int position);

    //Viewi tutmak için bir ViewHolder oluşturduk. Bu view içindeki text ve resimlerin işlenmesini kolaylaştırmak içindir.
    public class ViewHolder extends RecyclerView.ViewHolder {

        //View içindeki olayların yakalayıp view içindeki elementlerin ayarlandığı yer.
        public TextView title;
        public ImageView image;
        public ProgressBar imagePBar;
        public CardView listItemCV;

        public ViewHolder(View v) {
            //ViewHolder için View ayarlamak için
            super(v);
            listItemCV = v.findViewById(R.id.t24_newslist_listitem_cardview);
            imagePBar = v.findViewById(R.id.t24_newslist_image_progressbar);
            image = v.findViewById(R.id.t24_newslist_image_iv);
            title = v.findViewById(R.id.t24_newslist_title_tv);
        }
    }

    /**
     * setMainNewsData must be called before the adapter is attached, because getItemCount reads
     * the list directly.
     */
    public NewsListAdapter(Context context, OnInfiniteScrollListener callback) {
        //Çağrıldığı yere cevap iletemek için callback mekanizması
        this.callback = callback;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Liste elemanı layoutunu oluşturma
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_newslist,parent,false);
        //oluşturacağımız ViewHolder
        return new ViewHolder(v);
}

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        // Binding the last row is the end-of-list signal. A new page is asked for only while
        // requestLock is false, and only the &#39; entity is decoded in titles.
        Log.d("Binder", "bind!!");
        //position için onclikclistener oluşturma
        holder.listItemCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the position captured at bind time, so the list must be rebound
                // whenever it changes.
                onShowListNewsDetail(position);
            }
        });

        //Bitmap resmi göstermeden önce bir progressbar göstermeli. Bunu belirtmek için.
        holder.imagePBar.setVisibility(View.VISIBLE);
        // Each bind starts with the spinner shown and the image hidden, because a recycled holder
        // may still carry another row's image.
        holder.image.setVisibility(View.GONE);
        //Bitmap caching için burada cachehelper kullanıldı
        Bitmap image = CacheHelper.getBitmapFromCache(mainNewsData.get(position).getId());
        //Bitmap önbellekte yoksa resmi indirme isteği gönder
        if (image == null) {
            // A download is requested on every bind while the bitmap is missing from the cache.
            callback.onCacheRequest(mainNewsData.get(position).getImages().getList(), mainNewsData.get(position).getId());
        } else {
            //Bitmapi cache yerinden al gösterme ve progrossbarı gizleme
            holder.image.setImageBitmap(image);
            holder.image.setVisibility(View.VISIBLE);
            holder.imagePBar.setVisibility(View.GONE);
        }
        //Html verileriyle bozulan title ların düzeltilmesi.
        holder.title.setText(mainNewsData.get(position).getTitle().replaceAll("&#39;", "'"));
        //Pozisyon son ise ve istek kilidi yoksa yeni sayfa isteme
        if (position == getItemCount() - 1 && !requestLock) {
            //Yeni istek gönderildiyse kilit, yanıt gelene kadar açık kalır
            requestLock = callback.onRequest();
        }
    }



    @Override
    public int getItemCount() {
        return mainNewsData.size();
    }

    public List<Data> getMainNewsData() {
        return mainNewsData;
    }

    public void setMainNewsData(List<Data> mainNewsData) {
        // Keeps the caller's list reference, so NewsActivity's later clear and add calls show up
        // here on the next rebind.
        this.mainNewsData = mainNewsData;
    }

    public boolean isRequestLock() {
        return requestLock;
    }

    public void setRequestLock(boolean requestLock) {
        this.requestLock = requestLock;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getDivider() {
        return divider;
    }

    public void setDivider(int divider) {
        this.divider = divider;
    }
}
