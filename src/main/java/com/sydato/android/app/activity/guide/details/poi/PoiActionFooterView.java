/*
 * Footer button on a point-of-interest details screen that adds the point to the user's to-do list
 * or removes it. When attached, it reads the PoiDetailsContext, seeds a PoiActionPresenter with
 * whether a to-do already exists, and listens for ITEM and CONTENT broadcasts. Clicks go to the
 * presenter, which calls back through the View methods to show or dismiss the to-do dialog, report
 * an empty title, or refresh. Each refresh rebuilds the label, icon, colors, selected state and
 * background from the presenter's added state.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.app.fragment.TodoDialogFragment;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.StateListDrawableUtil;

import java.util.HashSet;
import java.util.Set;

public class PoiActionFooterView extends RelativeLayout implements MessageListener, View.OnClickListener, AppThemeThemeable, PoiActionPresenter.View {
    private final BroadcastMessageManager messageManager;
    private PoiDetailsContext context;
    private TextView textView;
    private FragmentManager fragmentManager;
    private PoiActionPresenter presenter;

    /**
     * These colors start from app resources in the constructor and are replaced by applyTheme.
     * refresh reads them every time it runs.
     */
    @ColorInt private int buttonFooterText;
    @ColorInt private int buttonFooterTextSelected;
    @ColorInt private int buttonFooterBgd;
    @ColorInt private int buttonFooterBgdSelected;

    public PoiActionFooterView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.messageManager = new BroadcastMessageManager(context);

        setOnClickListener(this);

        buttonFooterText = ContextCompat.getColor(context, R.color.button_footer_text);
        buttonFooterTextSelected = ContextCompat.getColor(context, R.color.button_footer_text_selected);
        buttonFooterBgd = ContextCompat.getColor(context, R.color.button_footer_bgd);
        buttonFooterBgdSelected = ContextCompat.getColor(context, R.color.button_footer_bgd_selected);
    }

    /**
     * StateListDrawable uses the first row that matches, so the order matters. A selected view
     * shows the selected background whether or not it is pressed, an unselected pressed view keeps
     * the normal background, and the empty row catches every other case.
     */
    private Drawable createSelector() {
        return StateListDrawableUtil.fromStates(new int[][]{
                new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{
                buttonFooterBgdSelected,
                buttonFooterBgd,
                buttonFooterBgdSelected,
                buttonFooterBgd
        });
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        buttonFooterText = appTheme.get(ThemeColor.BUTTON_FOOTER_TEXT);
        buttonFooterTextSelected = appTheme.get(ThemeColor.BUTTON_FOOTER_TEXT_SELECTED);
        buttonFooterBgd = appTheme.get(ThemeColor.BUTTON_FOOTER_BGD);
        buttonFooterBgdSelected = appTheme.get(ThemeColor.BUTTON_FOOTER_BGD_SELECTED);
    }

    @Override
    public void dismissDialog() {
        // Does nothing when no to-do dialog is registered with the fragment manager.
        DialogFragment todoDialogFragment = TodoDialogFragment.getInstance(fragmentManager);
        if (todoDialogFragment != null) {
            todoDialogFragment.dismiss();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;

        // Requires the view to be inflated with a PoiDetailsContext whose base context is a
        // FragmentActivity. The dialog methods depend on the fragment manager taken from it.
        context = (PoiDetailsContext) getContext();
        FragmentActivity fragmentActivity = (FragmentActivity)context.getBaseContext();
        fragmentManager = fragmentActivity.getSupportFragmentManager();

        // The presenter's set holds this point's id only when a stored to-do exists for this guide
        // and point, so the first refresh already shows the remove state.
        Set<Long> addedIds = new HashSet<Long>();
        String guideId = String.valueOf(context.guide.getId());
        String poiId = String.valueOf(context.poi.getId());
        TodoItemWrapper todoItem = TodoItemWrapper.getTodoItemWrapper(context, BaseSessionState.getInstance(),guideId, poiId);
        if (todoItem != null) {
            addedIds.add(Long.parseLong(poiId));
        }

        Guide guide = GuideSet.get().get(context.guide.getProductIdentifier());
        PoiActionModel model = new PoiActionModel(context, guide);
        presenter = new PoiActionPresenter(this, model, addedIds);

        // Every ITEM or CONTENT broadcast triggers refresh. Both registrations are undone in
        // onDetachedFromWindow.
        messageManager.registerListener("ITEM", this);
        messageManager.registerListener("CONTENT", this);

        refresh();
    }

    @Override public void onClick(View v) {
        presenter.onAddOrRemoveClick(context.poi.getId(), context.getTitle(), context.getLocation());
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        messageManager.unregisterListener("ITEM", this);
        messageManager.unregisterListener("CONTENT", this);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // refresh writes to this text view, which is assigned here once inflation completes.
        this.textView = (TextView) findViewById(R.id.text);
    }

    @Override public void onMessage() {
        refresh();
    }

    @Override
    public void refresh() {
        // Points that do not allow adding hide the whole footer. Otherwise the label and the
        // content description read INFO_REMOVE when the point is added and INFO_TODO when it is
        // not.
        if (context.poi.getAllowAdd()) {
            setVisibility(VISIBLE);

            boolean added = presenter.isAdded(context.poi.getId());
            textView.setText(added ? context.getString(R.string.INFO_REMOVE) : context.getString(R.string.INFO_TODO));
            setContentDescription(added ? context.getString(R.string.INFO_REMOVE) : context.getString(R.string.INFO_TODO));
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtil.tintColorInt(context, added ? R.drawable.ic_check_encircled_24 : R.drawable.ic_add_encircled_24, added ? buttonFooterTextSelected : buttonFooterText), null, null, null);
            textView.setTextColor(added ? buttonFooterTextSelected : buttonFooterText);
            // The selected state mirrors the added state, so the selector shows the selected
            // background. A new selector is built on every refresh so that it picks up the current
            // theme colors.
            setSelected(added);
            setBackground(createSelector());
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void showDialog(String poiId, String location) {
        // The presenter is set as the dialog's listener, so the dialog's result goes straight back
        // to it.
        TodoDialogFragment fragment = TodoDialogFragment.newInstance(fragmentManager, poiId, location);
        fragment.setListener(presenter);
        fragment.show(fragmentManager);
    }

    @Override
    public void showEmptyTitleError() {
        Toast.makeText(this.getContext(), R.string.TODO_CAN_NOT_BE_NULL, Toast.LENGTH_SHORT).show();
    }
}
