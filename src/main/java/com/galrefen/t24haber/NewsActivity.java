package com.galrefen.t24haber;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.galrefen.t24haber.adapters.NewsListAdapter;
import com.galrefen.t24haber.data.categories.Categories;
import com.galrefen.t24haber.data.categories.MenuData;
import com.galrefen.t24haber.data.news.Data;
import com.galrefen.t24haber.data.news.MainNewsData;
import com.galrefen.t24haber.fragments.NewsPagerFragment;
import com.galrefen.t24haber.helper.CacheHelper;
import com.galrefen.t24haber.helper.Keys;
import com.galrefen.t24haber.listener.OnInfiniteScrollListener;
import com.galrefen.t24haber.listener.OnNewsTaskCompleted;
import com.galrefen.t24haber.network.APILink;
import com.galrefen.t24haber.network.GetNews;
import com.galrefen.t24haber.network.GetNewsImages;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The home screen. Three response kinds share onMainNews and are told apart by key: 0 is the first
 * news page shown in the pager, 1 is the category list, and 2 is a list page or category page
 * added to dataList.
 */
public class NewsActivity extends AppCompatActivity implements OnNewsTaskCompleted, OnInfiniteScrollListener {

    //İlk defa menu datalarının alınıp alınmadığını kontrol etme
    private int menuLock = 0;
    //Kullanıcı bir kategori seçmiş mi yoksa genel haber akışında mı
    private boolean categoryState;

    //Menü için kategori ve liste için haber nesneleri
    private Categories categories;
    /**
     * This same list object is handed to the adapter, so clearing or adding here changes what the
     * adapter shows.
     */
    private List<Data> dataList;

    //UI elemanlarının oluşturulması
    private RecyclerView newsList_rv;
    private NewsListAdapter newsList_adapter;

    //Sınırsız scroll etme işlemini kontrol etmek için değişkenler.
    //Paging sayfa kontrolü için, totalpage toplam sayfa, handler ise arka plan ön plan ilişkisini sağlamak için
    //refreshTimer ise haberleri zamanlayıp güncellemek için kullanılacak.
    private int paging;
    /**
     * paging always holds the next page to ask for and starts at 2, because page 1 is fetched
     * separately as key 0. totalPage stays 0 until the first key 0 response, so onRequest asks for
     * nothing before then.
     */
    private int totalPage;
    private Handler handler;
    private Timer refreshTimer;
    private TimerTask refreshTimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        //Listeye istenecek sıradaki sayfa numarası
        paging = 2;
        // The pager and the list read the image cache from their first page on.
        CacheHelper.initCache();

        //View içindeki elementlerin ismi
        initViews();
    }

// Bu fonksiyonlar zamanlayıcı ve izleme için fonksiyonlardır.
    @Override
    protected void onResume() {
        Log.d(NewsActivity.class.getName(), "onResume");
        super.onResume();
        // Her 2 dakikada haber listesini yenile
        refreshTimer = new Timer();
        // A new Timer and TimerTask are made each time. A cancelled Timer cannot schedule again
        // and a TimerTask cannot be scheduled twice, so reusing either would throw
        // IllegalStateException.
        initTimer();
        // The first run comes after 120000 ms, then every 120000 ms, so the list refreshes every
        // two minutes while the screen is resumed.
        refreshTimer.schedule(refreshTimerTask, 120000, 120000);
    }

    @Override
    protected void onPause() {
        Log.d(NewsActivity.class.getName(), "onPaused");
        super.onPause();
        // Both onPause and onStop cancel the timer. The null check makes the second call do
        // nothing.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    protected void onStop() {
        Log.d(NewsActivity.class.getName(), "onStop");
        super.onStop();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
    //Burada ise menu inflater aracılığıyla menu eklenmesi işlemi yapılmış.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Category items are added only after the key 1 response has set categories and raised
        // menuLock; invalidateOptionsMenu then rebuilds this menu. Each category id becomes the
        // item id, so it must parse as an integer or Integer.valueOf throws NumberFormatException.
        getMenuInflater().inflate(R.menu.menu_news, menu);

        //Eğer ilk defa liste alınmıyor ise
        if (menuLock != 0) {
            //Her bir kategori için döngü
            for (MenuData menuData : categories.getData()) {
                //Menü item oluşturma ve menu ayarlarını sağlama
                MenuItem item = menu.add(0, Integer.valueOf(menuData.getId()), 0, menuData.getName());
                //Menü öğesini taşma menüsünde gösterme
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }

        return true;
    }
//kullacınının seçili menu item indeksini alıp gereken isteği gönderme
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item id other than refresh is taken as a category id, so a category whose id
        // equals t24_menu_refresh would act as refresh.
        boolean result = true;
        //istenen kategori indeksini yakalama
        int itemId = item.getItemId();

//kullanıcı menuden yenile butonunu seçtiyse normal haber akışına geç ve haberleri güncelle
        if (itemId == R.id.t24_menu_refresh) {
            refreshNewsList();
        } else {
            //Seçilen kategorinin haberlerini isteme ve kategori durumuna geçme
            sendRequest(2, APILink.CATEGORY_LIST + String.valueOf(itemId));
            // categoryState must be true when the key 2 response is handled, so that it replaces
            // the list instead of appending.
            categoryState = true;
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    //UI elemanları tanımlama
    private void initViews() {
        newsList_rv=findViewById(R.id.t24_newsactivity_recyclerview);
        newsList_rv.setHasFixedSize(true);
        RecyclerView.LayoutManager newsList_lm=new LinearLayoutManager(this);
        newsList_rv.setLayoutManager(newsList_lm);
        // The adapter is not attached here. The RecyclerView first gets it through swapAdapter,
        // after a key 2 response has supplied the list.
        newsList_adapter=new NewsListAdapter(this,this) {
            @Override
            public void onShowListNewsDetail(int position) {
                //Listedeki verinin daha büyük halini göstermek için yenir Activity oluşturma ve listedeki veriyi ona ilet.yapmak gerekli
                Intent intent = new Intent(NewsActivity.this, BigNewsActivity.class);
                // The position indexes dataList, the same list the adapter binds, so the clicked
                // row and the opened story match.
                intent.putExtra(Keys.BIGNEWSACTIVITY_DATA_KEY, dataList.get(position).getId());
                startActivity(intent);
            }
        };
        //Haber listesini hazırlama
        dataList = new ArrayList<>();
        //toplam page önerisi için start verme.
        totalPage = 0;
        //kullanıcı state ilk defa default olarak seçili
        categoryState = false;
        //İlk açılışta haberlerin ve kategorilerin alınması
        //Haber paging kontrolünden başlıyoruz
        sendRequest(0, APILink.MAIN_LINK + "1");
        sendRequest(1, APILink.CATEGORY_LINK);

    }

    private void initTimer() {
        //Main ile arka plan arasında iletişimi sağlamak için handler oluşturma
        handler = new Handler();
        // Haber listesini ana thread üzerinde yenileyen görev
        refreshTimerTask = new TimerTask() {
            public void run() {
                // TimerTask.run runs on the timer's own thread. Posting through handler, which was
                // created on the main thread in onResume, moves the refresh onto the main thread
                // where views may be touched.
                handler.post(new Runnable() {
                    public void run() {
                        refreshNewsList();
                    }
                });
            }
        };

    }
    //Haber listesini tamamen sil ve yüklenmiş sayfaları yeniden iste
    private void refreshNewsList() {
        // A refresh leaves category mode. Pages 2 up to paging - 1 are requested again; with
        // paging at 5 that means pages 2, 3 and 4. Each response appends to the cleared list as it
        // is handled.
        categoryState = false;
        //tüm listı temizle
        dataList.clear();
        for (int i = 2; i < paging; i++) {
            sendRequest(2, APILink.MAIN_LINK + String.valueOf(i));
        }

    }

    //Verilen anahtar ve bağlantı ile web servisine istek gönderme
   private void sendRequest(int key, String url) {
        GetNews newsTask = new GetNews(NewsActivity.this, this, key);
        newsTask.execute(url);
    }
// Sunucudan en son haberlerin sonucunu döndürüyor
    @Override
    public void onMainNews(int key, String result) {
        //ilgili haber sonucu null değilse
        if (result != null) {
            //burada key anahtarını kontrol ediyoruz. key anahtarı en son haberleri çekmek için 0 dı ve burada da kontrol yapıyoruz.
            if (key == 0) {
                //Cevap verimizi gson ile çözümlüyoruz.
                Gson gson = new Gson();
                //Verileri modele aktarma.
                MainNewsData mainNewsData = gson.fromJson(result, MainNewsData.class);

                //Burada da sonucun doğruluğu için sonucun doğru olup olmama değerini kontrol için
                if (mainNewsData.isResult()) {
                    //pageler burada düzenleniyor.
                    totalPage = mainNewsData.getPaging().getPages();
                    //Burada logda gordemek icin limit degerini yazdiriyoruz
                    Log.d("Limit", String.valueOf(mainNewsData.getPaging().getLimit()));
                    // With paging at 2, this requests page 2 and moves paging to 3, so the list
                    // starts filling without any scroll. It runs only while that page exists.
                    if (paging <= totalPage) {
                        sendRequest(2, APILink.MAIN_LINK + String.valueOf(paging));
                        paging++;
                    }

                    //Fragment öğesini çağıran ve kullanıcının sağa sola haberleri kaydırabilmesini sağlayan öğeyi oluşturma.
                    Fragment newsPagerFragment = NewsPagerFragment.newInstance(result);
                    // replace swaps out any earlier pager fragment, so a later key 0 response
                    // shows the new first page. A response that comes after the state was saved
                    // is still shown, on return, instead of throwing.
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    //ActivitTy içindeki NewsPagerFragment öğeyi ekleme ve belirli bir frame içinde görüntüleme
                    fragmentTransaction.replace(R.id.t24_newsactivity_fl, newsPagerFragment).commitAllowingStateLoss();

                }
            //Kategori listesi cevabı
            } else if (key == 1) {
                // menuLock only needs to become nonzero, because onCreateOptionsMenu compares it
                // with 0.
                menuLock++;
                Gson gson = new Gson();
                categories = gson.fromJson(result, Categories.class);
                //Menuyu yeniden üretme ve kategorilere ait menu itemleri oluşturma
                invalidateOptionsMenu();
                //Haber listesi cevabı
            } else if (key == 2) {
                Gson gson = new Gson();
                //gelen verileri modele aktarıyoruz
                MainNewsData mainNewsData = gson.fromJson(result, MainNewsData.class);
                //Eğer kategorileri seçmişsek mevcut olan haber listemiz için bir boşaltmaya gidiyoruz
                if (categoryState) {
                    // In category mode every response replaces the list, so only the latest page
                    // shows.
                    dataList.clear();
                    //Son pozisyonu sıfırlama
                    newsList_adapter.setLastPosition(0);
                }
                //Liste ayırıcı için haberlerin gözükeceği ayarlamaları sağlama
                newsList_adapter.setDivider(mainNewsData.getPaging().getLimit());
                //Gelen haberleri tek tek listeye ekleme
                for (Data newsData : mainNewsData.getData()) {
                    dataList.add(newsData);
                }
                //Adaptörün haber listesini güncelleme
                newsList_adapter.setMainNewsData(dataList);
                //istek kilidi kaldırma.
                newsList_adapter.setRequestLock(false);
                //adaptöre itemleri değiştirme ve gerek olan yerlere aktarmak için gidiyoruz
                newsList_rv.swapAdapter(newsList_adapter, false);
            }
            //Eğer sunucu tarafından yanıt gelmez ise kullanıcıya bu bilgilendirmeyi yapmak için.
        } else {
            Toast.makeText(NewsActivity.this, R.string.t24_result_is_null, Toast.LENGTH_SHORT).show();
        }

    }

    //Bitmap bilgilerini haber anahtarı ile cache üzerine kaydediyoruz
    @Override
    public void onNewsImages(String key, Bitmap image) {
        // The bitmap is keyed by story id, the key both adapters look up. notifyDataSetChanged
        // rebinds the rows so a waiting row picks up its image.
        CacheHelper.addBitmapToCache(key, image);
        //Listeyi yenileme
        newsList_adapter.notifyDataSetChanged();
    }

    //bir sonraki haberlerin gonderilmesi burada konuluyor.
    @Override
    public boolean onRequest() {
        // Returns true only when a page request was sent. The adapter keeps that value as
        // requestLock until the key 2 response clears it, so reaching the end once sends one
        // request. In category mode, or when no pages are left, it returns false, so every later
        // bind of the last row shows the toast again.
        Log.d("Infinite", "End of list");
        Log.d("onRequest", String.valueOf(newsList_adapter.isRequestLock()));
        if (!categoryState) {
            //Daha fazla sayfa var mı
            if (paging <= totalPage) {
                //Sıradaki sayfayı isteme
                sendRequest(2, APILink.MAIN_LINK + String.valueOf(paging));
                //Sayfa sayisini arttirma
                paging++;
                return true;
            } else {
                Toast.makeText(NewsActivity.this, R.string.t24_endofthe_news, Toast.LENGTH_SHORT).show();
            }
        } else {
            //Kategori modunda yeni sayfa istenmiyor
            Toast.makeText(NewsActivity.this, R.string.t24_endofthe_news_category, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

  //Önbellekte olmayan haber resmini indirme isteği
    @Override
    public void onCacheRequest(String url, String id) {
        // Called by the adapter for a row whose bitmap is not cached. url is the list image and id
        // becomes the cache key.
        GetNewsImages newsImages = new GetNewsImages(NewsActivity.this, this);
        newsImages.execute(url, id);
    }
}
