package com.zk120.an.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The search bar of the main screen: a LinearLayout that holds the search field R.id.searchid,
 * declared in the layout with its children.
 */
public class SearchView extends LinearLayout {

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
