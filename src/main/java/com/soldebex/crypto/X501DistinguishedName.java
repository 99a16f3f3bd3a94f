/*
 * Wraps a native distinguished name by handle and exposes its attribute pairs as Java wrappers;
 * the native name is freed once through release, close or finalization.
 */
package com.soldebex.crypto;

public class X501DistinguishedName implements AutoCloseable {

    private long handle;

    // Native layer integration
    public X501DistinguishedName(long handle) { this.handle = handle; }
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
    public X501AttributeTypeAndValue[] getAttributes() {
        // Each native handle becomes its own wrapper, so the array holds one object per attribute
        // in the native order, and each element has to be closed separately; an empty native array
        // yields an empty Java array.
        long[] handles = GetAllAttributesAndValues(handle);
        X501AttributeTypeAndValue[] attributeTypeAndValues = new X501AttributeTypeAndValue[handles.length];
        for (int i = 0; i < handles.length; i++) {
            attributeTypeAndValues[i] = new X501AttributeTypeAndValue(handles[i]);
        }
        return attributeTypeAndValues;
    }

    // JNI
    static native void Destroy(long handle);

    static native long[] GetAllAttributesAndValues(long handle);

    static native boolean HasAttribute(long handle, long oid);

    static native String[] GetStringValuesForAttribute(long handle, long oid);
}
