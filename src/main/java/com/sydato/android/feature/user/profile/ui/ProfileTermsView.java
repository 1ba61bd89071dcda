/*
 * Shows one line of three clickable legal links, terms of service, privacy policy and right to
 * erasure, each of which opens its page in a web view activity. The constructor reads the link
 * colour, builds the spanned text and enables link movement so taps reach the spans. applyTheme
 * swaps in the theme's link and secondary text colours and then rebuilds the text.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.privacy.AuthenticatedWebViewActivity;
import com.sydato.android.registration.LegalUtilKt;
import com.sydato.android.util.ClickableSpanUtil;
import com.sydato.android.view.TermsView;
import com.sydato.models.ThemeColor;
import com.sydato.rest.Settings;
import com.sydato.ui.theme.AppTheme;

/**
 * Profile Terms Component
 * Includes clickable Terms of Service, Privacy Policy and Right to Erasure links
 */
public class ProfileTermsView extends TermsView {
  /**
   * Read by every span's updateDrawState each time it draws, so replacing it changes the colour of
   * the links.
   */
  @ColorInt
  private int appBgdLink;

  public ProfileTermsView(Context context, AttributeSet attrs) {
    super(context, attrs);

    appBgdLink = ContextCompat.getColor(context, R.color.app_bgd_link);

    updateText();

    // Ensure URLs can be clicked
    setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void onPrivacyPolicyClicked() {
    WebViewActivity.start(getContext(), LegalUtilKt.getPrivacyPolicyUrl(getContext()),
        getContext().getString(R.string.PRIVACY_POLICY));
  }

  private void onRightToErasureClicked() {
    // The URL is the API host with the erasure path appended, and it opens in the authenticated
    // web view, unlike the other two links, which use the plain one.
    String url = Settings.getAPIHost(getContext()) + getContext().getString(R.string.path_right_to_erasure);
    AuthenticatedWebViewActivity.start(getContext(), url, getContext().getString(R.string.RIGHT_TO_ERASURE));
  }

  private void onTermsOfServiceClicked() {
    WebViewActivity.start(getContext(), LegalUtilKt.getTermsOfServiceUrl(getContext()),
        getContext().getString(R.string.TERMS_OF_SERVICE));
  }

  private void updateText() {
    String tosString = getContext().getResources().getString(R.string.TERMS_OF_SERVICE);
    String ppString = getContext().getResources().getString(R.string.PRIVACY_POLICY);
    String rteString = getContext().getResources().getString(R.string.RIGHT_TO_ERASURE);
    // Labels are joined with two-space bar separators; with labels "Terms", "Privacy" and
    // "Erasure" the text is "Terms  |  Privacy  |  Erasure", giving start indices 0, 10 and 22.
    String contextMessageFull = tosString + "  |  " + ppString + "  |  " + rteString;

    // indexOf returns the first match, so each span is placed on the first occurrence of its label
    // within the joined text.
    int tosIndex = contextMessageFull.indexOf(tosString);
    int ppIndex = contextMessageFull.indexOf(ppString);
    int rteIndex = contextMessageFull.indexOf(rteString);

    SpannableStringBuilder span = new SpannableStringBuilder(contextMessageFull);
    ClickableSpanUtil.setClickableSpan(tosIndex, span, tosString, new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        onTermsOfServiceClicked();
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Each link drops the default underline and takes the stored link colour, while non-link
        // text keeps the view's text colour.
        ds.setUnderlineText(false);
        ds.setColor(appBgdLink);
      }
    });

    ClickableSpanUtil.setClickableSpan(ppIndex, span, ppString, new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        onPrivacyPolicyClicked();
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(appBgdLink);
      }
    });

    ClickableSpanUtil.setClickableSpan(rteIndex, span, rteString, new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        onRightToErasureClicked();
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(appBgdLink);
      }
    });

    this.setText(span);
  }

  @Override
  public void applyTheme(AppTheme newTheme) {
    appBgdLink = newTheme.get(ThemeColor.APP_BGD_LINK);
    // The colour field must be set before updateText so the rebuilt spans draw with the new link
    // colour.
    setTextColor(newTheme.get(ThemeColor.APP_BGD_TEXT_SUB));
    updateText();
  }

  @Override
  @StringRes
  protected int getStringResource() {
    // Supplies the string resource that the TermsView base class asks its subclasses for.
    return R.string.PROFILE_TERMS_TEXT;
  }
}
