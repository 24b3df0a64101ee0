package com.zk120.an.db;

/**
 * One cached web resource, as the web view is given it back.
 */
public class WebCacheInfo {
    public String mimetype;
    public String encoding;
    public byte[] data;
}
