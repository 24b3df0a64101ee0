package com.zk120.an.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;

/**
 * The listening settings of the main screen (TTS type 1), shown in the middle of the screen.
 * Every choice goes to the listener as a click of its view: the SeekBar when the speed is let go,
 * the RadioGroup, tagged with the chosen speaker, then cancel or ok, after which the menu closes.
 */
public class CenterMenu {

    private Activity mActivity;
    private View.OnClickListener mListener;
    private PopupWindow mPopupWindow;
    private SeekBar speedBar;
    private RadioGroup radioGroup;
    private View cancel;
    private RadioGroup.OnCheckedChangeListener mSpeakerListener;
    // Set by cancel and ok, so a close that neither of them made counts as cancel.
    private boolean mAnswered;

    /**
     * cancelable lets a tap outside the menu or the back key close it; that is told to the
     * listener as cancel.
     */
    public CenterMenu(Activity activity, View.OnClickListener listener, boolean cancelable) {
        mActivity = activity;
        mListener = listener;
        View view = activity.getLayoutInflater().inflate(R.layout.menu_center, null);
        speedBar = (SeekBar) view.findViewById(R.id.speedBar);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // The fourth argument makes the window focusable only when cancelable, which is what lets
        // the back key reach it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, cancelable);
        mPopupWindow.setOutsideTouchable(cancelable);
        // A background drawable is set so outside touches and the back key can dismiss the window.
        // It is transparent so the layout's own look shows.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancel and ok set mAnswered before closing, so their close is not reported a
                // second time. Every other close is reported as cancel.
                if (!mAnswered) {
                    // cancel is assigned further down in the constructor. The window cannot close
                    // before show, so it is set by the time this runs.
                    mListener.onClick(cancel);
                }
            }
        });

        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The speed is reported only when the thumb is released, so one drag gives one
                // click rather than one per step.
                mListener.onClick(seekBar);
            }
        });
        mSpeakerListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                reportSpeaker();
            }
        };
        radioGroup.setOnCheckedChangeListener(mSpeakerListener);
        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must come before hide, because the dismiss listener would otherwise report
                // a second cancel.
                mAnswered = true;
                mListener.onClick(v);
                hide();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown speaker is sent first, so one dropped by cancel is not the one applied.
                mAnswered = true;
                reportSpeaker();
                mListener.onClick(v);
                hide();
            }
        });
    }

    private void reportSpeaker() {
        // With nothing checked the id is -1 and no view is found, so the listener is not told.
        View checked = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        if (checked != null) {
            // The button's tag carries the speaker, and the listener reads it from the group's
            // tag.
            radioGroup.setTag(checked.getTag());
            mListener.onClick(radioGroup);
        }
    }

    /**
     * Opens the menu on the saved speed and speaker, so choices dropped by cancel do not show.
     * May be called from the page's thread.
     */
    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second show while the menu is open leaves the current choices alone.
                if (mPopupWindow.isShowing()) {
                    return;
                }
                mAnswered = false;
                // The saved speed is a string. A value that is not an integer makes parseInt
                // throw.
                speedBar.setProgress(Integer.parseInt(CacheUtil.getString(mActivity, "speed", "4")));
                // Buttons are matched by tag against the saved type string. If none matches, the
                // previous check stays.
                View saved = radioGroup.findViewWithTag(CacheUtil.getString(mActivity, "type", "3"));
                if (saved != null) {
                    // Showing the saved speaker is not a choice, so the listener is not told.
                    radioGroup.setOnCheckedChangeListener(null);
                    radioGroup.check(saved.getId());
                    radioGroup.setOnCheckedChangeListener(mSpeakerListener);
                }
                mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * May be called from any thread; the dismiss itself runs on the UI thread.
     */
    public void hide() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.dismiss();
            }
        });
    }
}
