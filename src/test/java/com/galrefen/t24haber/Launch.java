/*
 * Finds the launcher activity through the package manager, so it follows whatever the manifest
 * marks as the launcher rather than a fixed class. It polls one condition covering the menu, the
 * pager and the list until the first downloads have all shown. It then prints the action bar
 * title, every pager page and list row with its image size, and every menu item. Next it clicks
 * the first row and builds BigNewsActivity from the intent that click recorded, to print that
 * story. All output goes to standard out, and the run fails only on a waitFor timeout or a missing
 * view.
 */
package com.galrefen.t24haber;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the app's host for a person (README: mvn -B test -Dtest=Launch). Starts the API
 * stand-in, launches the manifest's launcher activity, waits for the answers and prints the screen,
 * then opens the first list row's story.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends StubbedApi {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        // getLaunchIntentForPackage reads the manifest's launcher entry, and its component names
        // the activity class to build.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The unchecked cast is why the method suppresses warnings; Class.forName throws if the
        // named class is not on the test classpath.
        Class<Activity> main = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        RecyclerView list = activity.findViewById(R.id.t24_newsactivity_recyclerview);
        // RoboMenu is Robolectric's in-memory Menu; it is filled here by calling
        // onCreateOptionsMenu directly, so the items can be read without an action bar.
        RoboMenu menu = new RoboMenu(activity);
        waitFor(() -> {
            // Cleared on each poll so items are not added twice; more than one item is taken as
            // the sign that the category answer has been added.
            menu.clear();
            activity.onCreateOptionsMenu(menu);
            // Looked up on every poll because the pager belongs to a fragment that may not exist
            // yet, hence the null check before imageShown uses it.
            ViewPager pager = activity.findViewById(R.id.t24_newspagerfragment_mainnews_vp);
            return menu.size() > 1 && pager != null && list.getChildCount() > 0
                    && imageShown(pager, R.id.t24_mainnewsfragment_mainnews_iv)
                    && imageShown(list, R.id.t24_newslist_image_iv);
        });

        System.out.println("Action bar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        ViewPager pager = activity.findViewById(R.id.t24_newspagerfragment_mainnews_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            System.out.println("Pager page: " + text(page, R.id.t24_mainnewsfragment_mainnewstitle_tv)
                    + image(page, R.id.t24_mainnewsfragment_mainnews_iv));
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("List row: " + text(row, R.id.t24_newslist_title_tv) + image(row, R.id.t24_newslist_image_iv));
        }
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }

        // Robolectric does not open the new screen on this click; it only records the started
        // intent, which is then used to build BigNewsActivity by hand.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        Activity big = Robolectric.buildActivity(BigNewsActivity.class, detail).setup().get();
        waitFor(() -> imageShown(big.getWindow().getDecorView(), R.id.t24_bignewsactivity_image_iv));
        View screen = big.getWindow().getDecorView();
        System.out.println("Story: " + text(screen, R.id.t24_bignewsactivity_title_tv)
                + image(screen, R.id.t24_bignewsactivity_image_iv));
        System.out.println("Text: " + text(screen, R.id.t24_bignewsactivity_content_tv).trim());
    }

    /**
     * Assumes the id exists under parent and is a TextView; a missing view throws
     * NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sizes come from the drawable's intrinsic size, so a row image served at list size prints "
     * [image 96x72]".
     */
    private static String image(View parent, int id) {
        ImageView image = parent.findViewById(id);
        return !imageShown(parent, id) ? " [no image]"
                : " [image " + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight() + "]";
    }
}
