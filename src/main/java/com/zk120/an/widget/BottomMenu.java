package com.zk120.an.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.listener.TTS;

/**
 * The listening panel of the reader (TTS type 0), at the bottom of the screen. It opens whenever
 * listening pauses and holds the play control, speed, speaker, a sleep timer and the exit. Its
 * choices go to the listener as clicks of their views: the SeekBar when the speed is let go, the
 * RadioGroup tagged with the chosen speaker, back to stop listening, and null to play on.
 */
public class BottomMenu {

    private Activity mActivity;
    private View.OnClickListener mListener;
    private PopupWindow mPopupWindow;
    private View mRoot;
    private View back;
    private RadioGroup mTimerGroup;
    private RadioGroup.OnCheckedChangeListener mTimerListener;
    // Sleep timer: the time left while listening plays, 0 when no timer is set.
    private long mRemaining;
    private CountDownTimer mCountDown;

    /**
     * cancelable lets a tap outside the panel or the back key close it; listening stays paused.
     * The reader is reached only through listener.
     */
    public BottomMenu(Activity activity, View.OnClickListener listener, boolean cancelable, TTS tts) {
        mActivity = activity;
        mListener = listener;
        mRoot = activity.getLayoutInflater().inflate(R.layout.menu_bottom, null);
        mPopupWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, cancelable);
        mPopupWindow.setOutsideTouchable(cancelable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SeekBar speedBar = (SeekBar) mRoot.findViewById(R.id.speedBar);
        speedBar.setProgress(Integer.parseInt(CacheUtil.getString(activity, "speed", "4")));
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mListener.onClick(seekBar);
            }
        });
        RadioGroup radioGroup = (RadioGroup) mRoot.findViewById(R.id.radioGroup);
        View saved = radioGroup.findViewWithTag(CacheUtil.getString(activity, "type", "3"));
        if (saved != null) {
            radioGroup.check(saved.getId());
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                group.setTag(group.findViewById(checkedId).getTag());
                mListener.onClick(group);
            }
        });
        mTimerGroup = (RadioGroup) mRoot.findViewById(R.id.timerGroup);
        mTimerListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The panel is open only while listening is paused, so the new time starts to run
                // when play is pressed.
                stopCountDown();
                int minutes = Integer.parseInt(group.findViewById(checkedId).getTag().toString());
                mRemaining = minutes * 60 * 1000L;
            }
        };
        mTimerGroup.setOnCheckedChangeListener(mTimerListener);
        back = mRoot.findViewById(R.id.back);
        back.setOnClickListener(mListener);
        mRoot.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(null);
            }
        });
    }

    /**
     * Colours the panel like the page's reading mode: 1 is night, any other mode is day.
     */
    public void setMode(Activity activity, int mode) {
        final int background = mode == 1 ? 0xFF2B2B2B : 0xFFFFFFFF;
        final int text = mode == 1 ? 0xFF8A8A8A : 0xFF333333;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRoot.setBackgroundColor(background);
                setTextColor(mRoot, text);
            }
        });
    }

    private static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextColor(group.getChildAt(i), color);
            }
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void hide() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Listening paused: the sleep timer stops counting and the panel opens. May be called from
     * the page's thread.
     */
    public void pauseTimer() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopCountDown();
                if (!mPopupWindow.isShowing()) {
                    mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    /**
     * Listening plays on: a set sleep timer counts down the time it has left. When it runs out,
     * listening stops as if back were pressed.
     */
    public void resumeTimer() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopCountDown();
                if (mRemaining <= 0) {
                    return;
                }
                mCountDown = new CountDownTimer(mRemaining, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // The reader's back switches the timer off through closeTimer.
                        mCountDown = null;
                        mListener.onClick(back);
                    }
                };
                mCountDown.start();
            }
        });
    }

    /**
     * Listening is over: the sleep timer is switched off.
     */
    public void closeTimer() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopCountDown();
                mRemaining = 0;
                mTimerGroup.setOnCheckedChangeListener(null);
                mTimerGroup.check(R.id.timer_off);
                mTimerGroup.setOnCheckedChangeListener(mTimerListener);
            }
        });
    }

    /**
     * The reader is going away: the countdown stops so it cannot fire afterwards.
     */
    public void cancleTimer() {
        stopCountDown();
    }

    private void stopCountDown() {
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }
    }
}
