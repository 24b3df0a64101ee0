package com.zk120.an.listener;

/**
 * The chat's unread message count of the logged-in user. WebViewUIClient keeps it per user across
 * logins; MyOnChatmsgListener updates it when the chat service reports messages.
 */
public class MyOnUnreadmsgListener {
    private static int messageCount;

    public static int getMessageCount() {
        return messageCount;
    }

    public static void setMessageCount(int count) {
        messageCount = count;
    }
}
