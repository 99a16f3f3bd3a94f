// Stand-in for the PDF engine's one-shot event: its content is handed out once.
package com.soldebex.pdf.utils;

public class t_2<T> {
    private final T content;
    private boolean handled;

    public t_2(T content) {
        this.content = content;
    }

    /** True once the content has been taken. */
    public boolean b() {
        return handled;
    }

    /** Takes the content. */
    public T a() {
        handled = true;
        return content;
    }
}
