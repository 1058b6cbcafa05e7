/*
 * Drives BigNewsActivity, the story detail screen, against the local news server that StubbedApi
 * starts. Each test launches it with a story id in the intent extra under
 * Keys.BIGNEWSACTIVITY_DATA_KEY, then runs the main looper until the background downloads have
 * delivered. It then checks the shown views, the share menu item, or that the screen closes. Story
 * 107 is expected to load with a title, HTML text and a page image, while 999 is expected to make
 * the activity finish.
 */
package com.galrefen.t24haber;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrefen.t24haber.helper.Keys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BigNewsActivityTest extends StubbedApi {
    /**
     * The share text this class expects is the detail request URL of story 107 exactly as the app
     * writes it; the proxy settings from StubbedApi send such absolute URLs to the local server
     * instead of that host.
     */
    private static final String STORY_URL = "http://t24.com.tr/api/v3/stories.json?story=107";

    /**
     * setup() runs create, start and resume, but the downloads the activity starts run on
     * AsyncTask threads, so their results arrive only when the main looper is run, as waitFor
     * does.
     */
    private BigNewsActivity open(String id) {
        Intent intent = new Intent().putExtra(Keys.BIGNEWSACTIVITY_DATA_KEY, id);
        return Robolectric.buildActivity(BigNewsActivity.class, intent).setup().get();
    }

    /**
     * Waits until the detail image view holds a decoded bitmap, so the checks that follow do not
     * race the downloads.
     */
    private BigNewsActivity openShown() throws InterruptedException {
        BigNewsActivity activity = open("107");
        waitFor(() -> imageShown(activity.getWindow().getDecorView(), R.id.t24_bignewsactivity_image_iv));
        return activity;
    }

    @Test
    public void showsTitleHtmlTextAndPageImage() throws Exception {
        BigNewsActivity activity = openShown();
        assertEquals("Köprü trafiğe kapatılacak",
                ((TextView) activity.findViewById(R.id.t24_bignewsactivity_title_tv)).getText().toString());
        assertEquals("Bakım çalışması üç gün sürecek.",
                ((TextView) activity.findViewById(R.id.t24_bignewsactivity_content_tv)).getText().toString().trim());
        // The local server renders page images 320 by 200 pixels and list images 96 by 72, so a
        // width of 320 shows the detail screen used images.page and not images.list.
        assertEquals(320, ((ImageView) activity.findViewById(R.id.t24_bignewsactivity_image_iv))
                .getDrawable().getIntrinsicWidth());
    }

    @Test
    public void shareSendsTheStoryUrlWhenTwitterIsInstalled() throws Exception {
        BigNewsActivity activity = openShown();
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // A package with the Twitter app's package name in the shadow package manager is what this
        // test needs for sharing to start an intent instead of the not-found toast.
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        shadowOf(activity).clickMenuItem(R.id.t24_bignewsactivity_menu_share);
        // getNextStartedActivity takes the next intent the activity started from Robolectric's
        // record, or null when none was started.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(STORY_URL, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithoutTwitterShowsAToast() throws Exception {
        BigNewsActivity activity = openShown();
        shadowOf(activity).clickMenuItem(R.id.t24_bignewsactivity_menu_share);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.t24_twitter_app_not_found)));
    }

    @Test
    public void unknownStoryClosesTheScreen() throws Exception {
        // No view is checked: for an id the server does not know, the only expected outcome is
        // that the activity finishes, and waitFor fails with "timed out" after 20 seconds if it
        // never does.
        BigNewsActivity activity = open("999");
        waitFor(activity::isFinishing);
    }
}
