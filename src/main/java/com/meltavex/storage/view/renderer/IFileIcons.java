package com.meltavex.storage.view.renderer;

/**
 * File type icons as drawable resource ids, with one implementation per layout style.
 */
public interface IFileIcons {

    int getDefaultIcon();

    int getMusicIcon();

    int getPdfIcon();

    int getPictureIcon();

    int getPresentationIcon();

    int getSpreadsheetIcon();

    int getTextIcon();

    int getVideoConversionIcon();

    int getVideoConvertedIcon();

    int getVideoIcon();
}
