/*
 * Activity that shows a single web page in a WebView. The layout must be set before findViewById,
 * and the null checks throw if the layout lacks the webview id.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AboutUs extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        WebView webView = (WebView) findViewById(R.id.webview);
        Intrinsics.checkNotNullExpressionValue(webView, "webview");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "webview.settings");
        // Set before loadUrl so that scripts on the page are allowed to run when it loads.
        settings.setJavaScriptEnabled(true);
        ((WebView) findViewById(R.id.webview)).loadUrl("https://www.appmaker.example/about-us");
    }
}
