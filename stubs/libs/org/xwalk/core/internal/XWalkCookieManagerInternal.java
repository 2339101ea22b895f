// Stand-in for Crosswalk's org.xwalk.core.internal.XWalkCookieManagerInternal: android.webkit.CookieManager.
package org.xwalk.core.internal;

import android.webkit.CookieManager;

/**
 * Every call goes to the platform WebView's CookieManager instead of Crosswalk's own cookie store.
 */
public class XWalkCookieManagerInternal {

    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void removeAllCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }
}
