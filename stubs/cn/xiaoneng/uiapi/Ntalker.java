// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.uiapi.Ntalker (the chat SDK and its service
// are not served here): keeps the logged-in user it is given; the chat screen
// cannot open. Unread messages reach the registered listener only through deliverUnreadMsg, which
// stands for the chat service (a test's own call).
package cn.xiaoneng.uiapi;

import android.content.Context;
import android.graphics.Bitmap;

import cn.xiaoneng.coreapi.ChatParamsBody;

public class Ntalker {
    /** startChat's answer: the chat service is not reachable. */
    public static final int ERROR_NO_SERVICE = -1;

    private static final Ntalker sBase = new Ntalker();
    private static final Extend sExtend = new Extend();

    String mUserId;
    String mUserName;
    private OnUnreadmsgListener mUnreadmsgListener;

    public static Ntalker getBaseInstance() {
        return sBase;
    }

    public static Extend getExtendInstance() {
        return sExtend;
    }

    public void enableDebug(boolean debug) {
    }

    public void initSDK(Context context, String siteId, String sdkKey) {
    }

    public void login(String userid, String username, int userlevel) {
        mUserId = userid;
        mUserName = username;
    }

    public void logout() {
        mUserId = null;
        mUserName = null;
    }

    public int startChat(Context context, String settingid, String groupName, ChatParamsBody params) {
        return ERROR_NO_SERVICE;
    }

    public void setOnUnreadmsgListener(OnUnreadmsgListener listener) {
        mUnreadmsgListener = listener;
    }

    /** What the chat service would do when messages arrive: tells the registered listener. */
    public void deliverUnreadMsg(String settingid, String username, String msgcontent, int messagecount) {
        if (mUnreadmsgListener != null) {
            mUnreadmsgListener.onUnReadMsg(settingid, username, msgcontent, messagecount);
        }
    }

    public static class Extend {
        private final Settings mSettings = new Settings();

        public Settings settings() {
            return mSettings;
        }
    }

    public static class Settings {
        public void setUsersHeadIcon(Bitmap icon) {
        }
    }
}
