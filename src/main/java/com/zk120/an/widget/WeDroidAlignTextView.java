package com.zk120.an.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the recommend picture; WindowInterface sizes and fills it like any TextView.
 */
public class WeDroidAlignTextView extends TextView {

    /**
     * Inflation from a layout calls this two-argument constructor.
     */
    public WeDroidAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
