/*
 * Exercises NewsActivity against the local news server. It covers the top-story pager and its
 * automatic paging, the paged story list with loading on scroll, and category selection and
 * refresh from the options menu. It also covers row and pager clicks that open BigNewsActivity,
 * the size of the saved state, a first answer that arrives while the activity is stopped, and the
 * toast shown when no server answers. Most tests begin with start, which waits until the list
 * holds its first two pages and the adapter has released its request lock, so later scrolling and
 * menu actions do not overlap a running load. ids reads the adapter's data list directly, so
 * assertions check order and count whichever rows are laid out.
 */
package com.galrefen.t24haber;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galrefen.t24haber.adapters.NewsListAdapter;
import com.galrefen.t24haber.data.news.Data;
import com.galrefen.t24haber.helper.CacheHelper;
import com.galrefen.t24haber.helper.Keys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest extends StubbedApi {
    /**
     * Set by start or by a test itself; adapter, ids, scrollUntilToast and menu read these fields,
     * so they must run after one of those has set them.
     */
    private NewsActivity activity;
    private RecyclerView list;

    /**
     * Also waits on the request lock so that a page request still running cannot append rows after
     * a test has read ids() or begun scrolling.
     */
    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        list = activity.findViewById(R.id.t24_newsactivity_recyclerview);
        // page 2, and page 3 that binding page 2's last row asks for, with their first row's image
        waitFor(() -> ids().size() == 6 && !adapter().isRequestLock() && list.getChildCount() > 0
                && imageShown(list.getChildAt(0), R.id.t24_newslist_image_iv));
    }

    /**
     * Null until the activity sets an adapter, which ids() guards against but scrollUntilToast
     * does not.
     */
    private NewsListAdapter adapter() {
        return (NewsListAdapter) list.getAdapter();
    }

    /**
     * Reads the adapter's whole data list rather than the visible rows, so rows scrolled out of
     * view still count.
     */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        if (adapter() != null) {
            for (Data data : adapter().getMainNewsData()) {
                ids.add(data.getId());
            }
        }
        return ids;
    }

    /**
     * Each poll scrolls to the current last position, binding the last row, which the tests expect
     * to request the next page; the loop ends once the given toast has been shown.
     */
    private void scrollUntilToast(int message) throws InterruptedException {
        waitFor(() -> {
            list.scrollToPosition(adapter().getItemCount() - 1);
            return ShadowToast.showedToast(activity.getString(message));
        });
    }

    /**
     * Built fresh on each call so items added after the category answer arrives are seen.
     */
    private RoboMenu menu() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void startShowsTopStoriesInAnAdvancingPagerWithImages() throws Exception {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        activity = controller.get();
        // The cache is keyed by story id; all three top stories' bitmaps must be cached before the
        // pager views are checked.
        waitFor(() -> CacheHelper.getBitmapFromCache("101") != null
                && CacheHelper.getBitmapFromCache("102") != null && CacheHelper.getBitmapFromCache("103") != null);
        // Gives pending main-thread work 100 ms of looper time, such as putting cached bitmaps on
        // pages already made, before the views are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Haberler", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.t24_newspagerfragment_indicator).isShown());
        ViewPager pager = activity.findViewById(R.id.t24_newspagerfragment_mainnews_vp);
        assertEquals(3, pager.getAdapter().getCount());
        // the pages made before their images arrived show them too
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(imageShown(pager.getChildAt(i), R.id.t24_mainnewsfragment_mainnews_iv));
        }
        TextView title = pager.getChildAt(0).findViewById(R.id.t24_mainnewsfragment_mainnewstitle_tv);
        assertEquals("Meclis'te yeni yasa teklifi görüşüldü", title.getText().toString());
        // every 3 s to the next page, back to the first after the last
        waitFor(() -> pager.getCurrentItem() == 2);
        waitFor(() -> pager.getCurrentItem() == 0);
        // going to the background saves no page image, which would pass the binder's limit
        Bundle state = new Bundle();
        // Pause, save and stop mirror leaving the screen; the saved Bundle is then written into a
        // Parcel to measure the size it really has.
        controller.pause().saveInstanceState(state).stop();
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // A Parcel smaller than the byte count of one cached page bitmap shows that no such bitmap
        // went into the saved state.
        assertTrue(parcel.dataSize() < CacheHelper.getBitmapFromCache("101").getByteCount());
    }

    @Test
    public void firstPageArrivingAfterTheScreenWasLeftShowsOnReturn() throws Exception {
        // Holds every AsyncTask instead of running it, so the first requests are started but
        // cannot finish while the activity is in front.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        // Stopped with its state saved before any answer exists, which is the situation this test
        // is about.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Restores the normal executor first, then runs the held tasks; their results are posted
        // to the main looper and delivered by idle() while the activity is still stopped.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // Restart and resume bring the screen back, and the pager is expected to exist with the
        // three top stories even though their answer came while stopped.
        activity = controller.restart().resume().get();
        waitFor(() -> activity.findViewById(R.id.t24_newspagerfragment_mainnews_vp) != null);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.t24_newspagerfragment_mainnews_vp)).getAdapter().getCount());
    }

    @Test
    public void listShowsPageTwoWithImagesAndDecodedTitles() throws Exception {
        start();
        // Six ids from the two page loads that start waits for, in order and with no top story
        // among them.
        assertEquals(Arrays.asList("104", "105", "106", "107", "108", "109"), ids());
        View row = list.getChildAt(0);
        // The exact expected string, with its Turkish letters and apostrophe, checks that the row
        // shows the title decoded rather than raw.
        assertEquals("İstanbul'da yoğun kar yağışı",
                ((TextView) row.findViewById(R.id.t24_newslist_title_tv)).getText().toString());
        // The row's progress bar must be GONE once its image is shown.
        assertEquals(View.GONE, row.findViewById(R.id.t24_newslist_image_progressbar).getVisibility());
    }

    @Test
    public void scrollingLoadsEveryPageThenSaysTheEnd() throws Exception {
        start();
        scrollUntilToast(R.string.t24_endofthe_news);
        // Eight ids in all: scrolling adds 110 and 111, then stops with the end toast and adds no
        // duplicates.
        assertEquals(Arrays.asList("104", "105", "106", "107", "108", "109", "110", "111"), ids());
    }

    @Test
    public void categoryFromTheMenuReplacesTheList() throws Exception {
        start();
        // Four items once categories have loaded; findItem(2) relies on the category id being the
        // menu item id, with the title expected under id 2.
        waitFor(() -> menu().size() == 4);
        MenuItem economy = menu().findItem(2);
        assertEquals("Ekonomi", economy.getTitle().toString());
        activity.onOptionsItemSelected(economy);
        // The category answer replaces the list rather than adding to it: exactly these four ids,
        // every third story from 102.
        waitFor(() -> ids().equals(Arrays.asList("102", "105", "108", "111")));
        // Scrolling to the end of a category list shows the category end toast and is expected to
        // add no rows.
        scrollUntilToast(R.string.t24_endofthe_news_category);
        assertEquals(4, ids().size());
    }

    @Test
    public void refreshLeavesCategoryModeAndReloadsTheLoadedPages() throws Exception {
        start();
        waitFor(() -> menu().size() == 4);
        activity.onOptionsItemSelected(menu().findItem(3));
        waitFor(() -> ids().equals(Arrays.asList("103", "106", "109")));
        shadowOf(activity).clickMenuItem(R.id.t24_menu_refresh);
        // Checked straight after the click, before the looper runs again, so the list must be
        // emptied at once, before any reload answer.
        assertEquals(0, adapter().getMainNewsData().size());
        // The reload gives back the same six ids start waited for, showing category mode was left.
        waitFor(() -> ids().equals(Arrays.asList("104", "105", "106", "107", "108", "109")));
    }

    @Test
    public void listRowAndPagerImageOpenTheirStory() throws Exception {
        start();
        // Position 1 holds story 105, the second of the six ids.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent row = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigNewsActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("105", row.getStringExtra(Keys.BIGNEWSACTIVITY_DATA_KEY));

        ViewPager pager = activity.findViewById(R.id.t24_newspagerfragment_mainnews_vp);
        // Waits for automatic paging to move once, then picks the page by its title prefix,
        // because the pager's child order is not taken to match page positions.
        waitFor(() -> pager.getCurrentItem() == 1);
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.t24_mainnewsfragment_mainnewstitle_tv);
            if (title.getText().toString().startsWith("Merkez")) {
                page = pager.getChildAt(i);
            }
        }
        // The click goes to the page's image view, which is expected to open story 102.
        page.findViewById(R.id.t24_mainnewsfragment_mainnews_iv).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigNewsActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("102", image.getStringExtra(Keys.BIGNEWSACTIVITY_DATA_KEY));
    }

    @Test
    public void noServerShowsResultIsNullOnBothScreens() throws Exception {
        // Binds a free port and closes it at once, so the proxy port points where nothing is
        // expected to listen and each request fails to connect.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            String message = RuntimeEnvironment.getApplication().getString(R.string.t24_result_is_null);
            Robolectric.buildActivity(NewsActivity.class).setup();
            // GetNews hands null to its callback when the request fails, and both screens are
            // expected to show the t24_result_is_null toast for it.
            waitFor(() -> ShadowToast.showedToast(message));
            // Reset so the second wait cannot pass on the toast the list screen already showed.
            ShadowToast.reset();
            Intent intent = new Intent().putExtra(Keys.BIGNEWSACTIVITY_DATA_KEY, "101");
            Robolectric.buildActivity(BigNewsActivity.class, intent).setup();
            waitFor(() -> ShadowToast.showedToast(message));
        } finally {
            // Points the proxy back at the server's port so later tests in the class reach it
            // again, even when an assertion above failed.
            System.setProperty("http.proxyPort", String.valueOf(api.port()));
        }
    }
}
