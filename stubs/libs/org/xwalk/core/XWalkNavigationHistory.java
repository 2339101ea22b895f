// Stand-in for Crosswalk's org.xwalk.core.XWalkNavigationHistory: the web view's own history.
package org.xwalk.core;

import android.webkit.WebHistoryItem;

public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD
    }

    private final XWalkView view;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void navigate(Direction direction, int steps) {
        view.goBackOrForward(-steps);
    }

    /**
     * Returns the platform WebHistoryItem where Crosswalk returns an XWalkNavigationItem.
     */
    public WebHistoryItem getItemAt(int index) {
        return view.copyBackForwardList().getItemAtIndex(index);
    }

    public void clear() {
        view.clearHistory();
    }
}
