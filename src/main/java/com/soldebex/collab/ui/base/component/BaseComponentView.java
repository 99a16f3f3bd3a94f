/*
 * Base for component views that keep their container layout and an Observer through which they
 * report events of type E.
 */
package com.soldebex.collab.ui.base.component;

import android.view.ViewGroup;

import io.reactivex.Observer;

public abstract class BaseComponentView<E extends ComponentPair> {
    protected Observer<E> callback;
    protected ViewGroup container;

    public BaseComponentView(ViewGroup container) {
        this.container = container;
    }

    void setCallback(Observer<E> callback) {
        this.callback = callback;
    }
}
