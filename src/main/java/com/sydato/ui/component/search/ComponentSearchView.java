/*
 * A Toolbar subclass that builds its own search bar in code: a FrameLayout one toolbar-height tall
 * holds an edit text across the full width, a back button and a progress spinner stacked at the
 * start, and a clear button at the end. Text, editor-action and focus events from the edit text,
 * and clicks on both buttons, go to a SearchViewPresenter. The presenter decides what happens and
 * calls back through the SearchViewPresenter.View methods to change the text, the keyboard and the
 * button states. Listener and debounce settings pass straight through to that same presenter.
 * Colors come from styled attributes at construction and can be replaced later by applyTheme.
 */
package com.sydato.ui.component.search;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.animation.EmptyAnimatorListener;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.SdkUtil;
import com.sydato.util.KeyboardUtil;

public class ComponentSearchView extends Toolbar
    implements SearchViewPresenter.View, SearchViewHelpers, View.OnClickListener, AppThemeThemeable {

    // region Fields

    @Px private final int SIZE_PX;
    /**
     * Screen density in pixels per dp, used to turn the 16dp paddings into pixels.
     */
    private final float PX_PER_DP;

    // region Views

    private final AppCompatImageView back;
    private final AppCompatImageView clear;
    private final AppCompatEditText editText;
    /**
     * Spinner drawn over the back button while the view is active; it starts GONE and is then
     * toggled between VISIBLE and INVISIBLE by the active-state animation.
     */
    private final ProgressBar loading;

    // endregion

    // region State

    private boolean isActive = false;
    /**
     * Both flags are read inside animation callbacks when those callbacks fire, not when the
     * animation is created, so a later change makes a running animation settle on the newest
     * value.
     */
    private boolean isShowingClear = false;

    /**
     * Created in the constructor and owned by this view; every listener registration and every
     * input event goes through it.
     */
    private SearchViewPresenter presenter;
    private SearchViewPresenterTextWatcher textWatcher;

    // endregion

    // endregion


    // region Constructor

    public ComponentSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        PX_PER_DP = context.getResources().getDisplayMetrics().density;
        // Height of the bar in pixels; the frame, the edit text, both buttons and the spinner all
        // use it, and onMeasure forces the toolbar to it.
        SIZE_PX = (int) context.getResources().getDimension(R.dimen.toolbar_height);

        // set up style
        setContentInsetsAbsolute(0, 0);
        // The child views must exist before the TypedArray block below sets their images and hint.
        back = createImageView(context, attrs, R.id.componentSearchViewBackButton);
        clear = createImageView(context, attrs, R.id.componentSearchViewClearButton);
        editText = createEditText(context, attrs);
        loading = createProgressBar(context, attrs);
        loading.setVisibility(View.GONE);
        back.setOnClickListener(this);
        clear.setOnClickListener(this);

        TypedArray styleable = context.obtainStyledAttributes(attrs, R.styleable.ComponentSearchView);
        try {
            back.setImageDrawable(loadImage(
                styleable.getResourceId(R.styleable.ComponentSearchView_back_button_drawable, 0),
                styleable.getResourceId(R.styleable.ComponentSearchView_back_button_tint, 0))
            );
            clear.setImageDrawable(loadImage(
                styleable.getResourceId(R.styleable.ComponentSearchView_clear_button_drawable, 0),
                styleable.getResourceId(R.styleable.ComponentSearchView_clear_button_tint, 0))
            );
            editText.setHint(styleable.getString(R.styleable.ComponentSearchView_search_hint_text));

            // getColor needs a fallback, and -1 is itself a valid color (opaque white), so
            // hasValue decides whether the attribute was really set; an explicit white hint is
            // still applied.
            int hint_color = styleable.getColor(R.styleable.ComponentSearchView_search_hint_color, -1);
            if (styleable.hasValue(R.styleable.ComponentSearchView_search_hint_color)) {
                editText.setHintTextColor(hint_color);
            }
        } finally {
            // Recycling in finally returns the TypedArray even if loading a drawable throws.
            styleable.recycle();
        }

        FrameLayout frameLayout = new FrameLayout(context, attrs);
        frameLayout.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SIZE_PX));

        // The order of addView sets the drawing order: the edit text goes first so the buttons and
        // spinner draw over its padded edges, and the spinner, added last, covers the back button.
        frameLayout.addView(editText, getEditTextLayoutParams());
        frameLayout.addView(back, getBackLayoutParams());
        frameLayout.addView(clear, getClearLayoutParams());
        frameLayout.addView(loading, getActiveIndicatorLayoutParams());
        // The clear button starts hidden and appears when the presenter calls refreshClear(true).
        clear.setVisibility(View.GONE);
        addView(frameLayout);

        // set up behavior
        presenter = new SearchViewPresenter();
        // The presenter is bound before any listener is attached, because the text, editor and
        // focus callbacks call into it and it needs a view and handler to respond.
        presenter.setView(this, new SearchViewPresenter.Handler() {
            // A no-argument Handler binds to the looper of the thread running this constructor,
            // normally the main thread, so debounced queries are delivered there.
            private Handler handler = new Handler();

            @Override
            public void postDelayed(Runnable runnable, long delayMillis) { handler.postDelayed(runnable, delayMillis); }

            @Override
            public void removeCallbacks(Runnable runnable) { handler.removeCallbacks(runnable); }
        });
        // Kept in a field because attachTextWatcher and detachTextWatcher must add and remove this
        // same instance.
        textWatcher = new SearchViewPresenterTextWatcher(presenter);

        TextView.OnEditorActionListener editorActionListener = new SearchViewPresenterOnEditorActionListener(presenter);
        editText.addTextChangedListener(
            textWatcher
        );
        editText.setOnEditorActionListener(
            editorActionListener
        );
        editText.setOnFocusChangeListener(
            new SearchViewPresenterOnFocusChangeListener(presenter)
        );
    }

    // endregion


    // region Private

    // region Creates

    private AppCompatEditText createEditText(Context context, AttributeSet attrs) {
        // Built with null attrs and the componentSearchViewStyle default attribute, so layout
        // attributes on the toolbar do not reach the edit text; single line plus IME_ACTION_SEARCH
        // gives the keyboard a search action for the editor listener.
        AppCompatEditText editText = new AppCompatEditText(context, null, R.attr.componentSearchViewStyle);
        editText.setId(R.id.componentSearchViewEditText);
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setGravity(Gravity.CENTER_VERTICAL | GravityCompat.START);
        // Padding of one button width plus 16dp on each side keeps text out from under the
        // overlapping buttons. The cast applies to the density alone, so a density of 2.75 gives 2
        // * 16 = 32 px, and with a SIZE_PX of 168 each side gets 200 px.
        editText.setPadding(SIZE_PX + (int) PX_PER_DP * 16, 0, SIZE_PX + (int) PX_PER_DP * 16, 0);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (SdkUtil.supportsElevation()) {
            editText.setElevation(0);
        }
        return editText;
    }

    /**
     * The wrapper makes Button_Toolbar_SearchView the theme for the image view; the id is required
     * because onClick tells the two buttons apart by id.
     */
    private AppCompatImageView createImageView(Context context, AttributeSet attrs, @IdRes int id) {
        Context buttonContext = new ContextThemeWrapper(
            context, R.style.Button_Toolbar_SearchView
        );

        AppCompatImageView imageView = new AppCompatImageView(
            buttonContext, attrs
        );
        imageView.setId(id);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundResource(R.drawable.ripple_round);
        if (SdkUtil.supportsElevation()) {
            imageView.setElevation(0);
        }
        return imageView;
    }

    private ProgressBar createProgressBar(Context context, AttributeSet attrs) {
        Context progressContext = new ContextThemeWrapper(
            context, R.style.Progress_Small
        );

        ProgressBar loading = new ProgressBar(
            progressContext, attrs
        );
        loading.setId(R.id.componentSearchViewProgressBar);
        loading.setPadding(
            (int) PX_PER_DP * 16,
            (int) PX_PER_DP * 16,
            (int) PX_PER_DP * 16,
            (int) PX_PER_DP * 16
        );
        if (SdkUtil.supportsElevation()) {
            loading.setElevation(0);
        }
        return loading;
    }

    // endregion


    // region Layout Params

    private FrameLayout.LayoutParams getActiveIndicatorLayoutParams() {
        // Same square and start gravity as the back button, so the spinner sits exactly where the
        // back button is.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            SIZE_PX, SIZE_PX
        );
        layoutParams.gravity = GravityCompat.START;
        return layoutParams;
    }

    private FrameLayout.LayoutParams getBackLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            SIZE_PX, SIZE_PX
        );
        layoutParams.gravity = GravityCompat.START;
        return layoutParams;
    }

    private FrameLayout.LayoutParams getClearLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            SIZE_PX, SIZE_PX
        );
        layoutParams.gravity = GravityCompat.END;
        return layoutParams;
    }

    private FrameLayout.LayoutParams getEditTextLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, SIZE_PX
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        return layoutParams;
    }

    // endregion


    // region State

    private Drawable loadImage(@DrawableRes int asset, @ColorRes int color) {
        // Delegates tinting to DrawableUtil with the two resource ids; when an attribute is
        // missing, the constructor passes 0 for that id.
        return DrawableUtil.tint(getContext(), asset, color);
    }

    /**
     * Cross-fades the back button and spinner over 300 ms: going active shrinks and fades the back
     * button to zero and fades the spinner in, and going inactive reverses both. Running
     * animations are cancelled first so a quick toggle starts fresh.
     */
    private void refreshActiveIndicator() {
        back.animate().cancel();
        loading.animate().cancel();

        back.animate().alpha(
            isActive ? 0 : 1
        ).scaleX(
            isActive ? 0 : 1
        ).scaleY(
            isActive ? 0 : 1
        ).setDuration(
            300
        ).setListener(new EmptyAnimatorListener() {
            // On start the button is snapped to the opposite of its target and made visible, so
            // even after a cancel halfway through, each run covers the full range from 0 to 1 or
            // from 1 to 0.
            @Override public void onAnimationStart(Animator animation) {
                back.setScaleX(isActive ? 1 : 0);
                back.setScaleY(isActive ? 1 : 0);
                back.setAlpha(isActive ? 1 : 0);
                back.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                back.setScaleX(isActive ? 0 : 1);
                back.setScaleY(isActive ? 0 : 1);
                back.setAlpha(isActive ? 0 : 1);
                // The back button is unclickable while the spinner covers it and becomes clickable
                // again once it is fully shown.
                back.setClickable(!isActive);
            }
        }).start();

        loading.animate().alpha(
            isActive ? 1 : 0
        ).setDuration(
            300
        ).setListener(new EmptyAnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                loading.setAlpha(isActive ? 0 : 1);
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the spinner's layout slot after it fades out.
                loading.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
            }
        }).start();
    }

    // endregion

    // endregion


    // region Interface - SearchViewHelpers

    @Override public void addSearchFocusListener(SearchViewPresenter.SearchFocusListener listener) { presenter.addSearchFocusListener(listener); }

    /**
     * Each SearchViewHelpers method here passes straight through to the presenter, which holds the
     * listeners and settings.
     */
    @Override public void addSearchListener(SearchViewPresenter.SearchListener listener) { presenter.addSearchListener(listener); }

    @Override public long getDebounceMillis() { return presenter.getDebounceMillis(); }

    @Override public int getMinCharacters() { return presenter.getMinCharacters(); }

    @Override public void removeSearchFocusListener(SearchViewPresenter.SearchFocusListener listener) { presenter.removeSearchFocusListener(listener); }

    @Override public void removeSearchListener(SearchViewPresenter.SearchListener listener) { presenter.removeSearchListener(listener); }

    @Override public void setDebounceMillis(long debounceMillis) { presenter.setDebounceMillis(debounceMillis); }

    @Override public void setMinCharacters(int minCharacters) { presenter.setMinCharacters(minCharacters); }

    @Override public void setQueryLengthListener(SearchViewPresenter.QueryLengthListener listener) { presenter.setQueryLengthListener(listener); }

    // endregion


    // region Interface - SearchViewPresenter.View
    
    @Override
    public void attachTextWatcher() {
        // Re-adds the watcher instance that the constructor added; paired with detachTextWatcher
        // so the presenter can change the text without receiving its own change.
        editText.addTextChangedListener(textWatcher);
    }
    
    @Override
    public void detachTextWatcher() {
        editText.removeTextChangedListener(textWatcher);
    }

    @Override public void hideKeyboard() { KeyboardUtil.hideKeyboard(getContext(), editText); }

    /**
     * The flag is stored before animating because the animation callbacks read the field; unlike
     * setIsActive, this restarts the animation even when the value is unchanged.
     */
    @Override public void refreshActiveStateIndicator(boolean isActive) {
        this.isActive = isActive;
        refreshActiveIndicator();
    }

    @Override public void refreshClear(boolean isShowingClear) {
        this.isShowingClear = isShowingClear;
        refreshClear();
    }

    @Override public String getSearchText() { return editText.getText().toString(); }

    /**
     * Applies the change immediately, with no animation, unlike refreshClear.
     */
    @Override public void setClearVisibility(boolean visible) { clear.setVisibility(visible ? View.VISIBLE : View.GONE); }

    @Override public void setSearchText(@Nullable String text) { editText.setText(text); }

    @Override public void showKeyboard() { KeyboardUtil.showKeyboard(getContext(), editText); }

    // endregion


    // region Interface - OnClickListener

    @Override public void onClick(View v) {
        // Buttons are matched by id; clicks from any other view are ignored.
        if (v.getId() == back.getId()) {
            presenter.onBackClicked();
        } else if (v.getId() == clear.getId()) {
            presenter.onClearClicked();
        }
    }

    // endregion


    // region Override - Toolbar

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly SIZE_PX whatever the parent offers, so wrap_content or a
        // taller layout height still gives one toolbar height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(SIZE_PX, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // may be called from the super constructor before the edit text exists
            if (editText != null) {
                editText.setCursorVisible(true);
            }
        }
    }

    // endregion


    // region Public

    // region Actions

    public void focusEditText() { KeyboardUtil.showKeyboard(getContext(), editText); }

    public void unfocusEditText() { KeyboardUtil.hideKeyboard(getContext(), editText); }

    // endregion

    
    // region Setters

    public void setBackImageResource(@DrawableRes int resId) { back.setImageResource(resId); }

    public void setBackImageTint(@ColorInt int tint) { back.setColorFilter(tint); }

    /**
     * Resolves the color resource against the current theme and applies it as a color filter,
     * replacing any earlier tint.
     */
    public void setBackImageTintResource(@ColorRes int tint) { setBackImageTint(ContextCompat.getColor(getContext(), tint)); }

    public void setClearImageResource(@DrawableRes int resId) { clear.setImageResource(resId); }

    public void setClearImageTint(@ColorInt int tint) { clear.setColorFilter(tint); }

    public void setClearImageTintResource(@ColorRes int tint) { setClearImageTint(ContextCompat.getColor(getContext(), tint)); }

    public void setEditTextHintResource(@StringRes int resId) { editText.setHint(resId); }

    /**
     * Animates only when the value actually changes.
     */
    public void setIsActive(boolean active) {
        if (isActive != active) {
            isActive = active;
            refreshActiveIndicator();
        }
    }

    // endregion


    // region Getters

    public boolean getLoading() { return isActive; }

    // endregion

    // endregion

    @Override
    public void applyTheme(AppTheme theme) {
        // A style result of -1 returns early and leaves the colors set at construction.
        int style = StyleUtil.getChameleonStyle(this);
        if (style == -1) {
            return;
        }

        // Finds which of the two toolbar styles is the nearest ancestor of this view's style; a
        // result matching neither case leaves every color unchanged.
        int parent = ChameleonStyleGraph.INSTANCE.findClosestParent(
            style,
            new int[] {
                R.style.GuidebookWidget_Toolbar_NoNavigation,
                R.style.GuidebookWidget_Toolbar_NoNavigation_InputBgd
            }
        );
        
        switch (parent) {
            case R.style.GuidebookWidget_Toolbar_NoNavigation_InputBgd:
                // Input-background variant: the bar, edit text and spinner share INPUT_BGD, the
                // text uses the app text colors, and both buttons and the spinner use the primary
                // input icon color.
                setBackgroundColor(theme.get(ThemeColor.INPUT_BGD));
                editText.setBackgroundColor(theme.get(ThemeColor.INPUT_BGD));
                editText.setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_MAIN));
                editText.setHintTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
                loading.setBackgroundColor(theme.get(ThemeColor.INPUT_BGD));
                setBackImageTint(theme.get(ThemeColor.INPUT_ICON_PRIMARY));
                setClearImageTint(theme.get(ThemeColor.INPUT_ICON_PRIMARY));
    
                // setIndeterminateTintList exists only from API 21, so older devices keep the
                // spinner's default color.
                if (Build.VERSION.SDK_INT >= 21) loading.setIndeterminateTintList(
                    ColorStateList.valueOf(
                        theme.get(ThemeColor.INPUT_ICON_PRIMARY)
                    )
                );
                break;
            case R.style.GuidebookWidget_Toolbar_NoNavigation:
                // Navigation-bar variant: the same assignments as the case above, drawn from the
                // NAVBAR colors.
                setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
                editText.setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
                editText.setTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
                editText.setHintTextColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
                loading.setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
                setBackImageTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
                setClearImageTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
    
                if (Build.VERSION.SDK_INT >= 21) loading.setIndeterminateTintList(
                    ColorStateList.valueOf(
                        theme.get(ThemeColor.NAVBAR_ICON_PRIMARY)
                    )
                );
                break;
        }
    }
    
    
    /**
     * When showing, the button starts at alpha 0 turned 120 degrees and spins upright to full
     * alpha over 300 ms; when hiding, it runs the reverse and ends GONE. The start pose is set
     * explicitly and the button made visible first, so either direction plays in full even
     * straight after the other.
     */
    private void refreshClear() {
        clear.clearAnimation();
        clear.setRotation(isShowingClear ? 120 : 0);
        clear.setAlpha(isShowingClear ? 0 : 1);
        clear.setVisibility(View.VISIBLE);
        clear.animate().alpha(
            isShowingClear ? 1 : 0
        ).setDuration(
            300
        ).rotation(
            isShowingClear ? 0 : 120
        ).setListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clear.setRotation(isShowingClear ? 0 : 120);
                clear.setAlpha(isShowingClear ? 1 : 0);
                clear.setVisibility(
                    isShowingClear ? View.VISIBLE : View.GONE
                );
            }
        }).start();
    }
}
