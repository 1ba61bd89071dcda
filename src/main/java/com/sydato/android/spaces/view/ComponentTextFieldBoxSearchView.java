/*
 * Builds a 48dp-high search bar in code. It places a single-line edit field, a search icon, a back
 * button, a clear button and a small progress spinner inside an inner FrameLayout. Text changes,
 * focus changes and the keyboard's search action reach a SearchViewPresenter through listener
 * adapters. The presenter is handed this view as its SearchViewPresenter.View, whose methods here
 * animate the icons, show the clear button and move the keyboard. Colours come first from the app
 * theme and then from XML attributes, and applyTheme can later restyle the field and icons for a
 * plain or a navbar variant.
 */
package com.sydato.android.spaces.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.TextFieldBoxEditText;
import com.sydato.ui.component.search.SearchViewHelpers;
import com.sydato.ui.component.search.SearchViewPresenter;
import com.sydato.ui.component.search.SearchViewPresenterOnEditorActionListener;
import com.sydato.ui.component.search.SearchViewPresenterOnFocusChangeListener;
import com.sydato.ui.component.search.SearchViewPresenterTextWatcher;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.animation.EmptyAnimatorListener;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.CursorUtil;
import com.sydato.util.KeyboardUtil;

public class ComponentTextFieldBoxSearchView
        extends FrameLayout
        implements SearchViewPresenter.View, SearchViewHelpers, View.OnClickListener, AppThemeThemeable {

    private final TextFieldBoxEditText editText;
    private final AppCompatImageView searchIcon;
    private final AppCompatImageView backIcon;
    private final ProgressBar loading;
    private final AppCompatImageView clear;

    private SearchViewPresenter presenter;
    /**
     * Whether the bar is shown as active. It is set only through
     * refreshActiveStateIndicator(boolean), and the animation listeners read it when they fire, so
     * a late callback uses the newest value.
     */
    private boolean isActive = false;
    /**
     * Screen density in pixels per dp, for example 3.0 on a 480dpi screen; used only for the
     * spinner's padding.
     */
    private final float PX_PER_DP;
    /**
     * Kept in a field so attachTextWatcher and detachTextWatcher add and remove the same instance
     * that the constructor registered.
     */
    private SearchViewPresenterTextWatcher textWatcher;
    /**
     * Target state of the clear button; refreshClear and its end listener both read it.
     */
    private boolean isShowingClear = false;
    /**
     * 48dp in pixels (96 px at density 2.0). It sets the bar's fixed height, the size of every
     * icon slot, and the edit field's start and end padding.
     */
    @Px private final int SIZE_PX;

    /**
     * Start-up colours for the edit field, taken from the app theme and then overridden by XML
     * attributes. applyTheme sets the field's colours straight from the theme without updating
     * these fields.
     */
    @ColorInt private int underlineColorNormal;
    @ColorInt private int underlineColorActivated;
    @ColorInt private int backgroundReferenceColor;

    public ComponentTextFieldBoxSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        PX_PER_DP = context.getResources().getDisplayMetrics().density;

        SIZE_PX = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

        this.searchIcon = createImageView(context, attrs, R.id.componentSearchViewSearchButton);
        searchIcon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        this.backIcon = createImageView(context, attrs, R.id.componentSearchViewBackButton);
        backIcon.setContentDescription(context.getString(R.string.BACK));

        this.clear = createImageView(context, attrs, R.id.componentSearchViewClearButton);
        clear.setContentDescription(context.getString(R.string.CLEAR_TEXT_DESCRIPTION));

        this.editText = createEditText(context, attrs);

        this.loading = createProgressBar(context, attrs);
        loading.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Theme defaults are read first so that each attribute lookup below can fall back to them
        // when the XML leaves that attribute unset.
        int hintColor = AppThemeUtil.getColor(context, R.color.app_bgd_text_sub);

        underlineColorNormal = AppThemeUtil.getColor(context, R.color.app_bgd_icon_secondary);
        underlineColorActivated = AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary);
        this.backgroundReferenceColor = AppThemeUtil.getColor(context, R.color.app_bgd);

        // Indices below refer to R.styleable.ComponentTextFieldBoxSearchView
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ComponentTextFieldBoxSearchView);

        try {
            // Each icon takes a drawable and a tint colour resource id from the styleable array. A
            // missing attribute yields 0, which is passed on to DrawableUtil.tint as is.
            this.searchIcon.setImageDrawable(loadImage(attributes.getResourceId(8, 0),
                    attributes.getResourceId(9, 0)
            ));

            this.backIcon.setImageDrawable(loadImage(attributes.getResourceId(0, 0),
                    attributes.getResourceId(1, 0)
            ));

            this.clear.setImageDrawable(loadImage(attributes.getResourceId(3, 0),
                    attributes.getResourceId(4, 0)
            ));

            this.editText.setHint(attributes.getString(6));

            hintColor = attributes.getColor(5, hintColor);

            {
                underlineColorNormal = attributes.getColor(12, this.underlineColorNormal);

                underlineColorActivated = attributes.getColor(11, this.underlineColorActivated);

                this.backgroundReferenceColor = attributes.getColor(2, this.backgroundReferenceColor);
            }

        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            attributes.recycle();
        }

        // The lambda reads the presenter field only when clicked, which is after the constructor
        // has assigned it below.
        backIcon.setOnClickListener(view -> presenter.onBackClicked());

        // Applied after the try block because hintColor may have been replaced by the attribute at
        // index 5.
        this.editText.setHintTextColor(hintColor);

        this.editText.setUnderlineColorNormal(underlineColorNormal);
        this.editText.setUnderlineColorActivated(underlineColorActivated);
        this.editText.setBackgroundReferenceColor(this.backgroundReferenceColor);

        {
            // Inner bar holding every child at 48dp height; the outer FrameLayout wraps it and
            // forces its own height in onMeasure.
            FrameLayout toolbarLayout = new FrameLayout(context, attrs);
            toolbarLayout.setLayoutParams(new Toolbar.LayoutParams(LayoutParams.MATCH_PARENT, SIZE_PX));

            // The edit field is added first so the icons, added later, draw over its padded edges.
            // The search icon, back icon and spinner share the start slot and overlap there, while
            // the clear button sits at the end.
            toolbarLayout.addView(editText, getEditTextLayoutParams());
            toolbarLayout.addView(searchIcon, getBackLayoutParams());
            toolbarLayout.addView(backIcon, getBackLayoutParams());
            toolbarLayout.addView(clear, getSearchIconLayoutParams());
            toolbarLayout.addView(loading, getLoadingLayoutParams());

            // Only the search icon starts visible. The back icon, spinner and clear button are
            // shown later by refreshActiveStateIndicator, refreshClear or setClearVisibility.
            backIcon.setVisibility(GONE);
            clear.setVisibility(GONE);
            clear.setOnClickListener(this);
            loading.setVisibility(GONE);

            addView(toolbarLayout);
        }

        presenter = new SearchViewPresenter();
        // The presenter schedules its delays through this adapter. new Handler() binds to the
        // constructing thread's Looper, so posted runnables run on the thread that built the view.
        presenter.setView(this, new SearchViewPresenter.Handler() {
            private Handler handler;

            {
                handler = new Handler();
            }

            @Override
            public void postDelayed(Runnable runnable, long timeMillis) {
                handler.postDelayed(runnable, timeMillis);
            }

            @Override
            public void removeCallbacks(Runnable runnable) {
                handler.removeCallbacks(runnable);
            }
        });

        // Listeners are wired last, once the presenter exists, so focus, text and IME search
        // events reach it from the start.
        this.editText.setOnFocusChangeListener(new SearchViewPresenterOnFocusChangeListener(presenter));
        this.textWatcher = new SearchViewPresenterTextWatcher(presenter);
        SearchViewPresenterOnEditorActionListener editorActionListener = new SearchViewPresenterOnEditorActionListener(presenter);

        this.editText.addTextChangedListener(textWatcher);
        this.editText.setOnEditorActionListener(editorActionListener);
    }

    private TextFieldBoxEditText createEditText(Context context, AttributeSet attrs) {
        // Built with null attributes, so its look comes from the
        // componentTextFieldBoxSearchViewStyle theme attribute and StyleUtil, not from this view's
        // XML.
        TextFieldBoxEditText editText = new TextFieldBoxEditText(context, null, R.attr.componentTextFieldBoxSearchViewStyle);
        StyleUtil.setStyle(editText, R.attr.componentTextFieldBoxSearchViewStyle);

        editText.setId(R.id.componentSearchViewEditText);
        editText.setSingleLine();
        // The search IME action turns the keyboard's action key into a search event for the editor
        // action listener. The no-extract flag keeps editing inline rather than in a full-screen
        // editor.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Padding of one icon slot on each side keeps the text from running under the start icons
        // and the end clear button.
        editText.setPadding(SIZE_PX, editText.getPaddingTop(), SIZE_PX, editText.getPaddingBottom());

        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        return editText;
    }


    private AppCompatImageView createImageView(Context context, AttributeSet attrs, @IdRes int id) {
        // Each icon gets the toolbar search button style through a themed context while still
        // reading this view's XML attributes.
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, R.style.Button_Toolbar_SearchView);
        AppCompatImageView view = new AppCompatImageView(contextWrapper, attrs);
        view.setId(id);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setBackgroundResource(R.drawable.ripple_round);

        return view;
    }

    private ProgressBar createProgressBar(Context context, AttributeSet attrs) {
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, R.style.Progress_Small);
        ProgressBar view = new ProgressBar(contextWrapper, attrs);
        view.setId(R.id.componentSearchViewProgressBar);

        // The cast applies to the density before the multiplication, so density 2.75 gives 2 * 12
        // = 24 px on each side, shrinking the spinner inside its 48dp slot.
        view.setPaddingRelative((int) PX_PER_DP * 12, (int) PX_PER_DP * 12,
                (int) PX_PER_DP * 12,(int) PX_PER_DP * 12);

        return view;
    }

    private FrameLayout.LayoutParams getBackLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SIZE_PX, SIZE_PX);
        params.gravity = Gravity.START;
        return params;
    }

    private FrameLayout.LayoutParams getEditTextLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, SIZE_PX);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }

    /**
     * Same start slot as the back icon, so the spinner and the back icon overlap;
     * refreshActiveStateIndicator picks which one is shown.
     */
    private FrameLayout.LayoutParams getLoadingLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SIZE_PX, SIZE_PX);
        params.gravity = Gravity.START;
        return params;
    }

    private FrameLayout.LayoutParams getSearchIconLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SIZE_PX, SIZE_PX);
        params.gravity = Gravity.END;
        return params;
    }

    /**
     * Takes a colour resource id, not a colour value; the constructor passes whatever ids the
     * attributes held.
     */
    private Drawable loadImage(@DrawableRes int resource, @ColorRes int tint) {
        return DrawableUtil.tint(getContext(), resource, tint);
    }

    /**
     * Listener registration, the debounce time and the minimum length all live in the presenter;
     * the methods here only forward to it.
     */
    @Override
    public void addSearchFocusListener(SearchViewPresenter.SearchFocusListener listener) {
        presenter.addSearchFocusListener(listener);
    }

    @Override
    public void addSearchListener(SearchViewPresenter.SearchListener listener) {
        presenter.addSearchListener(listener);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int chameleonStyle = StyleUtil.getChameleonStyle(this);

        // -1 means no chameleon style is set on this view
        if (chameleonStyle == -1) {
            return;
        }

        // Maps this view's chameleon style to the nearer of the two search styles. When the result
        // matches neither case, only the cursor colour and the padding change.
        int style = ChameleonStyleGraph.INSTANCE.findClosestParent(chameleonStyle, R.style.SearchTextBox, R.style.SearchTextBox_Navbar);

        // The cursor colour is set for every variant, before the switch.
        CursorUtil.setCursorColor(editText, theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));

        switch (style) {
            case R.style.SearchTextBox:
                // Plain variant: app background palette, with the underlines taken from the icon
                // colours and the icons and spinner tinted with the sub-text colour.
                StyleUtil.setStyle(this.editText, R.style.GuidebookWidget_TextFieldBoxSearch);

                this.editText.setBackgroundReferenceColor(theme.get(ThemeColor.APP_BGD));
                this.editText.setUnderlineColorNormal(theme.get(ThemeColor.APP_BGD_ICON_SECONDARY));
                this.editText.setUnderlineColorActivated(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));

                setSearchImageTint(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
                setBackImageTint(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
                setClearImageTint(theme.get(ThemeColor.APP_BGD_TEXT_SUB));

                // Indeterminate tint lists exist only from Lollipop on, so older devices keep the
                // spinner's default colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loading.setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_TEXT_SUB)));
                }
                break;
            case R.style.SearchTextBox_Navbar:
                // Navbar variant: the same steps using the navbar palette.
                StyleUtil.setStyle(this.editText, R.style.GuidebookWidget_TextFieldBoxSearch_Navbar);

                this.editText.setBackgroundReferenceColor(theme.get(ThemeColor.NAVBAR_BGD));
                this.editText.setUnderlineColorNormal(theme.get(ThemeColor.NAVBAR_ICON_SUB));
                this.editText.setUnderlineColorActivated(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));

                setSearchImageTint(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
                setBackImageTint(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
                setClearImageTint(theme.get(ThemeColor.NAVBAR_TEXT_SUB));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loading.setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.NAVBAR_TEXT_SUB)));
                }
                break;
        }

        // Restores the horizontal padding after restyling so the text again clears the 48dp icon
        // slots. Top and bottom padding are set to 0 here, whereas the constructor kept the
        // style's vertical padding.
        refreshEditTextPadding();
    }

    @Override
    public void attachTextWatcher() {
        // Paired with detachTextWatcher and using the same watcher instance, so text changes made
        // between the two calls do not reach the presenter.
        this.editText.addTextChangedListener(this.textWatcher);
    }

    @Override
    public void detachTextWatcher() {
        this.editText.removeTextChangedListener(this.textWatcher);
    }

    public void focusEditText() {
        KeyboardUtil.showKeyboard(getContext(), this.editText);
    }

    /**
     * Reflects the last value passed to refreshActiveStateIndicator(boolean), not necessarily what
     * setActive asked for.
     */
    public boolean getActive() {
        return isActive;
    }

    @Override
    public long getDebounceMillis() {
        return presenter.getDebounceMillis();
    }

    @Override
    public int getMinCharacters() {
        return presenter.getMinCharacters();
    }

    /**
     * The editable is converted to a String, so an empty field gives an empty string.
     */
    @Override
    public String getSearchText() {
        return editText.getText().toString();
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getContext(), this.editText);
    }

    @Override
    public void onClick(View v) {
        // The id check limits the action to the clear button, the only view registered with this
        // listener here.
        if (v.getId() == clear.getId()) {
            presenter.onClearClicked();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always forced to exactly 48dp whatever the parent asks; the width still
        // follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(SIZE_PX, MeasureSpec.EXACTLY));
    }

    @Override
    public void refreshActiveStateIndicator(boolean isSearching) {
        // The field is stored before animating because the listeners read the field, not this
        // argument.
        isActive = isSearching;
        refreshActiveStateIndicator();
    }

    @Override
    public void refreshClear(boolean readyForClear) {
        // Stored first because refreshClear and its end listener read the field.
        isShowingClear = readyForClear;
        refreshClear();
    }

    @Override
    public void removeSearchFocusListener(SearchViewPresenter.SearchFocusListener listener) {
        presenter.removeSearchFocusListener(listener);
    }

    @Override
    public void removeSearchListener(SearchViewPresenter.SearchListener listener) {
        presenter.removeSearchListener(listener);
    }

    public void setActive(boolean isSearching) {
        // Routes the request through the presenter; isActive changes only when
        // refreshActiveStateIndicator(boolean) is called.
        presenter.refreshActiveIndicator(isSearching);
    }

    public void setBackImageResource(@DrawableRes int resId) {
        backIcon.setImageResource(resId);
    }

    /**
     * Applies a colour filter over the drawable, on top of any tint that loadImage baked in.
     */
    public void setBackImageTint(@ColorInt int tint) {
        backIcon.setColorFilter(tint);
    }

    public void setBackImageTintResource(@ColorRes int tint) {
        setBackImageTint(ContextCompat.getColor(getContext(), tint));
    }

    public void setClearImageTint(@ColorInt int tint) {
        clear.setColorFilter(tint);
    }

    public void setClearImageTintResource(@ColorRes int tint) {
        setClearImageTint(ContextCompat.getColor(getContext(), tint));
    }

    @Override
    public void setClearVisibility(boolean visible) {
        // Shows or hides the button at once with GONE, bypassing the animation in refreshClear and
        // leaving isShowingClear unchanged.
        clear.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setDebounceMillis(long debounceMillis) {
        presenter.setDebounceMillis(debounceMillis);
    }

    public void setEditTextHintResource(@StringRes int stringId) {
        editText.setHint(stringId);
    }

    @Override
    public void setMinCharacters(int minCharacters) {
        presenter.setMinCharacters(minCharacters);
    }

    @Override
    public void setQueryLengthListener(SearchViewPresenter.QueryLengthListener listener) {
        presenter.setQueryLengthListener(listener);
    }

    public void setSearchIconImageResource(@DrawableRes int resId) {
        searchIcon.setImageResource(resId);
    }

    public void setSearchImageTint(@ColorInt int tint) {
        searchIcon.setColorFilter(tint);
    }

    @Override
    public void setSearchText(@Nullable String text) {
        editText.setText(text);
    }

    @Override
    public void showKeyboard() {
        KeyboardUtil.showKeyboard(getContext(), this.editText);
    }

    public void unfocusEditText() {
        // Dropping focus reaches the presenter through the focus listener; the keyboard is then
        // hidden.
        editText.clearFocus();
        hideKeyboard();
        KeyboardUtil.hideKeyboard(getContext(), editText);
    }

    private void refreshClear() {
        clear.clearAnimation();
        // The button is snapped to the opposite end state, so showing always grows it from scale 0
        // and transparent, and hiding always shrinks it from full size.
        clear.setScaleX(isShowingClear ? 0.0f : 1.0f);
        clear.setScaleY(isShowingClear ? 0.0f : 1.0f);
        clear.setAlpha(isShowingClear ? 0.0f : 1.0f);
        // Made visible even when hiding, so the shrink can be seen; the end listener sets GONE
        // afterwards.
        clear.setVisibility(VISIBLE);
        clear.animate()
                .alpha(isShowingClear ? 1.0f : 0.0f)
                .scaleX(isShowingClear ? 1.0f : 0.0f)
                .scaleY(isShowingClear ? 1.0f : 0.0f)
                .setDuration(300)
                .setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The end state is set explicitly: a hidden button is left rotated by 120
                        // degrees and a shown one is reset to 0.
                        clear.setRotation(isShowingClear ? 0.0f : 120.0f);
                        clear.setAlpha(isShowingClear ? 1.0f : 0.0f);
                        clear.setVisibility(isShowingClear ? VISIBLE : GONE);
                    }
                })
                .start();
    }

    public void refreshActiveStateIndicator() {
        // With a debounce of 0 the back icon marks the active state; with any other debounce, for
        // example 300 ms, the spinner does.
        final View activeStateIcon = getDebounceMillis() == 0 ? backIcon : loading;

        // Earlier animations on both icons are cancelled first, so two animators never drive the
        // same view.
        searchIcon.animate().cancel();
        activeStateIcon.animate().cancel();

        // When active, the search icon shrinks and fades out; when inactive, it grows back.
        // onAnimationStart snaps it to the opposite end and makes it visible, and onAnimationEnd
        // fixes the final values and allows clicks only while inactive.
        searchIcon.animate()
                .alpha(isActive ? 0.0f : 1.0f)
                .scaleX(isActive ? 0.0f : 1.0f)
                .scaleY(isActive ? 0.0f : 1.0f)
                .setDuration(300)
                .setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        searchIcon.setScaleX(isActive ? 0.0f : 1.0f);
                        searchIcon.setScaleY(isActive ? 0.0f : 1.0f);
                        searchIcon.setAlpha(isActive ? 0.0f : 1.0f);
                        searchIcon.setClickable(!isActive);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        searchIcon.setScaleX(isActive ? 1.0f : 0.0f);
                        searchIcon.setScaleY(isActive ? 1.0f : 0.0f);
                        searchIcon.setAlpha(isActive ? 1.0f : 0.0f);
                        searchIcon.setVisibility(VISIBLE);
                    }
                })
                .start();

        // The active icon only fades. At the end it is VISIBLE when active and INVISIBLE when not,
        // so it keeps its slot.
        activeStateIcon.animate()
                .alpha(isActive ? 1.0f : 0.0f)
                .setDuration(300)
                .setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        activeStateIcon.setVisibility(isActive ? VISIBLE : INVISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        activeStateIcon.setAlpha(isActive ? 0.0f : 1.0f);
                        activeStateIcon.setVisibility(VISIBLE);
                    }
                })
                .start();
    }

    private void refreshEditTextPadding() {
        editText.setPadding(0, 0, 0, 0);
        editText.setPadding(SIZE_PX, 0, SIZE_PX, 0);
    }
}
