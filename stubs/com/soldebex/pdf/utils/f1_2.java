// Stand-in for the PDF engine's string helpers: M1(String) tells whether a string is null or empty.
package com.soldebex.pdf.utils;

public class f1_2 {
    public static boolean M1(String value) {
        return value == null || value.isEmpty();
    }
}
