/*
 * Detailed-style IFileIcons that returns a constant drawable id for each file category. It mirrors
 * DashboardFileIcons method for method and holds no state.
 */
package com.meltavex.storage.view.renderer;

import com.meltavex.storage.R;

public class DetailedFileIcons implements IFileIcons {

    @Override
    public int getDefaultIcon() {
        return R.drawable.storage_file_default_icon;
    }

    @Override
    public int getMusicIcon() {
        return R.drawable.storage_file_music_icon;
    }

    @Override
    public int getPdfIcon() {
        return R.drawable.storage_file_pdf_icon;
    }

    @Override
    public int getPictureIcon() {
        return R.drawable.storage_file_picture_icon;
    }

    @Override
    public int getPresentationIcon() {
        return R.drawable.storage_file_presentation_icon;
    }

    @Override
    public int getSpreadsheetIcon() {
        return R.drawable.storage_file_table_icon;
    }

    @Override
    public int getTextIcon() {
        return R.drawable.storage_file_txt_icon;
    }

    /**
     * Returns the same conversion drawable as DashboardFileIcons, and getVideoConvertedIcon
     * likewise shares its drawable. These two icons therefore look the same in both styles, while
     * every other file icon differs.
     */
    @Override
    public int getVideoConversionIcon() {
        return R.drawable.conversion;
    }

	@Override
	public int getVideoConvertedIcon() {
		return R.drawable.video_converted;
	}

    @Override
    public int getVideoIcon() {
        return R.drawable.storage_file_video_icon;
    }
}
