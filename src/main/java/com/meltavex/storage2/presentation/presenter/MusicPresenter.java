/*
 * Lists the user's audio files as tracks, with sorting, search, an alphabet fast scroller and
 * playback handed to the view. The inherited paging machinery calls getFilesItems for each page,
 * which reads the sort preferences and the current search text and maps files into track list
 * items. searchTracks and sortTracks change those inputs and restart paging. When new data is
 * applied, setDiffData rebuilds the fast-scroller index. The loading hooks hide the scroller while
 * loading and show it afterwards, unless the sort column position is 2. Click and play handlers
 * remember the current track position so the minimized player can reopen at it.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;

import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.common.ui.fastscrolleralphabet.models.AlphabetItem;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.presentation.item.TrackItem;
import com.meltavex.storage2.presentation.manager.PreferenceManager;
import com.meltavex.storage2.presentation.mapper.TrackItemMapper;
import com.meltavex.storage2.presentation.mapper.ViewerItemMapper;
import com.meltavex.storage2.presentation.view.adapter.item.TrackListItem;
import com.meltavex.storage2.presentation.view.contract.MusicContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MusicPresenter extends BaseViewFilesPresenter<MusicContract.View> {

    private final TrackItemMapper mTrackItemMapper;
    private final PreferenceManager mPreferenceManager;

    /**
     * Position of the track last started from the list or from onPlay; onMinimizedPlayerClick
     * reopens the full player at this position.
     */
    private int mCurrentTrackPosition;
    /**
     * Search text passed to every page load; null until searchTracks is first called.
     */
    private String mSearchName;

    public MusicPresenter(
            @NonNull CloudStoragesInteractor cloudInteractor,
            @NonNull NodeInteractor nodeInteractor,
            @NonNull ViewerItemMapper viewerItemMapper,
            @NonNull TrackItemMapper trackItemMapper,
            @NonNull PreferenceManager preferenceManager
    ) {
        super(cloudInteractor, nodeInteractor, viewerItemMapper);
        mTrackItemMapper = trackItemMapper;
        mPreferenceManager = preferenceManager;
    }

    @Override
    public Observable<List<ListItem>> getFilesItems(long lastDate, int limit, boolean refresh) {
        NodeRepository.Pagination pagination = new NodeRepository.Pagination(lastDate, limit, 0);
        // Sort settings are read on every page load, so a change saved by sortTracks takes effect
        // on the next load.
        int sortColumnPosition = mPreferenceManager.getTracksSortColumnPositionPref().get();
        String sortDirection = mPreferenceManager.getTracksSortDirectionPref().get();

        // 2 selects audio files
        return getFiles(IFileMimeComparator.TYPE_AUDIO, mSearchName, sortColumnPosition, sortDirection, pagination)
                .subscribeOn(Schedulers.io())
                .map(mTrackItemMapper::transform)
                .map(TrackListItem::new)
                .cast(ListItem.class)
                .toList()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applyLoadingTransformerForObservable());
    }

    /**
     * The query must be stored before paging restarts, because the restarted load reads it in
     * getFilesItems.
     */
    public void searchTracks(@NonNull String searchName) {
        mSearchName = searchName;
        subscribePagingObservable();
    }

    public void openTrackActionsMenu(@NonNull String trackId) {
        NodeDescriptor trackDescriptor = getNode(trackId);

        if (isViewAttached()) {
            getView().showTrackActionsMenu(trackDescriptor);
        }
    }

    /**
     * Reads the current sort settings before opening the dialog so the user's choice can be
     * compared with them. Picking the same column again flips the direction: column 1 with asc,
     * picked again, becomes desc, and any direction other than asc becomes asc. Picking a new
     * column keeps the direction. Cancelled dialogs are filtered out, so nothing changes and
     * paging is not restarted.
     */
    public void sortTracks() {
        int selectedItemPosition = mPreferenceManager.getTracksSortColumnPositionPref().get();
        String sortDirection = mPreferenceManager.getTracksSortDirectionPref().get();


        getView().showSortDialog(selectedItemPosition, sortDirection)
                .filter(RxBaseDialogFragment.DialogResult::isConfirmed)
                .map(RxBaseDialogFragment.DialogResult::getCookies)
                .map(extras -> extras.getInt("key_selected_item_position"))
                .subscribe(position -> {
                    // Set selected item position
                    mPreferenceManager.getTracksSortColumnPositionPref().set(position);

                    // Invert sort direction if user selected the same criteria
                    if (position == selectedItemPosition) {
                        String reversedSortDirection = sortDirection.equals("asc") ?
                                "desc" :
                                "asc";
                        mPreferenceManager.getTracksSortDirectionPref().set(reversedSortDirection);
                    }
                    // Column position 2 hides the fast scroller, matching hideLoading, which also
                    // leaves it hidden for that position.
                    if (position == 2) {
                        if (isViewAttached()) {
                            getView().hideFastScroller();
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().showFastScroller();
                        }
                    }
                    // Restarts paging so the list reloads with the new settings.
                    subscribePagingObservable();
                }, MusicPresenter.this::handleError);
    }

    /**
     * The position indexes both mData and the list mapped from mNodeEntities, so both must hold
     * the same tracks in the same order. Each item in mData is expected to wrap a TrackItem.
     */
    public void onTrackItemClick(int position) {
        mCurrentTrackPosition = position;

        ListItem listItem = mData.get(position);
        TrackItem trackItem = (TrackItem) listItem.getItem();
        List<ViewerItem> viewerItems = mViewerItemMapper.transform(mNodeEntities);

        if (isViewAttached()) {
            getView().showTrack(trackItem);
            getView().playTrack(viewerItems, position);
        }
    }

    public void onMinimizedPlayerClick() {
        List<ViewerItem> items = mViewerItemMapper.transform(mNodeEntities);

        if (isViewAttached()) {
            getView().showAudioPlayer(items, mCurrentTrackPosition);
        }
    }

    /**
     * For items whose type is neither of the two cloud-drive viewer types, a bare entity is built
     * with the item's id, storage id and type: TYPE_FILE becomes ONLINE_FILE and every other type
     * becomes TACKAPP. That entity is used to look up the full node, which is then mapped to a
     * track and shown.
     */
    public void onPlay(@NonNull ViewerItem nodeItem, int position) {
        if (nodeItem.type.equalsIgnoreCase(ViewerItem.TYPE_GOOGLE_DRIVE_FILE) ||
                nodeItem.type.equalsIgnoreCase(ViewerItem.TYPE_DROPBOX_FILE)) {
        } else {
            mCurrentTrackPosition = position;

            NodeEntity nodeEntity = new NodeEntity();

            nodeEntity.setId(nodeItem.getDbid());
            nodeEntity.setStorageId(nodeItem.getStorageId());

            if (nodeItem.getType().equals(ViewerItem.TYPE_FILE)) {
                nodeEntity.setType(NodeDescriptor.Type.ONLINE_FILE);
            } else {
                nodeEntity.setType(NodeDescriptor.Type.TACKAPP);
            }

            addSubscription(
                    mNodeInteractor.getNodeEntityByNodeDescriptor(nodeEntity)
                            .subscribeOn(Schedulers.io())
                            .map(mTrackItemMapper::transform)
                            .compose(RxUtils.applyDownloadThreadSchedulers())
                            .subscribe(item -> {
                                if (isViewAttached()) {
                                    getView().showTrack(item);
                                }
                            }, MusicPresenter.this::handleError)
            );
        }
    }

    /**
     * After the base class applies the new list, the fast-scroller index is rebuilt from it so
     * that each letter points at a current position.
     */
    @Override
    protected void setDiffData(List<ListItem> data, @NonNull DiffUtil.DiffResult diffResult) {
        super.setDiffData(data, diffResult);

        List<AlphabetItem> indexItems = generateAlphabetItems(data);

        if (isViewAttached()) {
            getView().initFastScroller(indexItems);
        }
    }

    @Override
    protected void showLoading() {
        super.showLoading();

        if (isViewAttached()) {
            getView().hideFastScroller();
        }
    }

    @Override
    protected void hideLoading() {
        super.hideLoading();

        int sortColumnPosition = mPreferenceManager.getTracksSortColumnPositionPref().get();

        if (sortColumnPosition != 2 && isViewAttached()) {
            getView().showFastScroller();
        }
    }

    /**
     * Makes one entry per distinct uppercased first letter, at the index where that letter first
     * appears; titles that start with a non-letter share the # entry. For titles abba, Alpha, 1999
     * and beta, the entries are A at 0, # at 2 and B at 3. Every item must be a TrackListItem, as
     * getFilesItems produces.
     */
    @NonNull
    private List<AlphabetItem> generateAlphabetItems(@NonNull List<ListItem> items) {
        List<AlphabetItem> indexItems = new ArrayList<>();
        List<String> letters = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            TrackListItem listItem = (TrackListItem) items.get(i);
            String letter = listItem.getItem().getTitle().substring(0, 1).toUpperCase();

            if (!Character.isLetter(letter.charAt(0))) {
                letter = "#";
            }

            if (!letters.contains(letter)) {
                letters.add(letter);
                indexItems.add(new AlphabetItem(i, letter, false));
            }
        }

        return indexItems;
    }
}
