package com.soldebex.collab.ui.base.component;

import android.view.ViewGroup;

import events.EventObserver;

public abstract class BaseComponentView<E extends ComponentPair> {
    protected EventObserver<E> callback;
    protected ViewGroup container;

    public BaseComponentView(ViewGroup container) {
        this.container = container;
    }

    /**
     * Package-private, so only components in this package set it; callback stays null until then.
     */
    void setCallback(EventObserver<E> callback) {
        this.callback = callback;
    }
}
