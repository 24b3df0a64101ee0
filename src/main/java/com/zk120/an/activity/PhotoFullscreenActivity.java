/*
 * Shows one remote image full screen, with a spinning indicator while it downloads. onCreate
 * starts the spin and fetches the bitmap named by the "imageUrl" extra on a background thread. It
 * then swaps the indicator for the zoomable view on the UI thread. A tap on the photo, on empty
 * space in the photo view, or on the root layout closes the screen through the overridden finish.
 * That finish clears the fullscreen flag and then closes after a short delay with no transition
 * animation.
 */
package com.zk120.an.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.xiaoneng.photoview.PhotoView;
import cn.xiaoneng.photoview.PhotoViewAttacher;

import com.zk120.an.R;
import com.zk120.an.Utils.Utils;

public class PhotoFullscreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two layout flags let the content draw under the system bars, so the backdrop
        // covers the whole screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_photo_fullscreen);
        final View photo_fullscreen = findViewById(R.id.photo_fullscreen);
        final ImageView loading = (ImageView) findViewById(R.id.loading);
        final PhotoView imagePhotoView = (PhotoView) findViewById(R.id.image_photoview);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.load);
        LinearInterpolator interpolator = new LinearInterpolator();
        // The linear interpolator keeps the spin at a constant speed instead of easing in and out
        // on each cycle.
        animation.setInterpolator(interpolator);
        if (loading != null) loading.startAnimation(animation);

        final String imageUrl = getIntent().getStringExtra("imageUrl");  // 图片链接
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download runs on a plain thread so the network call does not block the UI.
                // The view changes are posted back with runOnUiThread, because views may only be
                // touched on the main thread.
                final Bitmap bitmapFromRemote = Utils.getBitmapFromRemote(imageUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception while updating the views is only printed, and the
                        // indicator stays as it was.
                        try {
                            loading.clearAnimation();
                            loading.setVisibility(View.GONE);
                            imagePhotoView.setImageBitmap(bitmapFromRemote);
                            imagePhotoView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
        try {
            // Both tap listeners close the screen, so a tap on the image or on empty space beside
            // it inside the view dismisses it.
            imagePhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            imagePhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });

            photo_fullscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN before closing brings the status bar back for the screen
        // underneath.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);// 禁用全屏
        getWindow().setAttributes(attrs);// 生效更改
        
        /**
         * 稍作延迟后关闭，并取消转场动画
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The real finish runs from the posted Runnable 2 ms later, after the flag change
                // above has been applied. overridePendingTransition(0, 0) right after it
                // suppresses the exit animation.
                PhotoFullscreenActivity.super.finish();
                overridePendingTransition(0,0);
            }
        }, 2);
    }
}
