/*
 * View contract for a contact details screen that switches between loading, error and showing one
 * ContactEntity.
 */
package com.meltavex.storage2.presentation.view;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.storage2.domain.entity.ContactEntity;

public interface IContactInfoView extends MvpView {

    void showLoading();

    void showError(Throwable e);

    void showContent(ContactEntity contact);
}
