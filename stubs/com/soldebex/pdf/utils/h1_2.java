/* Stand-in for the PDF engine's view utilities: l0 updates the view's page layout after page changes; q finds an annotation by id. */
package com.soldebex.pdf.utils;

import com.soldebex.pdf.PDFViewCtrl;

public class h1_2 {
    public static void l0(PDFViewCtrl view, a_2 onError) {
        try {
            view.G5(true);
        } catch (Exception ex) {
            onError.a(ex);
        }
    }

    /** Told of an error. */
    public interface a_2 {
        void a(Exception exception);
    }

    // ---- the annotation layer ----

    /** The annotation named id on page n (1-based) of the document, or null. */
    public static com.soldebex.pdf.Annot q(com.soldebex.pdf.PDFDoc doc, String id, int pageNumber) {
        return doc == null || id == null ? null : doc.getAnnot(id, pageNumber);
    }

    // ---- the page manager: the image picker and its result, a page bookmark ----

    private static final int PICK_IMAGE = 10003;

    /** Starts the image picker from the activity; the result comes back with code 10003. */
    public static android.net.Uri X(android.app.Activity activity) {
        activity.startActivityForResult(pickImage(), PICK_IMAGE);
        return null;
    }

    /** Starts the image picker from the fragment; the result comes back with code 10003. */
    public static android.net.Uri c0(androidx.fragment.app.Fragment fragment) {
        fragment.startActivityForResult(pickImage(), PICK_IMAGE);
        return null;
    }

    private static android.content.Intent pickImage() {
        return new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(android.content.Intent.CATEGORY_OPENABLE);
    }

    /** The picked image: the result's URI, or the camera's output URI when the result has none. Throws when it can't be opened. */
    public static java.util.Map<String, Object> g0(android.content.Intent data, android.app.Activity activity, android.net.Uri outputFileUri) throws java.io.FileNotFoundException {
        boolean camera = data == null || data.getData() == null;
        android.net.Uri uri = camera ? outputFileUri : data.getData();
        java.util.Map<String, Object> result = new java.util.HashMap<>();
        result.put("camera", camera);
        if (uri != null) {
            try (java.io.InputStream stream = activity.getContentResolver().openInputStream(uri)) {
                if (stream == null) throw new java.io.FileNotFoundException(uri.toString());
            } catch (java.io.IOException e) {
                throw new java.io.FileNotFoundException(uri.toString());
            }
            result.put("uri", uri);
        }
        return result;
    }

    /** Whether the image result can be used. */
    public static boolean e(java.util.Map<String, Object> imageResult) {
        return imageResult.get("uri") != null;
    }

    /** The image's URI. */
    public static Object z(java.util.Map<String, Object> imageResult) {
        return imageResult.get("uri");
    }

    /** Whether the image came from the camera. */
    public static boolean M(java.util.Map<String, Object> imageResult) {
        return Boolean.TRUE.equals(imageResult.get("camera"));
    }

    /** Bookmarks the page: in the document, or for a read-only one in the user's bookmarks. */
    public static void a(android.content.Context context, boolean readOnly, PDFViewCtrl ctrl, int pageNumber) {
        try {
            if (readOnly) l_2.b(context, ctrl, ctrl.getDoc().getFileName(), 0, pageNumber);
            else l_2.a(context, ctrl, 0, pageNumber);
        } catch (Exception e) {
            c_2.k().F(e);
        }
    }
}
