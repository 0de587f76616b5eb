package com.meltavex.storage2.presentation.view.contract;

/**
 * Contract of the photos screen: the shared media list view.
 */
public interface PhotosContract {
    interface View extends BaseViewFilesContract.View {
    }
}
