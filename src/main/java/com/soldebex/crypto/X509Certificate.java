/*
 * Wraps a native certificate by handle: getSubject returns the subject name as a new wrapper the
 * caller owns, and toString asks the native layer for a text form. release frees the certificate
 * once, and close and finalization both call it.
 */
package com.soldebex.crypto;

public class X509Certificate implements AutoCloseable {

    private long handle;

    // Native layer integration

    public X509Certificate(long handle) { this.handle = handle; }
    /**
     * Resetting the handle to zero afterwards makes repeated release, close or finalization calls
     * skip Destroy.
     */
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

    public X501DistinguishedName getSubject() { return new X501DistinguishedName(GetSubjectField(handle)); }
    /**
     * The text form comes entirely from native code.
     */
    public @Override String toString() { return ToString(handle); }

    // JNI

    static native void Destroy(long handle);

    static native long CreateFromFile(String filepath);

    static native long CreateFromBuffer(byte[] buf);

    static native long GetSubjectField(long handle);

    static native long GetIssuerField(long handle);
    static native byte[] GetData(long handle);
    static native long GetNotBeforeEpochTime(long handle);
    static native long GetNotAfterEpochTime(long handle);
    static native int GetRawX509VersionNumber(long handle);
    static native byte[] GetSerialNumber(long handle);
    static native String GetFingerprint(long handle, int algorithm);
    static native long[] GetExtensions(long handle);

    static native String ToString(long handle);
}
