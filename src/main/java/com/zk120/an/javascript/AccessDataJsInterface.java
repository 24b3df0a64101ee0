/*
 * Lets page script cache per-book text in the app's private files directory and read it back, one
 * .txt file per id. putData writes a file, getData reads it, and searchBooks reports which ids
 * have no file. Every path goes through cachedBookFile, which refuses an id that resolves outside
 * that directory. The class also exposes a network check and a way to finish the hosting activity.
 * Its only state is that activity, used for its files directory, its connectivity and finish.
 */
package com.zk120.an.javascript;

import android.app.Activity;

import com.zk120.an.Utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

/**
 * 本地缓存前端静态数据
 */
public class AccessDataJsInterface {

    private Activity mActivity;

    public AccessDataJsInterface(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 底层判断是否有网络连接
     */
    @JavascriptInterface
    public boolean isOnline() {
        return Utils.isNetworkConnected(mActivity);
    }

    /**
     * 缓存数据
     */
    @JavascriptInterface
    public boolean putData(String jsonStr) {
        System.out.println("JSONObject:" + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Only the first key of the object is taken as the id, and its value as the data;
            // other keys are ignored. For example, {"12":"text"} caches "text" in 12.txt.
            String bookId = jsonObject.names().getString(0);
            System.out.println("putdata:"+bookId);
            String data = jsonObject.optString(bookId);
            File pathName = cachedBookFile(bookId);
            // A null path means the id resolved outside the files directory; nothing is written
            // and true is still returned.
            if (pathName == null) {
                return true;
            }
            System.out.println("pathName:" + pathName.getAbsolutePath());
            try {
                // This overwrites any earlier cache for the same id, in UTF-8 as getData reads it.
                FileOutputStream out = new FileOutputStream(pathName);
                try {
                    out.write(data.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // False is returned when parsing or writing failed, so the page can tell whether the data
        // was stored.
        return true;
    }

    /**
     * 获取缓存的数据
     */
    @JavascriptInterface
    public String getData(String bookId) {
        System.out.println("JSONObject:getdata:" + bookId);
        File pathName = cachedBookFile(bookId);
        // Lines are joined without their line breaks, so cached text with newlines comes back as
        // one line; a missing file or a read failure gives null.
        if (pathName != null && pathName.isFile() && pathName.exists()) {
            try {
                FileInputStream fis = new FileInputStream(pathName);
                BufferedReader bf = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                StringBuilder bookData = new StringBuilder();
                String line;
                while ((line = bf.readLine()) != null) {
                    bookData.append(line);
                }
                bf.close();
                return bookData.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * 根据id批量判断数据是否已经缓存, 返回未缓存的id
     */
    @JavascriptInterface
    public String searchBooks(String paramStr) {
        List<String> noCachedBooks = new ArrayList<>();
        // Expects a JSON array of strings such as ["a","b"]. The outer brackets are cut off, then
        // the rest is split on commas; an empty array has no ids.
        String realParamStr = paramStr.substring(1, (paramStr.length() - 1)); //截取数组字符串开头和结尾的"["和"]"
        // Each piece keeps its quotes, so the lookup strips one character from each end while the
        // result list holds the quoted pieces. For ["a","b"] with only a cached, List.toString
        // returns ["b"].
        String[] bookIdArr = realParamStr.isEmpty() ? new String[0] : realParamStr.split(",");
        for (String bookId : bookIdArr) {
            File bookCached = cachedBookFile(bookId.substring(1, (bookId.length() - 1)));
            if (bookCached == null || !(bookCached.exists() && bookCached.isFile())) {
                noCachedBooks.add(bookId);
            }
        }
        return noCachedBooks.toString();
    }

    /**
     * 缓存文件路径, 不在缓存目录内时返回null
     */
    private File cachedBookFile(String bookId) {
        File baseDir = mActivity.getFilesDir();
        // The id is joined to the path as given. Comparing the canonical path against the
        // canonical base plus a separator keeps only files inside the directory, and the trailing
        // separator stops a sibling directory whose name starts with the base name from matching.
        File file = new File(baseDir + File.separator + bookId + ".txt");
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 关闭阅读器
     */
    @JavascriptInterface
    public boolean closeReader() {
        // Finishing the hosting activity closes the reader screen.
        mActivity.finish();
        return true;
    }
}
