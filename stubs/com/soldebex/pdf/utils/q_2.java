/* Stand-in for the PDF engine's navigation tab descriptor: the tab's fragment class and arguments, its tag, label, title and icon. */
package com.soldebex.pdf.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class q_2 {
    public final Class<? extends Fragment> fragmentClass;
    public final String tag;
    public final Drawable icon;
    public final String label;
    public final String title;
    public final Bundle args;
    public final int iconRes;

    public q_2(Class<? extends Fragment> fragmentClass, String tag, Drawable icon, String label, String title, Bundle args, int iconRes) {
        this.fragmentClass = fragmentClass;
        this.tag = tag;
        this.icon = icon;
        this.label = label;
        this.title = title;
        this.args = args;
        this.iconRes = iconRes;
    }
}
