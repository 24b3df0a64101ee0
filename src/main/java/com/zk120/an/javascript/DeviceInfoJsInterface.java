/*
 * Builds a JSON string for the page from several sources: the device id, the channel from the
 * UMENG_CHANNEL manifest meta-data, the push provider saved in CacheUtil, and a push token when
 * one is saved.
 */
package com.zk120.an.javascript;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.socialize.utils.DeviceConfig;
import com.zk120.an.Utils.CacheUtil;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class DeviceInfoJsInterface {

    private Context context;

    public DeviceInfoJsInterface(Context context) {
        this.context = context;
    }

    /**
     * 获取设备Id和渠道
     */
    @JavascriptInterface
    public String getDeviceidAndChannel() {
        JSONObject jsonObject = new JSONObject();
        try {
            String deviceId = DeviceConfig.getDeviceId(context);
            jsonObject.put("deviceid", deviceId);

            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is needed for metaData to be filled; when it is null, no channel
                // key is written.
                ApplicationInfo application = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (application != null && application.metaData != null) {
                    // String.valueOf turns a missing entry into the text "null" instead of leaving
                    // the key out.
                    String channel = String.valueOf(application.metaData.get("UMENG_CHANNEL"));
                    jsonObject.put("channel", channel);
                }
            }
            //推送服务商
            jsonObject.put("provider", CacheUtil.getString(context, "push_provider", ""));
            //华为推送TOKEN
            if (!TextUtils.isEmpty(CacheUtil.getString(context, "HUAWEI_PUSH_TOKEN", ""))) {
                jsonObject.put("device_token", CacheUtil.getString(context, "HUAWEI_PUSH_TOKEN", ""));
            }

            System.out.println("deviceidAndChannel:" + jsonObject.toString());
        } catch (Exception e) {
            // A failure stops the filling partway, but the keys already put are still returned; at
            // the least this is {}.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
