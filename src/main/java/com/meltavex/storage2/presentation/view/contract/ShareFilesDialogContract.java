/*
 * View for a file-sharing dialog that lists BaseFileItem entries and can copy a link to the
 * clipboard, show it as a QR code, or dismiss itself.
 */
package com.meltavex.storage2.presentation.view.contract;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.BaseMvpLceView;
import com.meltavex.storage2.presentation.item.BaseFileItem;

import java.util.List;

public interface ShareFilesDialogContract {
    public interface View extends BaseMvpLceView<List<BaseFileItem>> {
        void copyShareLinkToClipboard(@NonNull String link);

        void dismiss();

        void showQRCode(@NonNull String link);
    }
}
