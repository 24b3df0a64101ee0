/*
 * A launch screen that forwards to MainActivity and then closes. A deep-link URI is passed on as
 * intent data; otherwise a non-empty "jpushUrl" extra is copied. When there is neither and
 * "isPush" is "true", it closes without starting MainActivity. If it is relaunched with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, it finishes at once, before setting any layout.
 */
package com.zk120.an.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.zk120.an.R;

/**
 * 启动页
 */

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) { // 从后台带到前台时直接关闭
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        Intent web_intent = getIntent();
        Uri uri = web_intent.getData(); //深度链接
        String jpush_url = web_intent.getStringExtra("jpushUrl"); //极光推送URL
        String isPush = web_intent.getStringExtra("isPush"); //是否来自推送

        Intent mainInent = new Intent(getApplicationContext(), MainActivity.class);
        if(uri != null){
            mainInent.setData(uri);// 交由主页处理uri
        }else if (!TextUtils.isEmpty(jpush_url)) {
            mainInent.putExtra("jpushUrl", jpush_url);// 若接收到推送消息跳转至指定页面
        }else if(!TextUtils.isEmpty(isPush) && "true".equals(isPush)){
            finish();
            return;
        }
        startActivity(mainInent);
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.e("ggg", "onDestroy: 4444545");
        super.onDestroy();

    }
}
