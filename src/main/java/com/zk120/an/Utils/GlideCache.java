/*
 * Glide module that decodes images as ARGB_8888 and keeps a disk LRU cache under the app files
 * directory; it registers no extra components.
 */
package com.zk120.an.Utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideCache implements GlideModule {
    //磁盘缓存的设置
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //缓存图片的格式
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        //配置缓存的位置：应用私有目录 Context.getFilesDir()，不会被系统自动清除
        File storageDirectory = context.getFilesDir();
        // The cache folder is filesDir plus "/GlideCache", capped at 10000000 bytes, about 10 MB.
        String downloadDirectoryPath = storageDirectory + "/GlideCache";
        //缓存大小
        int cacheSize = 10000000;
        builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath, cacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }


}
