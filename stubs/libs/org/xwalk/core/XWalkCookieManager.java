// Stand-in for Crosswalk's org.xwalk.core.XWalkCookieManager: android.webkit.CookieManager.
package org.xwalk.core;

import android.webkit.CookieManager;

import org.xwalk.core.internal.XWalkCookieManagerInternal;

public class XWalkCookieManager extends XWalkCookieManagerInternal {

    public void setAcceptFileSchemeCookies(boolean accept) {
        // Sets the platform WebView's flag, not a Crosswalk cookie store.
        CookieManager.setAcceptFileSchemeCookies(accept);
    }
}
