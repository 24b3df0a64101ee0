// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.coreapi.ChatParamsBody (the chat SDK is not
// served here): the options of one chat.
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
    /** How a link in the chat opens: 0 in another screen, 1 inside the chat. */
    public int clickurltoshow_type;
}
