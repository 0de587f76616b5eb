/*
 * Lets the user pick contacts to share with. loadData loads all contacts on an IO thread, turns
 * them into list items headed by a count row, and shows them. Items for contacts already chosen,
 * passed in beforehand through setSelectedMembers, are reused instead of rebuilt. filtration
 * narrows a given item list by a case-insensitive match on name or email, then shows either the
 * matches or an empty-search message.
 */
package com.meltavex.storage2.presentation.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage.R;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.view.fragment.IMembersSelectFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MembersSelectPresenter extends MvpBasePresenter<IMembersSelectFragment> {

    private ContactInteractor mInteractor;
    private RxBus mRxBus;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Own copy of the current selection, read by initItem while contacts are converted. It must be
     * set before loadData for existing choices to carry over.
     */
    private List<DShareItem> mSelectedMembers = new ArrayList<>();

    public MembersSelectPresenter(ContactInteractor interactor, RxBus rxBus) {
        if (interactor == null) {
            throw new NullPointerException("interactor");
        }

        if (rxBus == null) {
            throw new NullPointerException("rxBus");
        }

        mInteractor = interactor;
        mRxBus = rxBus;
    }

    /**
     * Clears and then refills the copy, so later changes to the caller's list do not reach it. A
     * null list throws from addAll.
     */
    public void setSelectedMembers(List<DShareItem> members) {
        mSelectedMembers.clear();
        mSelectedMembers.addAll(members);
    }

    public void loadData() {
        showProgressBar();

        mCompositeDisposable.add(mInteractor.loadContacts()
                .map(this::convertMembers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showMembers, this::showError));
    }

    public void filtration(String query, List<DShareItem> members) {
        if (query == null) {
            throw new NullPointerException("query");
        }

        if (members == null) {
            throw new NullPointerException("items");
        }

        // Runs the filter on the caller's thread, since no subscribeOn is set, then delivers on
        // the main thread. A member matches when the lowercased query occurs in its lowercased
        // name or email; an empty query matches every member.
        Observable.just(members)
                .flatMapIterable(list -> list)
                .filter(member -> member.getName().toLowerCase().contains(query.toLowerCase()) ||
                        member.getEmail().toLowerCase().contains(query.toLowerCase()))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    IMembersSelectFragment view = getView();

                    if (view != null) {
                        if (results.size() > 0) {
                            view.showMembers(results);
                        } else {
                            view.showEmptyScreen(R.string.search_screen_no_items_match_your_search);
                        }
                    }
                }, e -> {
                    IMembersSelectFragment view = getView();

                    if (view != null) {
                        view.showError(e);
                    }
                });

    }

    /**
     * Puts a header item first whose text is the contact count, then one item per contact, so the
     * list is one longer than the input. For three contacts the header reads 3 and the list holds
     * four items.
     */
    private List<DShareItem> convertMembers(List<ContactEntity> entities) {
        List<DShareItem> members = new ArrayList<>();
        members.add(new DShareItem(String.valueOf(entities.size()), DShareItem.TYPE.HEADER));

        for (ContactEntity contact: entities) {
            members.add(initItem(contact));
        }

        return members;
    }

    /**
     * Returns the selected item with the same contact id when there is one, keeping that existing
     * object and its state. Otherwise it returns a new item built from the contact. Only the first
     * match counts.
     */
    private DShareItem initItem(ContactEntity entity) {
        DShareItem result = null;

        for (DShareItem shareItem : mSelectedMembers) {
            if (entity.getId().equals(shareItem.getContactId())) {
                result = shareItem;
                break;
            }
        }

        if (result == null) {
            result = new DShareItem(entity);
        }

        return result;
    }

    private void showProgressBar() {
        IMembersSelectFragment view = getView();

        if (view != null) {
            view.showProgressBar(true);
        }
    }

    private void hideProgressBar() {
        IMembersSelectFragment view = getView();

        if (view != null) {
            view.showProgressBar(false);
        }
    }

    /**
     * Hides the progress bar that loadData turned on before showing the results.
     */
    private void showMembers(List<DShareItem> items) {
        hideProgressBar();

        IMembersSelectFragment view = getView();

        if (view != null) {
            view.showMembers(items);
        }
    }

    private void showError(Throwable e) {
        IMembersSelectFragment view = getView();

        if (view != null) {
            view.showError(e);
        }
    }
}
