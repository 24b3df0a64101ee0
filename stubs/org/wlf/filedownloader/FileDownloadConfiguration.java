// Stand-in for FileDownloader's org.wlf.filedownloader.FileDownloadConfiguration (the downloader
// library is not served here): the download folder and limits the app configures at start; with
// nothing downloading, nothing reads them.
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {

    /**
     * Each setting is ignored here; the library's builder keeps them for the downloader.
     */
    public static class Builder {

        public Builder(Context context) {
        }

        public Builder configFileDownloadDir(String dir) {
            return this;
        }

        public Builder configDownloadTaskSize(int size) {
            return this;
        }

        public Builder configRetryDownloadTimes(int times) {
            return this;
        }

        public Builder configDebugMode(boolean debug) {
            return this;
        }

        public Builder configConnectTimeout(int timeoutMillis) {
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration();
        }
    }
}
