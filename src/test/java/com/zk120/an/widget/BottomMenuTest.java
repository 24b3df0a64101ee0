package com.zk120.an.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.zk120.an.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuTest {

    @Test
    public void sleepTimerCountsOnlyWhilePlayingThenPressesBack() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<View> clicks = new ArrayList<>();
        BottomMenu menu = new BottomMenu(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        }, true, null);

        menu.pauseTimer();
        assertTrue(menu.isShowing());
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.timer_15).performClick();
        popup.getContentView().findViewById(R.id.play).performClick();
        assertEquals(null, clicks.get(0));

        // The reader answers play with resumeTimer and hide; 10 of the 15 minutes pass playing.
        menu.resumeTimer();
        menu.hide();
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        menu.pauseTimer();
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
        assertEquals(1, clicks.size());

        menu.resumeTimer();
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        assertEquals(2, clicks.size());
        assertEquals(R.id.back, clicks.get(1).getId());
    }
}
