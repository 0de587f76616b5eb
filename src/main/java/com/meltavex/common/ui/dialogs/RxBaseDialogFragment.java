/*
 * Turns a dialog's button click into an RxJava Single of DialogResult. newBuilder creates the
 * fragment plus an inner Builder bound to it; showAndWaitForResult shows that fragment and then
 * subscribes to its subject, and onClick later emits one result, completes the subject and
 * dismisses the dialog.
 */
package com.meltavex.common.ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

public class RxBaseDialogFragment extends NewBaseDialogFragment {

    /**
     * A subscriber that arrives after onClick has completed this subject gets no item, so
     * singleOrError turns that into an error.
     */
    private final PublishSubject<DialogResult> mResultPublishSubject = PublishSubject.create();

    public static final class DialogResult {
        private final boolean confirmed;

        private final Bundle cookies;

        public DialogResult(boolean confirmed, Bundle cookies) {
            this.confirmed = confirmed;
            this.cookies = cookies;
        }

        public boolean isConfirmed() {
            return confirmed;
        }

        public Bundle getCookies() {
            return cookies;
        }
    }

    public class Builder extends NewBaseDialogFragment.Builder<Builder> {

        public Builder(@NonNull Fragment from) {
            super(from);
        }

        public Builder(@NonNull FragmentActivity from) {
            super(from);
        }

        /**
         * showDialog runs at subscription time, and the subject is subscribed right after it
         * returns.
         */
        public Single<DialogResult> showAndWaitForResult() {
            return Completable
                    .fromAction(() -> showDialog(RxBaseDialogFragment.this))
                    .andThen(waitForResult());
        }
    }

    public static Builder newBuilder(@NonNull Fragment from) {
        return new RxBaseDialogFragment().new Builder(from);
    }

    public static Builder newBuilder(@NonNull FragmentActivity from) {
        return new RxBaseDialogFragment().new Builder(from);
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        // Only BUTTON_POSITIVE counts as confirmed; the negative or neutral button gives false.
        final DialogResult result = new DialogResult(which == DialogInterface.BUTTON_POSITIVE, mCookies);
        mResultPublishSubject.onNext(result);
        // Completing straight after onNext lets singleOrError succeed at once instead of waiting
        // for more items.
        mResultPublishSubject.onComplete();
        dismiss();
    }

    public Single<DialogResult> waitForResult() {
        return mResultPublishSubject.singleOrError();
    }
}
