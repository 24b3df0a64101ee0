// Stand-in for FileDownloader's org.wlf.filedownloader.FileDownloadConfiguration (the downloader
// library is not served here): the download folder and limits the app configures at start.
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {
    final Context mContext;
    final String mFileDownloadDir;
    final int mDownloadTaskSize;
    final int mRetryDownloadTimes;
    final boolean mDebugMode;
    final int mConnectTimeout;

    FileDownloadConfiguration(Builder builder) {
        mContext = builder.mContext;
        mFileDownloadDir = builder.mFileDownloadDir;
        mDownloadTaskSize = builder.mDownloadTaskSize;
        mRetryDownloadTimes = builder.mRetryDownloadTimes;
        mDebugMode = builder.mDebugMode;
        mConnectTimeout = builder.mConnectTimeout;
    }

    public static class Builder {
        private final Context mContext;
        private String mFileDownloadDir;
        private int mDownloadTaskSize;
        private int mRetryDownloadTimes;
        private boolean mDebugMode;
        private int mConnectTimeout;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder configFileDownloadDir(String dir) {
            mFileDownloadDir = dir;
            return this;
        }

        public Builder configDownloadTaskSize(int size) {
            mDownloadTaskSize = size;
            return this;
        }

        public Builder configRetryDownloadTimes(int times) {
            mRetryDownloadTimes = times;
            return this;
        }

        public Builder configDebugMode(boolean debug) {
            mDebugMode = debug;
            return this;
        }

        public Builder configConnectTimeout(int timeoutMillis) {
            mConnectTimeout = timeoutMillis;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
