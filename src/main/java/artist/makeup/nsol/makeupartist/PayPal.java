/*
 * Shows the payment page for one proposal in an in-app WebView, adding the "slug" extra to the
 * service address as a query value.
 */
package artist.makeup.nsol.makeupartist;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Award-and-pay page for one proposal (extra "slug"): the service's payment page in a WebView.
 */
public class PayPal extends AppCompatActivity {

    String url = "http://beautyapp.example/webservices/paypal.php?slug=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pal);
        WebView webView = (WebView) findViewById(R.id.webview_paypal);
        webView.setWebViewClient(new WebViewClient());
        // If the "slug" extra is missing, Java string concatenation appends the text "null". The
        // plain WebViewClient makes links load inside this WebView.
        webView.loadUrl(url + getIntent().getStringExtra("slug"));
    }
}
