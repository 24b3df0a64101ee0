// Stand-in for FileDownloader's org.wlf.filedownloader.FileDownloader (the downloader library is
// not served here): takes the configuration it is started with; nothing here downloads.
package org.wlf.filedownloader;

public class FileDownloader {

    /**
     * Empty here, unlike the library, which starts its downloader.
     */
    public static void init(FileDownloadConfiguration configuration) {
    }
}
