/*
 * Abstract text view whose subclass supplies a format string. The localized "read more" text is
 * formatted into it, and that phrase becomes a clickable span that opens AboutActivity, drawn in
 * the link color with no underline. applyTheme replaces the link and text colors and rebuilds the
 * text.
 */
package com.sydato.android.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.AboutActivity;
import com.sydato.android.util.ClickableSpanUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public abstract class TermsView extends AppCompatTextView implements AppThemeThemeable {

  @ColorInt
  private int appBgdLink;

  public TermsView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Default link color, used until applyTheme supplies one.
    appBgdLink = ContextCompat.getColor(context, R.color.app_bgd_link);

    // getStringResource is called here from the superclass constructor, before the subclass's own
    // fields are set. So it must not depend on subclass instance state.
    updateText();
    // LinkMovementMethod is needed for taps on the ClickableSpan to reach onClick.
    setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void updateText() {
    String readMoreText = getContext().getResources().getString(R.string.READ_MORE_ELLIPSIS);

    // The subclass string must take the read-more text as its single %s argument.
    String description = String.format(
        getContext().getResources().getString(getStringResource()),
        readMoreText
    );

    // Finds the first occurrence, so if the same phrase appears earlier in the text, the span is
    // placed there.
    int underlineStartIndex = description.indexOf(readMoreText);
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

    ClickableSpanUtil.setClickableSpan(underlineStartIndex,
        spannableStringBuilder, readMoreText, new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            AboutActivity.start(widget.getContext());
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // The field is read each time the span is drawn, so it uses the color current at draw
            // time.
            ds.setColor(appBgdLink);
          }
        });
    this.setText(spannableStringBuilder);
  }

  @StringRes
  protected abstract int getStringResource();

  @Override
  public void applyTheme(AppTheme theme) {
    // The text is rebuilt after the colors change, so the new span is laid out and drawn with
    // them.
    appBgdLink = theme.get(ThemeColor.APP_BGD_LINK);
    setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
    updateText();
  }
}
