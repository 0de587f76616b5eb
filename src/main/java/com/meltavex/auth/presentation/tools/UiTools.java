/*
 * Static UI helpers: transformers that tie a progress dialog to a Single or a Completable, showing
 * and hiding the soft keyboard, and an Enter/Done hook for EditText. Each transformer creates and
 * shows its dialog as soon as it is built. It shows the dialog again on subscribe and dismisses it
 * on success or completion, on error, or on disposal.
 */
package com.meltavex.auth.presentation.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import io.reactivex.CompletableTransformer;
import io.reactivex.SingleTransformer;

public class UiTools {

  public static <T> SingleTransformer<T, T> showProgressDialogMessageOnly(Activity activity,
                                                                          @StringRes int messageStringId) {

    // The dialog is indeterminate and cancelable, and it appears at this point, before any
    // subscription happens.
    final ProgressDialog progressDialog = ProgressDialog.show(
        activity,
        "",
        activity.getString(messageStringId),
        true, true
    );

    // Every stream that applies this transformer shares this one dialog instance.
    return single -> single
        .doOnSubscribe(disposable -> progressDialog.show())
        .doOnError(throwable -> progressDialog.dismiss())
        .doOnSuccess(t -> progressDialog.dismiss())
        .doOnDispose(progressDialog::dismiss);
  }

  public static void showSoftKeyboard(Activity activity, View view) {
    // A null view makes this a no-op.
    if (view == null) {
      return;
    }
    InputMethodManager inputMethodManager =
        (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    view.requestFocus();
    // SHOW_FORCED asks for the keyboard even when it would not open by default.
    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
  }

  public static void hideKeyboard(Activity activity) {
    InputMethodManager inputMethodManager =
        (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    View currentFocusedView = activity.getCurrentFocus();
    // With no focused view there is no window token to hide from, so it returns.
    if (currentFocusedView == null) {
      return;
    }
    inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
  }

  public static void addNextActionOnEnter(@NonNull EditText editText,
                                          @NonNull OnNextAction nextAction) {
    editText.setOnEditorActionListener((v, actionId, event) -> {
      // Fires on the IME send or done actions, or on a hardware Enter key-down. The Enter key-up
      // is ignored, so one press triggers the action once.
      if (actionId == EditorInfo.IME_ACTION_SEND
          || actionId == EditorInfo.IME_ACTION_DONE
          || (event != null
          && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())
          && (event.getAction() == KeyEvent.ACTION_DOWN))) {
        nextAction.onNext();
      }
      // Returning false leaves the event unconsumed, so the editor's default handling still runs.
      return false;
    });
  }
  
  public interface OnNextAction {
    void onNext();
  }

  /**
   * The same progress dialog helper for Completables.
   */
  public static class CompletableUtils {

    /**
     * Works like the Single version, but dismisses on completion instead of on success.
     */
    public static CompletableTransformer showProgressDialogMessageOnly(Activity activity,
                                                                       @StringRes int messageStringId) {
      final ProgressDialog progressDialog = ProgressDialog.show(
          activity,
          "",
          activity.getString(messageStringId),
          true, true
      );

      return completable -> completable
          .doOnSubscribe(disposable -> progressDialog.show())
          .doOnError(throwable -> progressDialog.dismiss())
          .doOnComplete(progressDialog::dismiss)
          .doOnDispose(progressDialog::dismiss);
    }
  }
}
