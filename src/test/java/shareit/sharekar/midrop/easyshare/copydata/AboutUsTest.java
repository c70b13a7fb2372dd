/*
 * Starts the about screen and checks that its WebView has JavaScript enabled and was asked to load
 * the about-us page. Robolectric's WebView shadow only records the last URL passed to it, so
 * nothing is fetched.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about page is asked for in the WebView, with JavaScript on. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
    @Test
    public void loadsTheAboutPage() {
        AboutUs activity = Robolectric.setupActivity(AboutUs.class);
        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("https://www.appmaker.example/about-us", shadowOf(webView).getLastLoadedUrl());
    }
}
