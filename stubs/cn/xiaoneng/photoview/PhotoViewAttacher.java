// Stand-in for the Xiaoneng chat SDK's bundled PhotoView (cn.xiaoneng.photoview.PhotoViewAttacher;
// the chat SDK is not served here): the tap listeners of PhotoView.
package cn.xiaoneng.photoview;

import android.view.View;

public class PhotoViewAttacher {
    /** A tap on the picture; x and y are fractions of its width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /** A tap on the view outside the picture (or anywhere when no photo listener is set). */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
