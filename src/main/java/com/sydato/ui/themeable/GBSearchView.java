/*
 * SearchView subclass that lets theming code recolour its close button, query text, hint and
 * cursor. The simple colour setters look up child views by id and call their public setters.
 * setCursorColor also reaches into private TextView and Editor fields through reflection to swap
 * the cursor drawables for a tinted copy. Any reflection failure is caught, printed and passed to
 * CrashLogger, and the text appearance applied just before it stays in effect.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.sydato.chameleon.ReplacesView;
import com.sydato.crashlogger.CrashLogger;

import java.lang.reflect.Field;

@ReplacesView(viewClass = SearchView.class)
public class GBSearchView extends SearchView {

    public GBSearchView(Context context) {
        super(context);
    }

    public GBSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    private ImageView getCloseButton() {
        try {
            Field field = SearchView.class.getDeclaredField("mCloseButton");
            field.setAccessible(true);
            return (ImageView) field.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            CrashLogger.logException(e);
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    private SearchAutoComplete getSearchAutoComplete() {
        try {
            Field field = SearchView.class.getDeclaredField("mSearchSrcTextView");
            field.setAccessible(true);
            return (SearchAutoComplete) field.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            CrashLogger.logException(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns quietly when the close button id is not found. Otherwise it tints the icon with
     * ImageView's single-argument setColorFilter, which uses SRC_ATOP.
     */
    public void setCloseButtonTint(@ColorInt int color) {
        ImageView closeButton = (ImageView)findViewById(R.id.search_close_btn);
        if (closeButton == null) {
            return;
        }
        closeButton.setColorFilter(color);
    }

    public void setCursorColor(@ColorInt int color) {
        SearchAutoComplete editText = (SearchAutoComplete)findViewById(com.sydato.ui.R.id.search_src_text);
        // The ActionBar EditText appearance is applied before the reflection block, so it takes
        // effect even if the cursor tint fails.
        editText.setTextAppearance(getContext(), com.sydato.ui.R.style.GuidebookWidget_EditText_ActionBar);
        try {
            // Instead of assuming the cursor's drawable resource given by Android still exists,
            // get it from the EditText. SearchView may have these defined within their styling as
            // a drawable and not as reference, therefore we need to read the resource ID instead of
            // the resource directly.

            Field textViewCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            textViewCursorDrawableRes.setAccessible(true);
            int drawableRes = textViewCursorDrawableRes.getInt(editText);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            // The cursor drawables belong to the TextView's Editor object, not the TextView
            // itself, so the editor instance is fetched before the field is written.
            Object editor = editorField.get(editText);

            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
            // SRC_IN keeps the drawable's alpha shape and replaces its opaque pixels with the
            // given colour.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = {drawable, drawable}; // create the drawables array

            // The field is looked up on the editor's runtime class. If that class declares no
            // mCursorDrawable, the exception goes to the catch and the cursor keeps its old
            // drawable.
            Field cursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawable.setAccessible(true);
            cursorDrawable.set(editor, drawables);

        } catch (Exception ex) {
            ex.printStackTrace();
            CrashLogger.logException(ex);
        }
    }

    /**
     * Finds the query field by the appcompat search_src_text id and sets only its hint colour.
     * setTextColor below does the same for the typed text.
     */
    public void setHintColor(@ColorInt int color) {
        EditText editText = (EditText) findViewById(R.id.search_src_text);
        editText.setHintTextColor(color);
    }

    public void setTextColor(@ColorInt int color) {
        EditText editText = (EditText) findViewById(R.id.search_src_text);
        editText.setTextColor(color);
    }

}
