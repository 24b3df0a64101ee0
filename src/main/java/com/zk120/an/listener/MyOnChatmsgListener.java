package com.zk120.an.listener;

import android.app.Activity;
import android.content.Context;

import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnUnreadmsgListener;

import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.constants.Constants;

import org.xwalk.core.XWalkView;

/**
 * Listens to the chat service's unread messages and caches their count for the logged-in chat
 * user under "xiaoneng" + userid as {"newTipsCount":"N"}, which
 * XiaoNengKfUnreadMsgJsInterface.updateXiaoNengKfMsg hands to the page.
 */
public class MyOnChatmsgListener implements OnUnreadmsgListener {
    private final Context mContext;

    private MyOnChatmsgListener(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Registers the listener with the chat SDK; the page reads the count through its bridge. */
    public static void setChatMsg(Activity activity, XWalkView webView) {
        Ntalker.getBaseInstance().setOnUnreadmsgListener(new MyOnChatmsgListener(activity));
    }

    @Override
    public void onUnReadMsg(String settingid, String username, String msgcontent, int messagecount) {
        MyOnUnreadmsgListener.setMessageCount(messagecount);
        CacheUtil.saveString(mContext, "xiaoneng" + Constants.xiaonengUserid,
                "{\"newTipsCount\":\"" + messagecount + "\"}");
    }
}
