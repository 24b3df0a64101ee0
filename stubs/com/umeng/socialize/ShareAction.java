// Stand-in for Umeng's share SDK com.umeng.socialize.ShareAction (the share and sign-in SDK is not
// served here): hands the content to the platform's own app with an ACTION_SEND intent aimed at
// its package; onResult when it was handed over, onError when the app is missing.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs a share built up by the setters. Unlike Umeng's SDK, which reports success only once the
 * platform answers and reports a backed-out share through onCancel, this stub never calls onCancel
 * and calls onResult as soon as the platform's app is started.
 */
public class ShareAction {
    private final Activity mActivity;
    private BaseMediaObject mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    /**
     * A mini program card goes out here as plain text carrying its web link, while Umeng's SDK
     * sends WeChat a card.
     */
    public ShareAction withMedia(UMMin min) {
        mMedia = min;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** Shares on the main looper, as the platform's app is started from there. */
    public void share() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onStart(mPlatform);
                Throwable error = null;
                if (!UMShareAPI.isAppInstalled(mActivity, mPlatform.getPackageName())) {
                    error = new ActivityNotFoundException(mPlatform.getPackageName() + " is not installed");
                } else {
                    try {
                        mActivity.startActivity(sendIntent());
                    } catch (ActivityNotFoundException | IOException e) {
                        error = e;
                    }
                }
                if (mListener == null) return;
                if (error == null) {
                    mListener.onResult(mPlatform);
                } else {
                    mListener.onError(mPlatform, error);
                }
            }
        });
    }

    private Intent sendIntent() throws IOException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(mPlatform.getPackageName());
        if (mMedia.getTitle() != null) intent.putExtra(Intent.EXTRA_SUBJECT, mMedia.getTitle());
        String link = mMedia.toUrl();
        byte[] image = mMedia instanceof UMImage ? ((UMImage) mMedia).toBytes() : null;
        if (image != null) {
            // The other app reads the picture from a file of this app's cache.
            File file = new File(mActivity.getCacheDir(), "umeng_share.png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(image);
            } finally {
                out.close();
            }
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            String text = mMedia.getDescription() == null ? link : mMedia.getDescription() + "\n" + link;
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }
}
