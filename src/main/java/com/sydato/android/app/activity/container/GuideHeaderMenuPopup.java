/*
 * Drop-down menu tied to a header button, with one row whose checkbox turns push messages on or
 * off for a single guide. bind stores the guide, the activity and push preferences, and adds the
 * row. It must run before the anchor or the row is clicked, because both read guide and pushPref.
 * A click on the anchor measures the popup and places it next to the button. A
 * GuideSetUpdated.Removed event for the guide's product identifier unregisters this popup from the
 * default EventBus and finishes the stored activity.
 */
package com.sydato.android.app.activity.container;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.sydato.android.R;
import com.sydato.android.view.PopupView;
import com.sydato.persistence.PushPreferences;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideHeaderMenuPopup extends PopupView {

    private final ViewGroup container;
    private final LayoutInflater inflater;

    private Activity activity;
    private Guide guide;
    private PushPreferences pushPref;

    public GuideHeaderMenuPopup(View anchor) {
        super(anchor);
        // The popup is the anchor's click listener, so each tap on the header button goes to
        // onClick below.
        anchor.setOnClickListener(this);
        // The base class's container is cast to ViewGroup so that rows can be appended to it, and
        // the inflater uses the same context.
        container = (ViewGroup)super.container;
        inflater = LayoutInflater.from(container.getContext());
    }

    /**
     * Holds one inflated row and the title and checkbox views found in it, so the click handler
     * can update that same row later.
     */
    private class MenuItem {

        private final View view;
        private final TextView title;
        private final AppCompatCheckBox checkbox;

        private void setCheckboxCheck(boolean checkboxCheck) {
            checkbox.setChecked(checkboxCheck);
        }

        private void setCheckboxVisibility(boolean checkboxVisibility) {
            checkbox.setVisibility(checkboxVisibility ? View.VISIBLE : View.GONE);
        }

        private MenuItem(View view) {
            this.view = view;
            title = (TextView)view.findViewById(R.id.menuTitle);
            checkbox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
        }
    }

    private void addGuidePushNotificationToggleMenuItem() {
        // The checkbox starts from the value stored for this guide, which is why pushPref and
        // guide must already be set when this runs.
        final MenuItem guidePushItem = addView(getContext().getString(R.string.GUIDE_PUSH_MESSAGES), true, isGuidePushMessageEnabled());
        guidePushItem.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored flag is written as its inverse for this guide id, then read back. The
                // checkbox therefore shows what was saved, not simply its own toggle.
                pushPref.setPushEnabled(!isGuidePushMessageEnabled(), guide.getGuideId());
                guidePushItem.setCheckboxCheck(isGuidePushMessageEnabled());
            }
        });
    }

    private MenuItem addView(String title, boolean checkboxIsVisible, boolean checkboxIsChecked) {
        // Inflating with attachToRoot false applies the container's layout params, but the row
        // joins the container only after its text and checkbox are set.
        View view = inflater.inflate(R.layout.guide_header_popup_row, container, false);
        MenuItem menuItem = new MenuItem(view);
        menuItem.title.setText(title);
        menuItem.setCheckboxCheck(checkboxIsChecked);
        menuItem.setCheckboxVisibility(checkboxIsVisible);
        container.addView(view);
        return menuItem;
    }

    private int[] calculatePopupPosition(View anchor) {
        int[] location = new int[2];
        this.anchor.getLocationInWindow(location);

        // The button dimension is used as both the width and the height of the anchor in the
        // position sums.
        int headerMenuButtonDimen = anchor.getContext().getResources().getDimensionPixelOffset(R.dimen.header_menu_button_dimen);

        // It's necessary to do this to get the width of the popup.
        popup.getContentView().measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int popupWidth = popup.getContentView().getMeasuredWidth();
        // The popup's right edge lines up with the button's right edge, then moves left by 20% of
        // the button size. For example, an anchor at x 900, a 120 px button and a 400 px popup
        // give 900 + 120 - 400 - 24 = 596.
        int x = location[0] + headerMenuButtonDimen - popupWidth - (int) (headerMenuButtonDimen * 0.2);
        int height = DisplayUtil.dpToPx(getContext(), 2);
        // The top sits 2 dp above the button's bottom edge. For an anchor at y 50 with a 120 px
        // button, y is 170 minus the pixel value of 2 dp.
        int y = location[1] + headerMenuButtonDimen - height;
        return new int[]{x, y};
    }

    private Context getContext() {
        return container.getContext();
    }

    private boolean isGuidePushMessageEnabled() {
        return pushPref.isPushEnabled(guide.getGuideId());
    }

    /**
     * Each call appends another toggle row, so calling bind twice shows two rows. The drop-down
     * animation style is set here rather than in the constructor.
     */
    public void bind(Guide guide, Activity activity) {
        this.activity = activity;
        this.guide = guide;
        pushPref = new PushPreferences(activity);
        popup.setAnimationStyle(R.style.Animations_DropDownDown);
        addGuidePushNotificationToggleMenuItem();
    }

    @Override
    protected int getPopupResource() {
        return R.layout.guide_header_popup_container;
    }

    @Override
    public void onClick(View v) {
        int[] positions = calculatePopupPosition(v);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, positions[0], positions[1]);
        popup.showAsDropDown(anchor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetUpdated.Removed event) {
        // The event is matched by product identifier, not guide id. Unregistering comes before
        // finish so that no later event reaches this popup or its finished activity.
        if (event.productIdentifier.equals(guide.getProductIdentifier())) {
            EventBus.getDefault().unregister(this);
            activity.finish();
        }
    }
}
