// Stand-in for Crosswalk's org.xwalk.core.XWalkView: a plain android.webkit.WebView.
package org.xwalk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {

    public static final int RELOAD_NORMAL = 0;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The app always passes null content: the url is loaded.
    public void load(String url, String content) {
        // content is never read; Crosswalk's load shows a non-null content with url as its base.
        loadUrl(url);
    }

    public void reload(int mode) {
        // mode is ignored; Crosswalk's RELOAD_IGNORE_CACHE would bypass the cache.
        reload();
    }

    // The web view's events reach the client; a link the client leaves (false) is loaded here.
    public void setResourceClient(final XWalkResourceClient client) {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!client.shouldOverrideUrlLoading(XWalkView.this, url)) {
                    load(url, null);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onLoadStarted(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onLoadFinished(XWalkView.this, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return client.shouldInterceptLoadRequest(XWalkView.this, url);
            }
        });
        // This replaces any WebChromeClient set on the view earlier, whereas Crosswalk keeps its
        // resource and UI clients separate.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(XWalkView.this, newProgress);
            }
        });
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return new XWalkNavigationHistory(this);
    }

    public void onHide() {
        onPause();
    }

    public void onShow() {
        onResume();
    }

    public void onDestroy() {
        destroy();
    }
}
