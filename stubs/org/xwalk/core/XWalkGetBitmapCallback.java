// Stand-in for the Crosswalk renderer's org.xwalk.core.XWalkGetBitmapCallback (the renderer is
// not served here): receives the picture of XWalkView.captureBitmapAsync.
package org.xwalk.core;

import android.graphics.Bitmap;

public abstract class XWalkGetBitmapCallback {
    public abstract void onFinishGetBitmap(Bitmap bitmap, int response);
}
