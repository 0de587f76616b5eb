package com.meltavex.tack.lib.helpers.model;

/**
 * Options of one file download served by the HTTP server: an image size to resample to (0 keeps
 * the original) and whether the browser must save it as an attachment.
 */
public class ServeFileVO {

    public int imageWidth;

    public int imageHeight;

    public boolean isDownloadRequired;
}
