package pagelabel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.soldebex.pdf.utils.t_2;

/**
 * Carries the page-label settings chosen on one screen to the screen that applies them, once.
 */
public class PageLabelViewModel extends ViewModel {
    private final MutableLiveData<t_2<PageLabelSettings>> result = new MutableLiveData<>();

    public void observeResult(LifecycleOwner owner, Observer<t_2<PageLabelSettings>> observer) {
        result.observe(owner, observer);
    }
}
