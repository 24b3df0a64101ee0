// Stand-in for Umeng's share SDK com.umeng.socialize.media.UMImage (the share and sign-in SDK is
// not served here): a picture to share, from a link, a resource, a bitmap or encoded bytes.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class UMImage extends BaseMediaObject {
    private final Context mContext;
    private int mResId;
    private Bitmap mBitmap;
    private byte[] mBytes;

    public UMImage(Context context, String url) {
        super(url);
        mContext = context;
    }

    public UMImage(Context context, int resId) {
        super(null);
        mContext = context;
        mResId = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        super(null);
        mContext = context;
        mBitmap = bitmap;
    }

    public UMImage(Context context, byte[] bytes) {
        super(null);
        mContext = context;
        mBytes = bytes;
    }

    /** The picture as encoded bytes; null for a picture given only by its link. */
    public byte[] toBytes() {
        if (mBytes != null) return mBytes;
        Bitmap bitmap = mBitmap;
        if (bitmap == null && mResId != 0) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), mResId);
        }
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
