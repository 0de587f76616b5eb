/*
 * Extends the file-listing view with music calls: an alphabet fast scroller that can be set up,
 * shown and hidden, track playback and display, a per-track actions menu, a sort dialog and an
 * audio player. Paging, removal and sharing come from BaseViewFilesContract.View.
 */
package com.meltavex.storage2.presentation.view.contract;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.common.ui.fastscrolleralphabet.models.AlphabetItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.presentation.item.TrackItem;

import io.reactivex.Single;

import java.util.List;

public interface MusicContract {
    interface View extends BaseViewFilesContract.View {
        void initFastScroller(@NonNull List<AlphabetItem> items);

        void showFastScroller();

        void hideFastScroller();

        void playTrack(@NonNull List<ViewerItem> items, int current);

        void showTrack(@NonNull TrackItem item);

        void showTrackActionsMenu(@NonNull NodeDescriptor nodeDescr);

        /**
         * The dialog receives the current sort and direction, and the user's choice comes back as
         * a single DialogResult.
         */
        Single<RxBaseDialogFragment.DialogResult> showSortDialog(int currentSort, String sortDirection);

        void showAudioPlayer(@NonNull List<ViewerItem> items, int position);
    }
}
