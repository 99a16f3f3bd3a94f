/*
 * Java owner of a native object identifier reached through a long handle; release frees it once
 * and zeroes the handle, and close and finalization both go through release.
 */
package com.soldebex.crypto;

public class ObjectIdentifier implements AutoCloseable {

    /**
     * Zero means no native object is held or it has already been released.
     */
    private long handle;

    // Native layer integration
    ObjectIdentifier(long handle) { this.handle = handle; }
    public void release() {
        if (handle != 0) {
            Destroy(handle);
            handle = 0;
        }
    }

    // AutoCloseable Interface
    @Override
    public void close() { release(); }
    @Override
    protected void finalize() { release(); }

    // Class Methods
    public int[] getRawValue() {
        return GetRawValue(handle);
    }

    // JNI
    static native long CreateFromPredefined(int predefined);

    static native long CreateFromDigestAlgorithm(int digestAlgorithm);

    static native long CreateFromIntArr(int[] values);

    static native void Destroy(long handle);

    static native int[] GetRawValue(long handle);
}
