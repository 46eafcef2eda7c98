/*
 * Presenter contract that receives a data-binding object and is told when its owner goes away;
 * KTBaseActivity calls onDestroy from its own onDestroy.
 */
package com.taltafen.qredpacket.base;

import android.databinding.ViewDataBinding;

public interface BasePresenter {
    void setViewDataBinding(ViewDataBinding dataBinding);

    void onDestroy();
}
