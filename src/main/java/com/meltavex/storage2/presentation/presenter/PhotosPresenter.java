/*
 * Loads a page of picture nodes and lays them out as rows of photo list items. getFilesItems
 * fetches the page through the inherited getFiles with a picture mime filter and maps each node to
 * a PhotoItem. It collects them, assigns grid span counts with setSpans, and maps the list to
 * ListItems, which are delivered on the main thread through the inherited loading transformer.
 * onNext then drops a duplicate header before the base class handles the list.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.presentation.item.PhotoItem;
import com.meltavex.storage2.presentation.mapper.PhotoItemMapper;
import com.meltavex.storage2.presentation.mapper.PhotoListItemMapper;
import com.meltavex.storage2.presentation.mapper.ViewerItemMapper;
import com.meltavex.storage2.presentation.view.contract.PhotosContract;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PhotosPresenter extends BaseViewFilesPresenter<PhotosContract.View> {

    private final PhotoItemMapper mPhotoItemMapper;

    private final PhotoListItemMapper mPhotoListItemMapper;

    public PhotosPresenter(@NonNull CloudStoragesInteractor cloudStoragesInteractor,
                           @NonNull NodeInteractor nodeInteractor,
                           @NonNull PhotoItemMapper photoItemMapper,
                           @NonNull PhotoListItemMapper photoListItemMapper,
                           @NonNull ViewerItemMapper viewerItemMapper) {
        super(cloudStoragesInteractor, nodeInteractor, viewerItemMapper);

        mPhotoItemMapper = photoItemMapper;
        mPhotoListItemMapper = photoListItemMapper;
    }

    @Override
    public Observable<List<ListItem>> getFilesItems(long timestamp, int dateToloadSize,
                                                    boolean newData) {
        // Pagination is built from the caller's timestamp and page size, with 0 as its third
        // argument.
        Observable<NodeEntity> data = getFiles(IFileMimeComparator.TYPE_PICTURE,
                new NodeRepository.Pagination(timestamp, dateToloadSize, 0))
                .subscribeOn(Schedulers.io());

        // toList waits for the whole page, because setSpans needs every item at once to adjust
        // spans across neighbours.
        Single<List<PhotoItem>> photoItemSingle = data.map(nodeEntity -> mPhotoItemMapper.transform(nodeEntity))
                .toList()
                .map(this::setSpans);

        return photoItemSingle.map(photoItems -> mPhotoListItemMapper.transform(photoItems))
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(applyLoadingTransformerForObservable());
    }

    @Override
    protected void onNext(List<ListItem> listItems) {
        deleteDuplicateHeader(listItems);
        super.onNext(listItems);
    }

    /**
     * Sets span counts in place and returns the same list, counting widths against a row of 6. An
     * orientation-1 item adds 2 to rowSpan and takes 2, and three of them fill a row and reset it.
     * An orientation-0 item ends the row: after one orientation-1 item it takes 4; after two, it
     * sets both of them to 3 and takes 6 itself; with none before it, it takes 6. Items of any
     * other orientation take 2 and leave rowSpan unchanged.
     */
    private List<PhotoItem> setSpans(@NonNull List<PhotoItem> nodes) {
        int rowSpan = 0;
        for (int i = 0; i < nodes.size(); i++) {
            PhotoItem item = nodes.get(i);
            final int spanCount;
            if (item.getOrientation() == 1) {
                rowSpan += 2;
                // The last orientation-1 item widens a row left unfinished. Alone it takes 3; as
                // the second item, it and the item before take 3 each, so orientations [1,1] give
                // spans 3,3.
                if (i == nodes.size() - 1) {
                    if (rowSpan == 2) {
                        spanCount = 3;
                    } else if (rowSpan == 4) {
                        nodes.get(i - 1)
                                .setSpanCount(3);
                        spanCount = 3;
                    } else spanCount = 2;
                } else {
                    spanCount = 2;
                }
                if (rowSpan == 6) {
                    rowSpan = 0;
                }
            } else if (item.getOrientation() == 0) {
                if (rowSpan == 2) {
                    spanCount = 4;
                } else {
                    // Example: orientations [1,1,0] give rowSpan 2 then 4, so the third item sets
                    // the first two to 3 and takes 6, giving spans 3,3,6.
                    if (rowSpan == 4) {
                        nodes.get(i - 1)
                                .setSpanCount(3);
                        nodes.get(i - 2)
                                .setSpanCount(3);
                    }
                    spanCount = 6;
                }
                rowSpan = 0;
            } else spanCount = 2;
            item.setSpanCount(spanCount);
        }
        return nodes;
    }
}
