/*
 * Text view that shows a prompt followed by a sign-up link which opens the sign-up screen when
 * tapped. The spanned text is built in updateText, which runs once in the constructor and again on
 * every applyTheme call. A rebuild is needed because the link color is fixed inside a
 * ForegroundColorSpan when it is created. LinkMovementMethod is set so that taps reach the
 * ClickableSpan.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.registration.SignUpActivity;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.SdkUtil;

public class SignUpTextView extends AppCompatTextView implements AppThemeThemeable {

    /**
     * Starts from the app_bgd_link color resource and is replaced by the theme value in applyTheme
     * before the text is rebuilt.
     */
    @ColorInt
    private int linkColor;

    public SignUpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linkColor = ContextCompat.getColor(context, R.color.app_bgd_link);

        updateText();

        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateText() {
        String dontHaveAccountText = getResources().getString(R.string.DONT_HAVE_AN_ACCOUNT) + " ";
        String signUpText = getResources().getString(R.string.SIGN_UP);
        String fullText = dontHaveAccountText + signUpText;
        // Example: a 22-character prompt plus its space gives start 23, and end is 23 plus the
        // length of the sign-up text, so both spans cover exactly the sign-up word.
        int start = fullText.indexOf(signUpText);
        int end = start + signUpText.length();

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(fullText);

        // The trailing space lies after end, so it is neither clickable nor link-colored.
        text.append(" ");

        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The sign_up_card string is passed to SignUpActivity.start along with the view's
                // context.
                SignUpActivity.start(getContext(), "sign_up_card");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // After the default link styling from super, the underline is removed, and a
                // medium sans-serif typeface is set only when SdkUtil.isLollipop() returns true.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                if (SdkUtil.isLollipop()) {
                    ds.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                }
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colors the same range as the clickable span with the current linkColor.
        text.setSpan(new ForegroundColorSpan(linkColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(text);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Both colors are set before updateText, so the rebuilt link span picks up the new link
        // color.
        linkColor = theme.get(ThemeColor.APP_BGD_LINK);
        setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB));

        updateText();
    }
}
