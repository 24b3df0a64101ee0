/*
 * Drives a one-shot countdown shown as whole seconds in a TextView. The constructor builds the
 * timer and start() disables the view and begins counting. A listener set any time before the end
 * is called once the text shows "0".
 */
package com.zk120.an.Utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

public class CountDownTextViewHelper {

    private TextView textView;
    private CountDownTimer countDownTimer;
    private OnCountFinishListener listener;

    public interface OnCountFinishListener {
        void countDownFinish();
    }

    public CountDownTextViewHelper(final TextView textView, String defString, int second, int timeC) {
        this.textView = textView;
        // The total is padded by 200 ms and the interval shortened by 10 ms. With second=60 and
        // timeC=1, the first tick sees 60200 and shows (60200+15)/1000 = 60, and later ticks come
        // about every 990 ms.
        countDownTimer = new CountDownTimer(second * 1000 + 200, timeC * 1000 - 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("ddd", "onTick: "+millisUntilFinished );
                textView.setText("" + (millisUntilFinished + 15) / 1000);
                textView.setTextColor(Color.WHITE);
            }

            @Override
            public void onFinish() {
                textView.setText("0");
                if (listener != null)
                    listener.countDownFinish();
            }
        };
    }

    public void start() {
        textView.setEnabled(false);
        countDownTimer.start();
    }

    public void setOnCountFinishListener(OnCountFinishListener listener) {
        this.listener = listener;
    }
}
