package com.meltavex.common.ui;

import android.support.v7.util.DiffUtil;

import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

/**
 * Loading/content/error view that can also take data together with a DiffUtil result.
 */
public interface BaseMvpLceView<M> extends MvpLceView<M> {

    void setDiffData(M data, DiffUtil.DiffResult diffResult);
}
