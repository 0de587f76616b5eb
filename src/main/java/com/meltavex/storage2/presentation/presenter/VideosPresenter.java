/*
 * Supplies the videos screen with pages of list items. getFilesItems asks the inherited getFiles
 * for nodes of the video type, one page starting from lastDate and holding at most limit entries.
 * It maps each node to a video item on an IO thread, collects the page, and turns it into display
 * items. It then delivers them on the main thread through the base class's loading transformer.
 * Each delivered page passes through onNext, which removes a duplicated header before the base
 * class handles it.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.presentation.mapper.VideoItemMapper;
import com.meltavex.storage2.presentation.mapper.VideoListItemMapper;
import com.meltavex.storage2.presentation.mapper.ViewerItemMapper;
import com.meltavex.storage2.presentation.view.contract.VideosContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VideosPresenter extends BaseViewFilesPresenter<VideosContract.View> {

    private final VideoItemMapper mVideoItemMapper;
    private final VideoListItemMapper mVideoListItemMapper;

    public VideosPresenter(@NonNull CloudStoragesInteractor cloudStoragesInteractor,
                           @NonNull NodeInteractor nodeInteractor,
                           @NonNull VideoItemMapper videoItemMapper,
                           @NonNull VideoListItemMapper videoListItemMapper,
                           @NonNull ViewerItemMapper viewerItemMapper) {
        super(cloudStoragesInteractor, nodeInteractor, viewerItemMapper);
        mVideoItemMapper = videoItemMapper;
        mVideoListItemMapper = videoListItemMapper;
    }

    @Override
    public Observable<List<ListItem>> getFilesItems(long lastDate, int limit, boolean reload) {
        // 3 is the video content type
        return getFiles(IFileMimeComparator.TYPE_VIDEO, new NodeRepository.Pagination(lastDate, limit, 0))
                .subscribeOn(Schedulers.io())
                .map(mVideoItemMapper::transform)
                .toList()
                .map(mVideoListItemMapper::transform)
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applyLoadingTransformerForObservable());
    }

    @Override
    protected void onNext(List<ListItem> listItems) {
        // The list reaches super.onNext as the same object deleteDuplicateHeader was given, so
        // that call has to change the list in place for the removal to show.
        deleteDuplicateHeader(listItems);
        super.onNext(listItems);

    }
}
