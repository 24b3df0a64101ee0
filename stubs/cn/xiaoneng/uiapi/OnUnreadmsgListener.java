// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.uiapi.OnUnreadmsgListener (the chat SDK and its
// service are not served here): told when the chat service has messages the user has not read.
package cn.xiaoneng.uiapi;

public interface OnUnreadmsgListener {
    void onUnReadMsg(String settingid, String username, String msgcontent, int messagecount);
}
