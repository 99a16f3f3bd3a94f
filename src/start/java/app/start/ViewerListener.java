/*
 * Connects viewer callbacks to the React Native side for one context and one view tag, both fixed
 * at construction. The six page callbacks (removal, insertion, move, update, selection and the
 * named page event) each pass their arguments unchanged, plus the stored context and tag, to one
 * PageEventEmitter method. Every other callback only writes its name and arguments to standard
 * output.
 */
package app.start;

import com.facebook.react.bridge.ReactContext;

import java.util.List;

import app.annotation.PageEventEmitter;
import app.bravator.BravaTorFragment2;

/**
 * The host's side of the viewer (React Native's view manager in the app): page events go to JS
 * through PageEventEmitter; the others are printed.
 */
public class ViewerListener implements BravaTorFragment2.BravaTorListener {
    private final ReactContext context;
    /**
     * React view tag attached to every forwarded page event.
     */
    private final int tag;

    public ViewerListener(ReactContext context, int tag) {
        this.context = context;
        this.tag = tag;
    }

    /**
     * The removed page list, the page count and the annotation strings all go to deletePages as
     * received.
     */
    @Override public void onPagesRemoved(List<Integer> pages, int pageCount, List<String> annotations) {
        PageEventEmitter.INSTANCE.deletePages(pages, pageCount, annotations, context, tag);
    }

    @Override public void onPagesInserted(List<Integer> pages, int pageCount) {
        PageEventEmitter.INSTANCE.addBlankedPages(pages, pageCount, context, tag);
    }

    @Override public void onPageMovedTo(int oldPos, int newPos) {
        PageEventEmitter.INSTANCE.movePages(oldPos, newPos, context, tag);
    }

    /**
     * Page updates go to rotatePages, and no page count is passed.
     */
    @Override public void onPagesUpdated(List<Integer> pages) {
        PageEventEmitter.INSTANCE.rotatePages(pages, context, tag);
    }

    /**
     * Selected page numbers go to splitPages.
     */
    @Override public void onPagesSelected(List<Integer> pageNums) {
        PageEventEmitter.INSTANCE.splitPages(pageNums, context, tag);
    }

    /**
     * The viewer's event name passes through as-is to sendUserBookmarkEvent, with the pages and
     * the count.
     */
    @Override public void onPageEvent(String eventName, List<Integer> pages, int pageCount) {
        PageEventEmitter.INSTANCE.sendUserBookmarkEvent(eventName, pages, pageCount, context, tag);
    }

    @Override public void onItemSelected(int tab) { print("onItemSelected " + tab); }
    @Override public void onEditCanceled() { print("onEditCanceled"); }
    @Override public void onEditDisabled() { print("onEditDisabled"); }
    @Override public void onToolRequested() { print("onToolRequested"); }
    @Override public void onPagesImported(int destIndex, int sourceIndex, int asPages, int insertedPageCount) {
        print("onPagesImported " + destIndex + " " + sourceIndex + " " + asPages + " " + insertedPageCount);
    }
    @Override public void onSignaturesLoading() { print("onSignaturesLoading"); }
    @Override public void onSignaturesDeleted() { print("onSignaturesDeleted"); }
    @Override public void onViewReady() { print("onViewReady"); }
    @Override public void onManipulationComplete(boolean tooManySteps) { print("onManipulationComplete " + tooManySteps); }
    @Override public void trackEvent(String function, String msg) { print("trackEvent " + function + " " + msg); }
    @Override public void onSearchRequested(String searchContent) { print("onSearchRequested " + searchContent); }
    @Override public void trackBannerEvent(String bannerType, String action) { print("trackBannerEvent " + bannerType + " " + action); }

    /**
     * Prefixes each line with "listener " so these calls can be picked out in standard output; a
     * subclass can override a callback to record it instead, as the viewer test does.
     */
    private static void print(String line) {
        System.out.println("listener " + line);
    }
}
