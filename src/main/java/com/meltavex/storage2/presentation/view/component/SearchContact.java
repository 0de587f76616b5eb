/*
 * Contact search field that suggests contacts as the user types and reports a chosen or newly
 * created contact to a single listener. Text changes go to a presenter, which answers through
 * showData with a new suggestion adapter. Picking a suggestion, or confirming a valid email with
 * the keyboard's done action, produces a DShareItem that setContact passes on before clearing the
 * field. The presenter is recreated on each attach and detached on detach, while the Rx
 * subscriptions are made once in initView.
 */
package com.meltavex.storage2.presentation.view.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxAutoCompleteTextView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactViewerEntity;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.presenter.SearchContactPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class SearchContact extends LinearLayout implements ISearchContact {

  private View mView;

  @BindView(R.id.search_contact__searcher__autocomplete_textview)
  MultiAutoCompleteTextView mSearchContact;

  private SearchContactPresenter mPresenter;
  private Listener mListener;

  @Inject
  ContactInteractor contactInteractor;

  public SearchContact(Context context) {
    super(context);
    initView();
  }

  public SearchContact(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();


  }

  public SearchContact(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    inject();
    LayoutInflater layoutInflater =
        (LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mView = layoutInflater.inflate(R.layout.search_contact, this, true);
    ButterKnife.bind(this, mView);

    // The comma tokenizer lets several entries share one field, and completion applies only to the
    // text after the last comma.
    mSearchContact.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    RxAutoCompleteTextView.itemClickEvents(mSearchContact)
        .subscribe(event -> {
          // The adapter is read at click time because showData replaces it with each search
          // result.
          SearchContactAdapter adapter = (SearchContactAdapter) mSearchContact.getAdapter();
          if (adapter != null) {
            setContact(adapter.getItem(event.position()));
          }
        });

    RxTextView.textChanges(mSearchContact).subscribe(s -> {
      // Empty text, including the empty value emitted on subscription, is not sent to the
      // presenter.
      if (s != null && s.length() > 0) {
        mPresenter.searchContacs(s);
      }
    });

    mSearchContact.setOnEditorActionListener((view, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        String email = view.getText().toString();
        // Only text that passes the email check creates a contact, using the email as both name
        // and viewer name. Invalid text still consumes the action but does nothing.
        if (OpusHelper.checkCorrectEmail(email)) {
          ContactEntity contactEntity = new ContactEntity();
          contactEntity.setName(email);
          contactEntity.setEmail(email);
          ContactViewerEntity contactViewerEntity = new ContactViewerEntity();
          contactViewerEntity.email = email;
          contactViewerEntity.name = email;
          contactEntity.setViewerEntity(contactViewerEntity);
          // Creation runs on the io scheduler, and the result comes back on the main thread, where
          // setContact touches the view.
          contactInteractor.createContact(contactEntity)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(createdContact -> setContact(new DShareItem(createdContact)), e -> {
                // contact creation errors are shown to the user
                ToastHelper.show(R.string.error_action);
              });
        }
        // Returning true consumes the done action even when nothing was created.
        return true;
      }
      // Other editor actions are left to default handling.
      return false;
    });
  }

  private void inject() {
    MeltaVexApplication.getApp().appComponent().inject(this);
  }


  /**
   * A new presenter on every attach; the old one is detached when the view leaves the window.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    mPresenter = new SearchContactPresenter(contactInteractor);
    mPresenter.attachView(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    mPresenter.detachView(false);
    super.onDetachedFromWindow();
  }

  @Override
  public void showData(List<DShareItem> item) {
    SearchContactAdapter adapter = new SearchContactAdapter(getContext(), item);
    adapter.setNotifyOnChange(true);
    mSearchContact.setAdapter(adapter);
  }

  /**
   * Returns the raw field text, which may hold several comma-separated entries or be empty.
   */
  public String getInputEmail() {
    return mSearchContact.getText().toString();
  }

  private void setContact(DShareItem item) {
    // The field is cleared even when no listener is set or the item is null, so every selection or
    // creation that reaches here empties the input.
    if (mListener != null && item != null) {
      mListener.onAdd(item);
    }
    mSearchContact.setText("");
  }

  public void addListener(Listener listener) {
    mListener = listener;
  }

  public interface Listener {
    void onAdd(DShareItem item);
  }
}
