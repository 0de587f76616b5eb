/*
 * Subscribes to four title streams of the title holder. The two shared-to-me streams feed one pair
 * of overloads and the two shared-by-me streams feed the other. A title reaches the view only
 * while one is attached. initSubscriptions registers the subscriptions with the base class, and
 * clear drops them all through clearSubscriptions.
 */
package com.meltavex.storage2.presentation.presenter;

import com.meltavex.common.ui.BasePresenter;
import com.meltavex.storage2.presentation.view.ShareFilesView;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import timber.log.Timber;

/**
 * Keeps the shared-to-me and shared-by-me titles in sync with the title holder, which publishes
 * each as either text or a string resource.
 */
public class ShareFilesPresenter extends BasePresenter<ShareFilesView> {

    private TitleHolder mTitleHolder;

    public ShareFilesPresenter(TitleHolder titleHolder) {
        mTitleHolder = titleHolder;
    }

    public void clear() {
        clearSubscriptions();
    }

    /**
     * Each method reference resolves to the String or the Integer overload from the element type
     * of its stream, so text and resource titles reach the matching view method.
     */
    public void initSubscriptions() {

        addSubscription(mTitleHolder.titleSharedToMeObservable().subscribe(
                this::showTitleSharedToMe,
                this::showLogError)
        );

        addSubscription(mTitleHolder.titleIntSharedToMeObservable().subscribe(
                this::showTitleSharedToMe,
                this::showLogError)
        );

        addSubscription(mTitleHolder.titleSharedByMeObservable().subscribe(
                this::showTitleSharedByMe,
                this::showLogError)
        );

        addSubscription(mTitleHolder.titleIntSharedByMeObservable().subscribe(
                this::showTitleSharedByMe,
                this::showLogError)
        );
    }

    /**
     * When no view is attached, the title is dropped, not queued; only a later emission will
     * update the view.
     */
    private void showTitleSharedToMe(String title) {
        ShareFilesView view = getView();
        if (view != null) {
            view.showTitleSharedToMe(title);
        }
    }

    private void showTitleSharedToMe(Integer titleRes) {
        ShareFilesView view = getView();
        if (view != null) {
            view.showTitleSharedToMe(titleRes);
        }
    }

    private void showTitleSharedByMe(String title) {
        ShareFilesView view = getView();
        if (view != null) {
            view.showTitleSharedByMe(title);
        }
    }

    private void showTitleSharedByMe(Integer titleRes) {
        ShareFilesView view = getView();
        if (view != null) {
            view.showTitleSharedByMe(titleRes);
        }
    }

    /**
     * Errors are only logged. In RxJava a stream that errors emits nothing more, so its title
     * stops updating until it is subscribed again.
     */
    private void showLogError(Throwable e) {
        Timber.e(e, "failed to title");
    }

}
