package com.meltavex.storage2.presentation.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage2.presentation.view.IOnDevicedView;

/**
 * Presenter of the on-device activity; the list and its work belong to the hosted fragment.
 */
public class OnDevicedActivityPresenter extends MvpBasePresenter<IOnDevicedView> {
}
