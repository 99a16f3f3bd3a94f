/*
 * Builds a status row inside the given container and relays its button clicks to the base class.
 * The status button opens a checkable status menu. While that menu is open it is kept in a field,
 * so setStatus can update both the button icon and the checked entry; the field is cleared on
 * dismiss. The share button opens a second menu whose only handled entry clears the share, and the
 * title and notify buttons forward directly. show and hide toggle one container view.
 */
package app.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.soldebex.collab.ui.view.NotificationImageButton;
import com.soldebex.pdf.model.a_2;
import com.soldebex.pdf.utils.f1_2;

import status.StatusRowBase;

import res.DrawableIds;
import res.IdResources;
import res.LayoutIds;
import res.MenuIds;
import res.StyleIds;

public class StatusRowHolder extends StatusRowBase {
    private final ConstraintLayout container;
    private final TextView titleView;
    private final ImageView iconView;
    private final TextView subtitleView;
    private final ImageView actionButton;
    private final NotificationImageButton notifyButton;
    private final ImageView shareButton;
    private Menu menu;
    private a_2 status;

    public StatusRowHolder(ViewGroup container) {
        super(container);
        Context context= container.getContext();
        // With attachToRoot true, inflate returns the container itself, not the new layout, so row
        // and containerView are both the container. Every findViewById below therefore searches
        // all three inflated layouts, which is how the share button is found through row.
        View row= LayoutInflater.from(context).inflate(LayoutIds.STATUS_ROW, container, true);
        LayoutInflater.from(context).inflate(LayoutIds.SHARE_ROW, container, true);
        View containerView= LayoutInflater.from(context).inflate(LayoutIds.STATUS_CONTAINER_LAYOUT, container, true);
        this.container = containerView.findViewById(IdResources.CONTAINER);

        titleView= row.findViewById(IdResources.TITLE);
        ImageView titleButton= row.findViewById(IdResources.TITLE_BUTTON);
        notifyButton= row.findViewById(IdResources.NOTIFY_BUTTON);
        iconView= row.findViewById(IdResources.ICON);
        subtitleView= row.findViewById(IdResources.SUBTITLE);
        actionButton= row.findViewById(IdResources.ACTION_BUTTON);
        shareButton= row.findViewById(IdResources.SHARE_BUTTON);

        actionButton.setOnClickListener(this::onStatusClick);
        titleButton.setOnClickListener(this::onTitleClick);
        notifyButton.setOnClickListener(this::onNotifyClick);
        shareButton.setOnClickListener(this::onShareClick);
    }

    /**
     * The PopupMenu argument is unused; dropping the menu reference means later setStatus calls
     * change only the icon until the menu is opened again.
     */
    private void clearMenu(PopupMenu menu) {
        this.menu = null;
    }

    /**
     * Anchored to the share button; only MENU_CLEAR is handled, and every other entry returns
     * false.
     */
    private void showPopupMenu() {
        View anchor= shareButton;
        f1_2.d1(anchor.getContext(), anchor);
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(anchor.getContext(), StyleIds.POPUP);
        PopupMenu popupMenu= new PopupMenu(contextWrapper, anchor);
        popupMenu.c(MenuIds.ACTIONS);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == IdResources.MENU_CLEAR) {
                    clearShare(null);
                    return true;
                }
                return false;
            }
        });
        popupMenu.f();
    }
    /**
     * MenuBuilder and MenuPopupHelper are restricted AppCompat classes, hence the lint
     * suppression.
     */
    @SuppressLint("RestrictedApi")
    private void showStatusMenu() {
        View anchor = actionButton;
        Context ctx = anchor.getContext();
        f1_2.d1(ctx, anchor);
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(ctx, StyleIds.POPUP);
        PopupMenu popupMenu = new PopupMenu(contextWrapper, anchor);
        popupMenu.c(MenuIds.STATUS);
        // The menu is stored before updateMenuState so the entry for the current status is already
        // checked when the menu appears.
        menu = popupMenu.a();
        updateMenuState();
        popupMenu.setOnMenuItemClickListener(this::onMenuItemSelected);
        popupMenu.setOnDismissListener(this::clearMenu);
        // The helper wraps the same menu, which must be a MenuBuilder for the cast, so entries
        // show their icons next to their text.
        MenuPopupHelper menuPopup = new MenuPopupHelper(contextWrapper, (MenuBuilder) menu, anchor);
        menuPopup.setForceShowIcon(true);
        // The helper, not the PopupMenu, is shown, so its dismiss is the one that fires.
        menuPopup.setOnDismissListener(() -> clearMenu(popupMenu));
        menuPopup.k();
    }

    /**
     * A null status leaves the icon and menu untouched. Each case checks menu for null because it
     * is set only while the status menu is open; the icon is updated either way.
     */
    private void updateMenuState() {
        if (status == null) {
            return;
        }
        switch (status) {
            case NONE:
                if (menu != null) {
                    menu.findItem(IdResources.MENU_NONE).setChecked(true);
                }
                actionButton.setImageResource(DrawableIds.ICON_NONE);
                break;
            case ACCEPTED:
                if (menu != null) {
                    menu.findItem(IdResources.MENU_ACCEPTED).setChecked(true);
                }
                actionButton.setImageResource(DrawableIds.ICON_ACCEPTED);
                break;
            case REJECTED:
                if (menu != null) {
                    menu.findItem(IdResources.MENU_REJECTED).setChecked(true);
                }
                actionButton.setImageResource(DrawableIds.ICON_REJECTED);
                break;
            case COMPLETED:
                if (menu != null) {
                    menu.findItem(IdResources.MENU_COMPLETED).setChecked(true);
                }
                actionButton.setImageResource(DrawableIds.ICON_COMPLETED);
                break;
            case CANCELLED:
                if (menu != null) {
                    menu.findItem(IdResources.MENU_CANCELLED).setChecked(true);
                }
                actionButton.setImageResource(DrawableIds.ICON_CANCELLED);
                break;
        }
    }

    private void onStatusClick(View button) {
        showStatusMenu();
    }


    private void onTitleClick(View button) {
        onTitleSelected(null);
    }

    private void onNotifyClick(View button) {
        onNotifySelected(null);
    }

    private void onShareClick(View button) {
        showPopupMenu();
    }


    /**
     * Selecting an entry only reports the chosen status through updateStatus; this method does not
     * change the status field or the button icon itself, which happens in setStatus.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        int id= item.getItemId();
        if (id == IdResources.MENU_NONE) {
            updateStatus(null, a_2.NONE);
        } else if (id == IdResources.MENU_ACCEPTED) {
            updateStatus(null, a_2.ACCEPTED);
        } else if (id == IdResources.MENU_REJECTED) {
            updateStatus(null, a_2.REJECTED);
        } else if (id == IdResources.MENU_COMPLETED) {
            updateStatus(null, a_2.COMPLETED);
        } else if (id == IdResources.MENU_CANCELLED) {
            updateStatus(null, a_2.CANCELLED);
        } else {
            return false;
        }
        return true;
    }


    @Override
    public void setTitle(String text) {
        titleView.setText(text);
    }

    @Override
    public void setIcon(int icon, int color, float alpha) {
        iconView.setImageResource(icon);
        iconView.setColorFilter(color);
        iconView.setAlpha(alpha);
    }

    @Override
    public void setSubtitle(String text) {
        subtitleView.setText(text);
    }

    @Override
    public void setActionVisible(boolean visible) {
        // GONE frees the button's space in the layout, unlike INVISIBLE.
        actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNotifyVisible(boolean visible) {
        notifyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareVisible(boolean visible) {
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Forwards to the notify button's own notification visibility, separate from the button's
     * visibility set above.
     */
    @Override
    public void setNotificationVisible(boolean visible) {
        notifyButton.setNotificationVisibility(visible);
    }

    /**
     * Null is accepted and stored, but then updateMenuState changes nothing.
     */
    @Override
    public void setStatus(a_2 status) {
        this.status= status;
        updateMenuState();
    }

    @Override
    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        container.setVisibility(View.GONE);
    }
}
