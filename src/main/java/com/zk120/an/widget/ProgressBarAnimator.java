package com.zk120.an.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.zk120.an.R;

/**
 * Moves the activity's R.id.progressBarId bar while a page loads. The page gives no progress of
 * its own here, so the bar runs towards 90 and slows down; the end of the load hides it. An
 * activity without that view is left alone.
 */
public class ProgressBarAnimator {

    private Activity mActivity;
    private ObjectAnimator mAnimator;

    public ProgressBarAnimator(Activity activity) {
        mActivity = activity;
    }

    public void startProgressBarAnimator() {
        // Looked up on each load because the bar may be added after this object is made.
        ProgressBar progressBar = (ProgressBar) mActivity.findViewById(R.id.progressBarId);
        if (progressBar == null) {
            return;
        }
        // A load started before the last one ended restarts from 0, so two animators never drive
        // the same bar.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // "progress" names the bar's setProgress(int), which the animator calls on each frame.
        mAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 90);
        // Over 3000 ms it moves quickly at first, then creeps up to 90, and stays there until
        // cancel.
        mAnimator.setDuration(3000);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.start();
    }

    public void cancelProgressBarAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        ProgressBar progressBar = (ProgressBar) mActivity.findViewById(R.id.progressBarId);
        if (progressBar != null) {
            progressBar.setProgress(100);
            progressBar.setVisibility(View.GONE);
        }
    }
}
