/*
 * Shows a web page: the "title" extra goes into the header and the "url" extra is loaded into the
 * WebView.
 */
package nordevio.chaoban.com.code.act;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nordevio.chaoban.com.code.R;

/**
 * 网页: extras "title" 和 "url"
 */
public class WebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_act);
        setHeaderView(getIntent().getStringExtra("title"), null, null);
        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
