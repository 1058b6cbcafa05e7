package com.galrefen.t24haber;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrefen.t24haber.data.newsdetail.NewsDetail;
import com.galrefen.t24haber.helper.Keys;
import com.galrefen.t24haber.listener.OnNewsTaskCompleted;
import com.galrefen.t24haber.network.APILink;
import com.galrefen.t24haber.network.GetNews;
import com.galrefen.t24haber.network.GetNewsImages;
import com.google.gson.Gson;

/**
 * Shows one story in full. The story id comes in as an intent extra, and the detail and image
 * results come back through OnNewsTaskCompleted.
 */
public class BigNewsActivity extends AppCompatActivity implements OnNewsTaskCompleted {
    private TextView title_tv, content_tv;
    private ImageView image_iv;
    private String newsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_news);

        //Gelen verinin yakalanması
        String id = getIntent().getStringExtra(Keys.BIGNEWSACTIVITY_DATA_KEY);
        // This extra key must match the one NewsActivity puts in onShowListNewsDetail.
        Log.d("id", id);
        // newsUrl is used both for the detail request and as the text shared in shareTwitter, so
        // changing its form changes what users share.
        newsUrl=APILink.NEWS_DETAIL+id;
        //Detayları çekmek için istimek gönderme
        sendRequest(0,newsUrl);
        //Arayüz elemanları hazır getirme
        initView();
    }
//Uı elemanları id tanımları
    private void initView() {
        // These views must be bound before onMainNews handles the response, because it writes to
        // them directly.
        title_tv = findViewById(R.id.t24_bignewsactivity_title_tv);
        image_iv = findViewById(R.id.t24_bignewsactivity_image_iv);
        content_tv = findViewById(R.id.t24_bignewsactivity_content_tv);
    }
//Menu oluşturma
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_big_news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.t24_bignewsactivity_menu_share) {
            //paylaşma fonksiyonunu çağırma ve çalıştırma
            shareTwitter();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    //paylaşma fonksiyonu
    private void shareTwitter() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The intent names no target package. The installed check only decides whether sharing
        // happens at all, and the system picks the receiving app.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //Twitter uygulamasının yüklü olup olmadığını kontrol için
        boolean twitterInstalled = false;
        // getApplicationInfo throws NameNotFoundException when the package is absent. That leaves
        // twitterInstalled false and leads to the toast.
        try {
            ApplicationInfo info =
                    getPackageManager().getApplicationInfo("com.twitter.android", 0);
            if (info.packageName.equals("com.twitter.android"))
                twitterInstalled = true;
            else
                twitterInstalled = false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //Eğer twitter uygulamasını kullanıcı yüklemişse
        if (twitterInstalled) {
            //Paylaşıma neyin paylaşacağını belirlemek için tür belirleme
            sharingIntent.setType("text/plain");
            //Paylaşılacak olan verinin belirlenmesi
            sharingIntent.putExtra(Intent.EXTRA_TEXT, newsUrl);
            //Paylaşım ekranını açma
            startActivity(sharingIntent);
        } else {
            Toast.makeText(BigNewsActivity.this, R.string.t24_twitter_app_not_found, Toast.LENGTH_LONG).show();
        }
    }
//Haberlerin internetten çekilmesi için gerekli istek işlemini karşılama
    private void sendRequest(int key, String url) {
        //Haber detayını çekecek görevi oluşturma ve çalıştırma
        GetNews newsTask = new GetNews(BigNewsActivity.this, this, key);
        newsTask.execute(url);
    }
//Verilerden gelen cevabı işleme
    @Override
    public void onMainNews(int key, String result) {
        //Gelen veriler Json olduğu için Gson ile çözümleme
        Gson gson = new Gson();
        //Gelen verinin NewsDetail modeline aktarımı
        NewsDetail news = gson.fromJson(result, NewsDetail.class);
        if (result != null) {
            //result içinde dönen sonucun doğru olup olmadığı ve doğruysa işlemlere devam etmek için yapılan kontrol
            if (news.isResult()) {
                //Uı da kullanck üzerinde görüntülemek için elemanlara verilerin atanması
                title_tv.setText(news.getData().getTitle());
                // The story text is HTML, so it goes through Html.fromHtml instead of being set as
                // plain text.
                content_tv.setText(Html.fromHtml(news.getData().getText()));
                //Haber resimlerinin çekilmesi için gerekli istek yapma ve çalıştırma
                GetNewsImages newsImages = new GetNewsImages(BigNewsActivity.this,this);
                // The image task gets the page image URL and the story id. Its bitmap returns
                // through onNewsImages, where the key is ignored.
                newsImages.execute(news.getData().getImages().getPage(), news.getData().getId());
            //Gelen sonuç yanlışsa
            } else {
                //Bu ActiviTy öğesini sonlandırma
                finish();
            }
        //Gelen cevap null ise
        } else {
            Toast.makeText(BigNewsActivity.this, R.string.t24_result_is_null, Toast.LENGTH_SHORT).show();
        }
    }
    //Resim servisinden gelen sonucu uı elemanına atama
    @Override
    public void onNewsImages(String key, Bitmap image) {
        image_iv.setImageBitmap(image);
    }


}
