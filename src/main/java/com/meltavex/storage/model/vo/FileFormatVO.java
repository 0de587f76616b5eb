/*
 * Plain holder for one file format's MIME type, resolution, size and resource URL.
 */
package com.meltavex.storage.model.vo;

public class FileFormatVO {

    public String mime;
    public String fileFormat;
    public String resolution;
    public long fileSize;
    public String resourcUrl;

}
