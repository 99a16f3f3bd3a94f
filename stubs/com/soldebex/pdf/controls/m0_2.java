// Stand-in for the PDF engine's thumbnails view model: it holds the filter mode (0 all pages,
// 1 annotated, 2 bookmarked).
package com.soldebex.pdf.controls;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class m0_2 extends ViewModel {
    private final MutableLiveData<Integer> mode = new MutableLiveData<>();

    public m0_2(int initialMode) {
        mode.setValue(initialMode);
    }

    public Integer f() {
        return mode.getValue();
    }

    public void g(LifecycleOwner owner, Observer<Integer> observer) {
        mode.observe(owner, observer);
    }

    public void h(int filterMode) {
        mode.setValue(filterMode);
    }

    public static class a_2 implements ViewModelProvider.Factory {
        private final int initialMode;

        public a_2(int initialMode) {
            this.initialMode = initialMode;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new m0_2(initialMode);
        }
    }
}
