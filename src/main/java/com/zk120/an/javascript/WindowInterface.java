/*
 * Receives recommendation data from the page, turns each item into an image in the app's files
 * directory, then tells MainActivity to show it. loadRecommendData compares the JSON string with
 * the copy cached under recommend_data. Only when they differ does it download each item's image,
 * saving it as is or drawing the item's summary over it through initBitmap and getViewBitmap. The
 * new string is cached only after every item succeeds, so any failure makes the next call repeat
 * the whole download. showWindow passes a page request straight to MainActivity.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.Utils.Utils;
import com.zk120.an.activity.MainActivity;
import com.zk120.an.constants.Constants;
import com.zk120.an.widget.WeDroidAlignTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class WindowInterface {
    private static final String TAG = "ContentValues";
    private Activity mActivity;

    public WindowInterface(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void loadRecommendData(String data) {
        //本地会进行缓存,当缓存和新数据不同时才会从网络中获取图片，获取新数据时将最新图片存本地

        Log.e("ggg", "loadRecommendData: " + data);
        // 如果为true,说明数据一样，直接使用缓存
        if (CacheUtil.getString(mActivity, "recommend_data", "").equals(data)) {
            ((MainActivity) mActivity).setRecommendData();
        } else {
            // The cache-hit branch above casts with no check, so the host must be a MainActivity;
            // below, the same call is guarded by instanceof.
            try {
                JSONArray js = new JSONArray(data);
                for (int i = 0; i < js.length(); i++) {

                    JSONObject jsonObject = (JSONObject) js.get(i);
                    String summary = "";
                    // A missing summary leaves it empty, which later selects the plain-image path.
                    try {
                        summary = jsonObject.getString("summary");
                        // The regex matches a literal backslash followed by n and turns those
                        // escaped line breaks into real ones.
                        summary = summary.replaceAll("\\\\n", "\n");
                        // Keeps at most 60 characters: a 75-character summary is cut to its first
                        // 60.
                        if (summary.length() >= 60) {
                            summary = summary.substring(0, 60);
                        }
                        Log.e(TAG, "loadRecommendData: " + summary);
                    } catch (Exception e) {

                    }
                    try {
                        String img = jsonObject.getString("img");
                        // img is a path relative to Constants.homepageUrl.
                        String url = Constants.homepageUrl + img;
                        String imgNamme = img;
                        // The name keeps the last slash, so img/a/b.png gives /b.png, which is
                        // appended to the files directory path. A name with no slash is used
                        // whole.
                        if (img.contains("/")) {
                            imgNamme = img.substring(img.lastIndexOf("/"));
                        }
                        // With no summary the remote image is stored unchanged; otherwise the text
                        // is drawn over it before saving.
                        if (TextUtils.isEmpty(summary)) {
                            boolean saved = Utils.saveBitmapFromRemote(url, mActivity.getFilesDir().toString(), imgNamme);
                            if (!saved) {
                                // Returning here skips caching the new data, so the next call with
                                // the same string downloads everything again. Images already saved
                                // for earlier items stay on disk.
                                return;
                            }
                        } else {
                            Bitmap bitmap = Utils.getBitmapFromRemote(url);
                            if (bitmap == null) {
                                Log.e(TAG, "loadRecommendData:空 ");
                                return;
                            }
                            Utils.saveBitmapToCard(initBitmap(bitmap, summary), mActivity.getFilesDir().toString(), imgNamme);
                        }
                    } catch (Exception e) {
                        // 同下载失败: 不缓存新数据, 下次重试
                        e.printStackTrace();
                        return;
                    }
                }
                // 保存新数据
                CacheUtil.saveString(mActivity, "recommend_data", data);
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).setRecommendData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 将图片和文字重叠
     */
    private Bitmap initBitmap(Bitmap bitmap, String summary) {
        //显示文字并把布局转换为bitmap
        View view = mActivity.getLayoutInflater().inflate(R.layout.webview_popwindow, null);
        // The layout is inflated without a parent, so getViewBitmap must measure and lay it out by
        // hand before drawing.
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.bitmap_recommend);
        ImageView imageView = (ImageView) view.findViewById(R.id.recommend_bg);
        imageView.setImageBitmap(bitmap);
        WeDroidAlignTextView recommendText = (WeDroidAlignTextView) view.findViewById(R.id.recommend_textView);
        // Text size shrinks as density grows: below 1.9 it is 22, from 2.9 up it is 11, and in
        // between it is 16.5. For example, density 3.0 gives 11.
        if (mActivity.getResources().getDisplayMetrics().density < 1.9) {
            Log.e(TAG, "initBitmap: 1.0:" + mActivity.getResources().getDisplayMetrics().density);
            recommendText.setTextSize(22);
        } else if (mActivity.getResources().getDisplayMetrics().density >= 2.9) {
            Log.e(TAG, "initBitmap: 1.0:" + mActivity.getResources().getDisplayMetrics().density);
            recommendText.setTextSize(11);
        } else if (mActivity.getResources().getDisplayMetrics().density >= 1.9 && mActivity.getResources().getDisplayMetrics().density < 2.9) {
            Log.e(TAG, "initBitmap: 1.0:" + mActivity.getResources().getDisplayMetrics().density);
            recommendText.setTextSize(16.5f);
        }
        // The text is limited to 7 ems wide and 6 lines, with 18 pixels added to each line and the
        // line height scaled by 0.75.
        recommendText.setMaxEms(7);
        recommendText.setMaxLines(6);
        recommendText.setLineSpacing(18, 0.75f);
        recommendText.setText(summary);
        return getViewBitmap(frameLayout);
    }

    /**
     * 将布局转换成Bitmap
     */
    public Bitmap getViewBitmap(View addViewContent) {
        // UNSPECIFIED with size 0 lets the view take the natural size of its content.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        addViewContent.measure(width, height);

        // layout must follow measure. getHeight below reads the height set here, and draw needs
        // the children to be positioned.
        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(addViewContent.getMeasuredWidth(), addViewContent.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);

        addViewContent.draw(c);
        Log.e(TAG, "getViewBitmap: chenggong");
        return bitmap;
    }

    @JavascriptInterface
    public void showWindow() {
        Log.e(TAG, "showWindow: 123456");
        ((MainActivity) mActivity).showWindow();
    }

}
