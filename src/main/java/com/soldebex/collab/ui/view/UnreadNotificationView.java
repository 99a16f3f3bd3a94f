/*
 * Frame layout that inflates a fixed child layout into itself and exposes setters for the label's
 * text and colour and the icon's tint.
 */
package com.soldebex.collab.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resources.IdResources;
import resources.LayoutIds;

public class UnreadNotificationView extends FrameLayout {
    private TextView textView;
    private ImageView imageView;

    public UnreadNotificationView(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the children directly to this frame;
        // findViewById returns null if an id is absent from that layout, and the setters would
        // then throw.
        LayoutInflater.from(getContext()).inflate(LayoutIds.view_unread_notification, this);
        textView = findViewById(IdResources.notification_text);
        imageView = findViewById(IdResources.notification_icon);
    }

    public void setNotificationColor(int color) {
        // The colour is applied as a colour filter, which tints the icon in SRC_ATOP mode.
        imageView.setColorFilter(color);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
