/*
 * Immutable holder of two values of independent types; the constructor does not check for null, so
 * either may be null.
 */
package com.soldebex.collab.ui.base.component;

public class ComponentPair<T, D> {

    private final T first;
    private final D second;

    public ComponentPair(T first, D second) {
        this.first = first;
        this.second = second;
    }

    public D getSecond() {
        return second;
    }

    public T getFirst() {
        return first;
    }
}
