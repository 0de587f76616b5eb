/*
 * Dashboard-style IFileIcons. Each getter returns a constant drawable resource id for one file
 * category, and the class holds no state.
 */
package com.meltavex.storage.view.renderer;

import com.meltavex.storage.R;

public class DashboardFileIcons implements IFileIcons {

    @Override
    public int getDefaultIcon() {
        return R.drawable.dashboard_file_unknown_icon;
    }

    @Override
    public int getMusicIcon() {
        return R.drawable.dashboard_file_music_icon;
    }

    @Override
    public int getPdfIcon() {
        return R.drawable.dashboard_file_pdf_icon;
    }

    @Override
    public int getPictureIcon() {
        return R.drawable.dashboard_file_picture_icon;
    }

    @Override
    public int getPresentationIcon() {
        return R.drawable.dashboard_file_presentation_icon;
    }

    @Override
    public int getSpreadsheetIcon() {
        return R.drawable.dashboard_file_spreadsheet_icon;
    }

    @Override
    public int getTextIcon() {
        return R.drawable.dashboard_file_text_icon;
    }

    /**
     * The conversion and converted icons are the same drawables that DetailedFileIcons returns.
     * Only the file-type icons differ between the two sets.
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
        return R.drawable.dashboard_file_video_icon;
    }
}
