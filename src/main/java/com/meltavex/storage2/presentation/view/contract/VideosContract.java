package com.meltavex.storage2.presentation.view.contract;

/**
 * Contract of the videos screen: the shared media list view.
 */
public interface VideosContract {
    interface View extends BaseViewFilesContract.View {
    }
}
