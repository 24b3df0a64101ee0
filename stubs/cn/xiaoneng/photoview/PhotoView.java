// Stand-in for the Xiaoneng chat SDK's bundled PhotoView (cn.xiaoneng.photoview.PhotoView; the
// chat SDK is not served here): an ImageView whose taps (clicks) reach the tap listeners; no zoom.
package cn.xiaoneng.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
    private PhotoViewAttacher.OnViewTapListener mViewTapListener;
    private float mTapX = -1, mTapY = -1;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mTapX = event.getX();
            mTapY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** A tap: on the picture it goes to the photo listener, elsewhere to the view listener. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // A click without a touch (keyboard, accessibility) taps the middle of the view.
        float x = mTapX < 0 ? getWidth() / 2f : mTapX;
        float y = mTapY < 0 ? getHeight() / 2f : mTapY;
        mTapX = mTapY = -1;
        Drawable picture = getDrawable();
        if (mPhotoTapListener != null && picture != null) {
            // Where the picture is drawn inside the view.
            RectF shown = new RectF(0, 0, picture.getIntrinsicWidth(), picture.getIntrinsicHeight());
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            if (shown.contains(x, y) && shown.width() > 0 && shown.height() > 0) {
                mPhotoTapListener.onPhotoTap(this, (x - shown.left) / shown.width(), (y - shown.top) / shown.height());
                return true;
            }
        }
        if (mViewTapListener != null) {
            mViewTapListener.onViewTap(this, x, y);
            return true;
        }
        return handled;
    }
}
