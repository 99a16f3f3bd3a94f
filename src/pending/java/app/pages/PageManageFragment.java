/*
 * Until the page manager (src/main/java/app/pages/PageManageFragment.java, issue 7) is in the
 * build: the members of it that the viewer calls, under its own names, on the engine's thumbnails
 * dialog. Issue 7 deletes this folder (and its line in the pom) when it takes the real class off
 * the exclusion list.
 */
package app.pages;

import android.os.Bundle;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.controls.n0_2;

import java.util.List;

public class PageManageFragment extends n0_2 {
    private PageEditListener listener;
    private boolean allowSelection;
    private boolean editable;
    private String sourceType;
    private boolean sourceFlag;

    public static Bundle createArgs(boolean readOnly, boolean editMode, int[] hideFilterModes, String[] hideEditOptions) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("read_only_doc", readOnly);
        bundle.putBoolean("edit_mode", editMode);
        if (hideFilterModes != null) bundle.putIntArray("hide_filter_modes", hideFilterModes);
        if (hideEditOptions != null) bundle.putStringArray("hide_edit_options", hideEditOptions);
        return bundle;
    }

    public static PageManageFragment newInstance() {
        return new PageManageFragment();
    }

    @Override
    public PageManageFragment Q2(PDFViewCtrl pdfViewCtrl) {
        super.Q2(pdfViewCtrl);
        return this;
    }

    public PageManageFragment setPageEditListener(PageEditListener listener) {
        this.listener = listener;
        return this;
    }

    public PageManageFragment setAllowSelection(boolean allowSelection) {
        this.allowSelection = allowSelection;
        return this;
    }

    public PageManageFragment setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public PageManageFragment setSource(String sourceType, boolean sourceFlag) {
        this.sourceType = sourceType;
        this.sourceFlag = sourceFlag;
        return this;
    }

    public void refreshThumbnails() {
        if (getView() != null) getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    public void onDocumentReloaded(boolean resetChangeCount) {
        refreshThumbnails();
    }

    public void updateSourceType(String sourceType, boolean sourceFlag) {
        setSource(sourceType, sourceFlag);
    }

    public interface PageEditListener {
        void onPagesDeleted(List<Integer> pageNumbers, List<String> annotationContents);

        void onPagesModified(List<Integer> pageNumbers);

        void onUpgradeClick();

        void onEditNotAllowed();

        void onReloadRequested();

        void onPagesAdded(List<Integer> pageNumbers);

        void onUploadClick();

        void onDocumentsInserted(int position, int pageCountBefore, int pageCountAfter, int action);

        void onPageMoved(int fromPageNumber, int toPageNumber);

        void onSelectionNotAllowed(String message);
    }
}
