// Stand-in for Chris Banes' com.handmark.pulltorefresh.library.PullToRefreshListView: a pull-to-refresh ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The pull header is the list's row 0, as callers count it.
        ListView lv = new ListView(context, attrs);
        lv.addHeaderView(new View(context), null, false);
        return lv;
    }
}
