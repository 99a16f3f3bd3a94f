/*
 * Wraps a native attribute type-and-value pair by handle, freeing it once through release, close
 * or finalization.
 */
package com.soldebex.crypto;

public class X501AttributeTypeAndValue implements AutoCloseable {

    private long handle;

    // Native layer integration
    public X501AttributeTypeAndValue(long handle) { this.handle = handle; }
    public void release() {
        if (handle != 0) {
            Destroy(handle);
            handle = 0;
        }
    }

    @Override
    public void close() { release(); }
    @Override
    protected void finalize() { release(); }

    /**
     * Each call wraps a new native OID handle in its own ObjectIdentifier, which the caller then
     * owns and closes.
     */
    public ObjectIdentifier getAttributeTypeOid() { return new ObjectIdentifier(GetAttributeTypeOID(handle)); }
    public String getStringValue() { return GetStringValue(handle); }

    // JNI
    static native void Destroy(long handle);

    static native long GetAttributeTypeOID(long handle);

    static native String GetStringValue(long handle);
}
