/*
 * Checks that an unread count reported to the chat listener reaches the page through the
 * unread-message bridge. The bridge first answers 0; after openChat and a delivery of 3 unread,
 * both the bridge's JSON answer and the listener's static count read 3, so the two share one
 * count.
 */
package com.zk120.an.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import cn.xiaoneng.uiapi.Ntalker;

import com.zk120.an.constants.Constants;
import com.zk120.an.javascript.XiaoNengKfUnreadMsgJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyOnChatmsgListenerTest {

    @Test
    public void unreadMessagesAreCachedForThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The login flag is static, so it is set before the bridge is built rather than left at
        // whatever an earlier run stored.
        Constants.xiaonengIsLogin = false;
        XiaoNengKfUnreadMsgJsInterface bridge = new XiaoNengKfUnreadMsgJsInterface(activity, null);
        assertEquals("{\"newTipsCount\":\"0\"}", bridge.updateXiaoNengKfMsg("u7", "Li", ""));

        // Opening the chat registers the listener; the chat service then reports 3 unread.
        bridge.openChat("u7", "Li", "");
        Ntalker.getBaseInstance().deliverUnreadMsg("kf_1", "kf", "hello", 3);

        assertEquals("{\"newTipsCount\":\"3\"}", bridge.updateXiaoNengKfMsg("u7", "Li", ""));
        // The listener's static getter returns the same 3 passed to deliverUnreadMsg that the
        // bridge answered above.
        assertEquals(3, MyOnUnreadmsgListener.getMessageCount());
    }
}
