/*
 * Binds one DefaultFolderItem into the child views of a MenuItemView row. The constructor looks up
 * the title, subtitle, right indicator, badge and icon views once, and bindItem fills them, hiding
 * any view whose value is missing. Selection is driven by the left indicator resource:
 * updateSelectedUI restyles the title and tells the container to switch its background and title
 * colour.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.model.DefaultFolderItem;
import com.sydato.ui.util.SdkUtil;

public class MenuItem {
    private final TextView textView;
    private final TextView subTextView;
    private final ImageView rightIndicatorView;
    private final TextView badge;
    private final ImageView icon;

    private final MenuItemView container;

    public MenuItem(MenuItemView container) {
        this.container = container;

        // Each lookup happens once here, so bindItem can rebind the same row repeatedly without
        // searching the view hierarchy again.
        textView = (TextView) container.findViewById(com.sydato.android.R.id.text);
        subTextView = (TextView) container.findViewById(com.sydato.android.R.id.subtext);
        rightIndicatorView = (ImageView) container.findViewById(com.sydato.android.R.id.right_indicator);
        badge = (TextView) container.findViewById(com.sydato.android.R.id.badge);
        icon = (ImageView) container.findViewById(com.sydato.android.R.id.menuItemIcon);
    }

    public void bindItem(DefaultFolderItem item) {

        if (item.getIconResource() == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            item.getIconResource().set(icon);
        }


        // A null title is cleared rather than skipped, so a rebound row never keeps an earlier
        // item's text.
        if (item.getText() == null) {
            textView.setText("");
        } else {
            textView.setText(item.getText());
        }

        // isEmpty treats both null and "" as absent, so the subtitle line collapses with GONE
        // instead of leaving blank space.
        if (TextUtils.isEmpty(item.getSubText())) {
            subTextView.setVisibility(View.GONE);
        } else {
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText(item.getSubText());
        }

        if (item.getRightIndicator() == null) {
            rightIndicatorView.setVisibility(View.GONE);
        } else {
            rightIndicatorView.setVisibility(View.VISIBLE);
            item.getRightIndicator().set(rightIndicatorView);
        }

        // Must run after the title is set, because updateSelectedUI reads textView's current text
        // back and re-sets it with or without emphasis.
        updateSelectedUI(item.getLeftIndicatorResource());
        handleBadge(item.getBadgeText());
    }

    public void handleBadge(String badgeText) {
        if (TextUtils.isEmpty(badgeText)) {
            hideBadge();
        } else {
            showBadge(badgeText);
        }
    }

    public void hideBadge() {
        badge.setVisibility(View.GONE);
    }

    public void showBadge(String text) {
        badge.setVisibility(View.VISIBLE);
        badge.setText(text);
    }

    /**
     * Any value above zero counts as selected; zero or a negative value means unselected. The
     * title is rebuilt from its plain string in both branches, so passing 0 to a row that was
     * selected drops the earlier span and returns the title to regular weight.
     */
    public void updateSelectedUI(int leftIndicatorResource) {
        container.setActivated(leftIndicatorResource > 0);

        String itemText = textView.getText().toString();

        if (leftIndicatorResource > 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(itemText);
            Object typefaceSpan;
            // From Lollipop on, the medium sans-serif family gives the emphasis; older versions
            // fall back to a bold style span.
            if (SdkUtil.isLollipop()) {
                typefaceSpan = new TypefaceSpan("sans-serif-medium");
            } else {
                typefaceSpan = new StyleSpan(Typeface.BOLD);
            }
            ssb.setSpan(typefaceSpan, 0, ssb.length(), 0);
            textView.setText(ssb);
        } else {
            textView.setText(itemText);
        }


        container.setSelected(leftIndicatorResource > 0);
        container.setTitleSelected(leftIndicatorResource > 0, textView);
    }
}
