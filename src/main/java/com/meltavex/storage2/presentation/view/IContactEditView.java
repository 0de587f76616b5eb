package com.meltavex.storage2.presentation.view;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.storage2.domain.entity.ContactEntity;

/**
 * The contact edit screen: shows the contact being edited, or an error.
 */
public interface IContactEditView extends MvpView {

    void showError(Throwable e);

    void showContent(ContactEntity contact);
}
