/*
 * Turns a reset-password deep link into a dialog and then a reset request. onCreate and
 * onNewIntent parse the intent's path. A "reset-password" action asks the view to show the dialog
 * with the request id. When the user confirms, onDialogConfirmed reads the id and new password
 * from the dialog bundle and calls the interactor. Progress and the result message are reported
 * through ViewCallback.
 */
package com.meltavex.auth.presentation.helpers.link;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.dialogs.ResetPasswordDialog;
import com.meltavex.common.util.RxUtils;

import java.util.List;

public class ResetPasswordLinkHandler {

  private UserInteractor mUserInteractor;
  private ViewCallback mViewCallback;

  public ResetPasswordLinkHandler(@NonNull UserInteractor userInteractor,
                                  @NonNull ViewCallback viewCallback) {
    mUserInteractor = userInteractor;
    mViewCallback = viewCallback;
  }

  // region ARCH ***************************************************************
  public void onCreate(Intent intent) {
    // The launch intent is handled the same way as intents delivered later.
    onNewIntent(intent);
  }

  public void onNewIntent(Intent intent) {
    // Intents without a data URI are ignored.
    if (intent != null && intent.getData() != null) {
      List<String> segments = intent.getData().getPathSegments();

      // expects a link of the form /<action>/<request id>
      if (segments.size() >= 2) {
        // For example, path /reset-password/abc gives segments ["reset-password", "abc"], so
        // action is "reset-password" and requestId is "abc". Any further segments are ignored.
        String action = segments.get(0);
        String requestId = segments.get(1);

        if ("reset-password".equals(action)) {
          onHandleAction(requestId);
        }
      }
    }
  }

  public void onDialogConfirmed(boolean positive, String tag, Bundle params) {
    // Only the positive button of the reset dialog starts a request. Other dialogs and cancels
    // fall through.
    if (positive && ResetPasswordDialog.hasTag(tag)) {
      String requestId = ResetPasswordDialog.getRequestId(params);
      String password = ResetPasswordDialog.getNewPassword(params);

      doResetPassword(requestId, password);
    }
  }

  // endregion ARCH ***************************************************************

  // region RESET PASSWORD ***************************************************************

  private void onHandleAction(String request_id) {
    mViewCallback.onShowResetPasswordDialog(request_id);
  }

  private void doResetPassword(String request_id, String password) {
    mViewCallback.showProgress();
    mUserInteractor
        .resetPassword(request_id, password)
        .compose(RxUtils.applyIOToMainThreadSchedulersForCompletable())
        .subscribe(
            () -> {
              // Progress is hidden on both outcomes before the message is shown.
              mViewCallback.hideProgress();
              mViewCallback.showResetPasswordSuccessMessage();
            },
            e -> {
              // Every failure maps to the same generic message, and the throwable is discarded.
              mViewCallback.hideProgress();
              mViewCallback.showResetPasswordErrorMessage();
            }
        );
  }

  // endregion RESET PASSWORD ***************************************************************

  public interface ViewCallback {
    void showProgress();

    void hideProgress();

    void showResetPasswordErrorMessage();

    void showResetPasswordSuccessMessage();

    /**
     * Called with the request id taken from the link. The view is expected to show the reset
     * dialog.
     */
    void onShowResetPasswordDialog(String request_id);
  }
}
