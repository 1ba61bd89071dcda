package com.sydato.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.view.adapter.TodoAdapter;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

public class TodoListItemView extends ChameleonGBRelativeLayout
    implements AppThemeThemeable, Bindable<TodoItemWrapper> {

    private View disclousureArrow;
    private TextView todoTitle;
    private TextView todoReference;
    private View divider;
    private ImageView radioButton;
    private View radioButtonOverlay;

    /**
     * Null until bindObject runs; setChecked and setTaskClickListener dereference it, so calling
     * them earlier throws.
     */
    private TodoItemWrapper currentItem = null;
    @ColorInt
    private int rowIconSecondary;

    public TodoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default tint from resources; applyTheme later replaces it with the theme's color.
        rowIconSecondary = ContextCompat.getColor(context, R.color.row_icon_secondary);
    }

    private String getItemContentDescription() {
        return getContext().getString(
                R.string.TODO_ITEM_STATUS,
                currentItem.getTitle(),
                currentItem.isCompleted() ? getContext().getString(R.string.DONE) : getContext().getString(R.string.INCOMPLETE));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        // This value is the tint that onFinishInflate puts on the radio button.
        rowIconSecondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        disclousureArrow = findViewById(R.id.disclosureArrow);
        todoTitle = (TextView) findViewById(R.id.todoTitle);
        todoReference = (TextView) findViewById(R.id.todoReference);
        radioButton = (ImageView) findViewById(R.id.radioButton);
        radioButtonOverlay = findViewById(R.id.radioButtonOverlay);
        // The divider id comes from a different module's R class than the other child ids.
        divider = findViewById(com.sydato.chat.R.id.divider);
        radioButton.setColorFilter(rowIconSecondary);
    }

    /**
     * Updates the icon and also writes the state into the bound item, passing isAnimated through
     * to it.
     */
    public void setChecked(boolean isCompleted, boolean isAnimated) {
        if (isCompleted) {
            radioButton.setImageResource(R.drawable.radio_input_checked);
            currentItem.setCompleted(true, isAnimated);
        } else {
            radioButton.setImageResource(R.drawable.ic_row_checkbox_unchecked);
            currentItem.setCompleted(false, isAnimated);
        }

        // The overlay describes the action a click would take, the opposite of the current state:
        // a completed item reads as "mark as incomplete".
        radioButtonOverlay.setContentDescription(getContext().getString(
                R.string.CLICK_TO_MARK_AS,
                getContext().getString(isCompleted ? R.string.INCOMPLETE : R.string.DONE)));
        setContentDescription(getItemContentDescription());
    }

    public void setLastItem(boolean isLastItem) {
        divider.setVisibility(isLastItem ? GONE : VISIBLE);
    }

    /**
     * The radio overlay always gets the listener, but the whole row does only when the item has a
     * non-empty attachment URL, matching the clickable state set in bindObject.
     */
    public void setTaskClickListener(TodoAdapter.TaskClickListener taskClickListener) {
        radioButtonOverlay.setOnClickListener(taskClickListener);

        if (!TextUtils.isEmpty(currentItem.getAttachmentUrl())) {
            setOnClickListener(taskClickListener);
        }
    }

    @Override
    public void bindObject(TodoItemWrapper todoItem) {
        this.currentItem = todoItem;

        todoTitle.setText(todoItem.getTitle());
        // Binding applies the stored state without animation.
        setChecked(currentItem.isCompleted(), false);

        if (!TextUtils.isEmpty(todoItem.getAttachmentUrl())) {
            disclousureArrow.setVisibility(VISIBLE);
            todoReference.setVisibility(VISIBLE);
            todoReference.setText(todoItem.getAttachmentName());
            setClickable(true);
        } else {
            disclousureArrow.setVisibility(GONE);
            todoReference.setVisibility(GONE);
            setClickable(false);
        }
    }
}
