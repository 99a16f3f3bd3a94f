// Stand-in for the PDF engine's toast helpers.
package com.soldebex.pdf.utils;

import android.content.Context;
import android.widget.Toast;

public class n_2 {
    public static void l(Context context, int messageRes) {
        m(context, messageRes, Toast.LENGTH_SHORT);
    }

    public static void m(Context context, int messageRes, int duration) {
        if (context != null) {
            p(context, context.getString(messageRes), duration);
        }
    }

    public static void p(Context context, String message, int duration) {
        if (context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }
}
