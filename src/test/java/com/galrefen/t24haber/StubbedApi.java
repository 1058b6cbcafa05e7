package com.galrefen.t24haber;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the news API stand-in from stubs/ and points the JVM's http at it, as the README's runs do.
 */
public abstract class StubbedApi {
    protected static NewsApiStub api;

    @BeforeClass
    public static void startApi() throws IOException {
        api = NewsApiStub.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    /** Runs the main looper while the AsyncTasks work on their own threads, until done holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Whether the image view shows a downloaded image: setImageBitmap(null) leaves a drawable too. */
    protected static boolean imageShown(View parent, int id) {
        ImageView image = parent.findViewById(id);
        return image != null && image.getVisibility() == View.VISIBLE
                && image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }
}
