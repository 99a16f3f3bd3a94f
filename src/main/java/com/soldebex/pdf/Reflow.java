/*
 * Java side of a native reflow object reached through a long handle: the setters forward options
 * such as image hiding and fallback messages to the native layer, getHtml fetches the reflowed
 * HTML, and setAnnot and getAnnot pass strings through. release destroys the native object once
 * and zeroes the handle, and close and finalization both call it.
 */
package com.soldebex.pdf;

public class Reflow implements AutoCloseable {

    /**
     * Zero once released, so Destroy runs at most once for the native object.
     */
    private long handle;

    public Reflow(long handle) {this.handle = handle; }

    /**
     * The message string is handed unchanged to the native layer.
     */
    public void setMessageWhenReflowFailed(String message){
        SetMessageWhenReflowFailed(handle, message);
    }

    public void setHideImagesUnderText(boolean shouldHideBackgroundImages){
        SetHideImagesUnderText(handle, shouldHideBackgroundImages);
    }

    public void setHideImagesUnderInvisibleText(boolean shouldHideBackgroundImages){
        SetHideImagesUnderInvisibleText(handle, shouldHideBackgroundImages);
    }

    public void setIncludeImages(boolean shouldIncludeImages){
        SetIncludeImages(handle, shouldIncludeImages);
    }

    public void setDoNotReflowTextOverImages(boolean doNotReflowTextOverImages){
        SetDoNotReflowTextOverImages(handle, doNotReflowTextOverImages);
    }

    public void setHtmlOutputTextMarkup(boolean output){
        SetHTMLOutputTextMarkup(handle, output);
    }

    public void setMessageWhenNoReflowContent(String message){
        SetMessageWhenNoReflowContent(handle, message);
    }

    public void setHideBackgroundImages(boolean setHideBackgroundImages){
        SetHideBackgroundImages(handle, setHideBackgroundImages);
    }


    public void release() {
        if (handle != 0) {
            Destroy(handle);
            // Zeroing after Destroy keeps later close or finalize calls from freeing the same
            // native object again.
            handle = 0;
        }
    }

    @Override
    public void close() {
        release();
    }

    @Override
    protected void finalize() {release(); }

    public String getHtml(){
        return GetHtml(handle);
    }
    /**
     * Both annotation calls hand the string to native code and return its string reply.
     */
    public String setAnnot(String s){ return SetAnnot(handle, s);}
    public String getAnnot(String s){ return GetAnnot(handle, s);}

    // JNI
    static native void Destroy(long handle);
    static native String GetHtml(long handle);
    static native String SetAnnot(long handle, String s);
    static native String GetAnnot(long handle, String s);

    static native void SetMessageWhenReflowFailed(long myHandle, String s);
    static native void SetHideImagesUnderInvisibleText(long myHandle, boolean b);
    static native void SetHideImagesUnderText(long myHandle, boolean b);
    static native void SetIncludeImages(long myHandle, boolean b);
    static native void SetCustomStyles(long myNativeReflowHandle, String json);

    static native void SetFontOverrideName(long myNativeReflowHandle, String name);

    static native void SetDoNotReflowTextOverImages(long myNativeReflowHandle, boolean b);
    static native void SetHTMLOutputTextMarkup(long myNativeReflowHandle, boolean b);

    static native void SetMessageWhenNoReflowContent(long myNativeReflowHandle, String s);

    static native void SetHideBackgroundImages(long myNativeReflowHandle, boolean b);
    static native void SetIncludeBBoxForRecognizedZones(long myNativeReflowHandle, boolean b);
}
