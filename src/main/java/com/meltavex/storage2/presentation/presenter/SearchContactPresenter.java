/*
 * Runs one contact search over three interactor sources (contact groups, stored contacts and
 * device contacts) and shows their merged results as a single list of share items on the main
 * thread. A new query disposes the search still running, and a final detach disposes it as well.
 * Contacts and groups are both wrapped as DShareItem, so the view gets one mixed list.
 */
package com.meltavex.storage2.presentation.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactGroupEntity;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.view.component.ISearchContact;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SearchContactPresenter extends MvpBasePresenter<ISearchContact> {

    private ContactInteractor mInteractor;

    /**
     * Subscription of the current search; it is replaced by each query and disposed by the next
     * query or by a non-retained detach.
     */
    private Disposable mSearchDisposable;

    public SearchContactPresenter(ContactInteractor interactor) {
        mInteractor = interactor;
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // A retained presenter keeps its search running across the detach; results that arrive
        // while no view is attached are still added to the list.
        if (!retainInstance && mSearchDisposable != null) {
            mSearchDisposable.dispose();
        }
    }

    public void searchContacs(CharSequence query) {
        // A new accumulator for each call, captured by the subscriber, so a new query starts from
        // an empty list and never mixes in hits from an earlier query.
        final List<DShareItem> result = new ArrayList<>();
        // Disposing stops the earlier search from calling showData later with its stale list.
        if (mSearchDisposable != null) {
            mSearchDisposable.dispose();
        }
        // merge passes on emissions in arrival order, so the list order depends on which source
        // answers first; the work runs on the io scheduler and delivery on the main thread. An
        // error from any one source ends the whole merged search.
        mSearchDisposable = Observable.merge(
                mInteractor.searchContactGroups(query)
                        .map(this::convertContactGroups),
                mInteractor.searchContacts(query)
                        .map(this::convertContacts),
                mInteractor.searchContactsFromDevice(query)
                        .map(this::convertContacts)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                            // Each emission is appended and the whole list is shown again; for
                            // example, 2 groups and then 3 contacts make the view receive 2 items,
                            // then 5.
                            result.addAll(it);
                            ISearchContact view = getView();
                            if (view != null) {
                                view.showData(result);
                            }
                        },
                        e -> {
                            // The error is only logged, and only while a view is attached; the
                            // view is not told of the failure.
                            ISearchContact view = getView();
                            if (view != null) {
                                Timber.e(e, " failed to search contact");
                            }
                        });
    }

    /**
     * Maps one item per entity; an empty input gives an empty list, which still leads to a
     * showData call.
     */
    private List<DShareItem> convertContacts(List<ContactEntity> it) {
        List<DShareItem> contacts = new ArrayList<>();
        for (ContactEntity item : it) {
            contacts.add(convertContact(item));
        }
        return contacts;
    }

    private DShareItem convertContact(ContactEntity e) {
        return new DShareItem(e);
    }

    private List<DShareItem> convertContactGroups(List<ContactGroupEntity> it) {
        List<DShareItem> groups = new ArrayList<>();
        for (ContactGroupEntity item : it) {
            groups.add(convertContactGroup(item));
        }
        return groups;
    }

    private DShareItem convertContactGroup(ContactGroupEntity e) {
        return new DShareItem(e);
    }
}
