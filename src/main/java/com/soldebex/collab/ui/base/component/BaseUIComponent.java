/*
 * Component base that builds its view through createView during construction, then hands that view
 * the shared PublishSubject as its callback, so events the view emits flow into dataSource, which
 * getData exposes read-only. A lifecycle observer on the owner disposes everything collected in
 * disposables when ON_DESTROY arrives.
 */
package com.soldebex.collab.ui.base.component;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public abstract class BaseUIComponent<V extends BaseComponentView<E>, E extends ComponentPair,
        VM extends ViewModel> {
    protected final CompositeDisposable disposables = new CompositeDisposable();

    protected final PublishSubject<E> dataSource;
    protected final V view;

    public BaseUIComponent(@NonNull ViewGroup container, @NonNull LifecycleOwner owner,
                           @NonNull VM viewModel,
                           @NonNull PublishSubject<E> dataSource) {
        this.dataSource = dataSource;
        view = createView(container);
        // The subject itself serves as the Observer, so every event the view pushes reaches
        // subscribers of getData.
        view.setCallback(dataSource);

        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Once disposed, the CompositeDisposable also disposes anything added to it
                    // later at once.
                    disposables.dispose();
                }
            }
        });
    }

    public final Observable<E> getData() {
        // hide() keeps callers from casting back to the subject and pushing their own events.
        return dataSource.hide();
    }

    protected abstract V createView(@NonNull ViewGroup container);
}
