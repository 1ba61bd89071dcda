/*
 * Shows and edits the signed-in user's profile and account rows as a themed container view, and
 * turns the edited fields into a profile save request. onFinishInflate looks up every child row,
 * wires the click listeners and then fills the rows from GlobalsUtil.CURRENT_USER through
 * setCurrentUser, which also hides account rows that the sign-in type or build does not support.
 * save validates the typed fields, builds a request with makeSaveRequest and hands it to a
 * ProfileSave task. The host must forward onCreate, onSaveInstanceState and photo results, which
 * are passed on to the avatar view.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.app.activity.ChangePasswordActivity;
import com.sydato.android.attendance.ui.LogoutWarningDialogBuilder;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.SaveProfileRequest;
import com.sydato.android.privacy.PrivacyCenterActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.ViewUtils;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.UserAccount;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.ui.component.ComponentEditText;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.ColorUtil;

public class EditSettingsContainerView extends FrameLayout implements
    AppThemeThemeable {

    private ComponentEditText firstName;
    private ComponentEditText lastName;
    private EditSettingsAvatarView avatarView;
    private ComponentEditText phoneNumber;
    private ComponentEditText company;
    private ComponentEditText position;
    private ComponentEditText contactEmail;
    private ComponentEditText twitterHandle;
    private ComponentEditText website;
    private ComponentEditText facebookHandle;
    private ComponentEditText linkedinHandle;
    private TextView accountEmail;
    private View accountEmailKeyline;
    private View changePassword;
    private View changePasswordKeyline;
    private View logout;
    private View accountView;

    private View linkedAccountsView;
    private User currentUser;

    private ImageView cloudIcon;
    private ImageView phoneIcon;
    private ImageView emailIcon;
    private View privacyCenter;

    private Snackbar currentSnackbar;

    /**
     * Opens the change-password screen in the view's own context.
     */
    private View.OnClickListener changePasswordListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
            getContext().startActivity(intent);
        }
    };

    private View.OnClickListener logoutListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the user has guides that need login, a warning dialog asks first: the positive
            // button logs out and the negative one only dismisses. Otherwise logout happens at
            // once.
            if (GuideAccessManager.get().userHasLoginRequiredGuides(GlobalsUtil.CURRENT_USER)) {
                LogoutWarningDialogBuilder logoutWarningDialogBuilder = new LogoutWarningDialogBuilder(getContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                logoutWarningDialogBuilder.show();
            } else {
                logout();
            }
        }
    };

    /**
     * These colours start from resource values and are replaced by theme colours in applyTheme.
     * Field initializers run after the FrameLayout constructor, so getResources is already usable
     * here.
     */
    @ColorInt
    private int textColorMain = getResources().getColor(R.color.row_text_main);
    @ColorInt
    private int textColorPlaceholder = ColorUtil.applyAlpha(getResources().getColor(R.color.row_text_main),
        ColorUtil.percentTo255Scale(getResources().getInteger(R.integer.row_text_placeholder_alpha)));
    @ColorInt
    private int rowIconPrimary = getResources().getColor(R.color.row_icon_primary);

    public EditSettingsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true as soon as any linked account's provider counts as SAML, and false for an empty
     * account list. It needs currentUser to be non-null.
     */
    private boolean hasSAMLProvider() {
        for (UserAccount userAccount : currentUser.getUserAccountList()) {
            if (isSAML(userAccount.getProvider())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any provider string other than the default GuidebookProvider's counts as SAML, so every
     * non-default provider takes this path.
     */
    private boolean isSAML(String provider) {
        return !provider.equals(new GuidebookProvider().getProvider());
    }

    /**
     * Signs the user out and finishes the host activity. The context must be an
     * ObservableActivity, or the cast throws.
     */
    private void logout() {
        AppStateUtil.onUserSignedOut(getContext());
        ((ObservableActivity) getContext()).finish();

        // since the user is not logged in, need to redirect to the SSO login screen.
        if (AccountUtil.isGatedSSOClient()) {
            // The SSO splash is opened for the uid of the current space.
            Intent intent = SSOLoginSplashActivity.makeIntent(getContext(), SpacesManager.get().getCurrentSpace().getUid());
            getContext().startActivity(intent);
        }
    }

    /**
     * currentUser is stored even when it is null, but the rows are then left untouched.
     */
    private void setCurrentUser(User user) {
        this.currentUser = user;

        if (user == null) {
            return;
        }

        ViewUtils.setViewText(firstName, user.getFirstName(), getResources().getString(R.string.FIRST_NAME), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(lastName, user.getLastName(), getResources().getString(R.string.LAST_NAME), textColorMain, textColorPlaceholder);

        ViewUtils.setViewText(phoneNumber, user.getPhoneNumber(), getResources().getString(R.string.PHONE), textColorMain, textColorPlaceholder);

        // When the user has no app profile, null is passed so each row shows its placeholder label
        // instead.
        ViewUtils.setViewText(company, user.getAppProfile() != null ? user.getAppProfile().getCompany() : null, getResources().getString(R.string.COMPANY), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(position, user.getAppProfile() != null ? user.getAppProfile().getPosition() : null, getResources().getString(R.string.POSITION), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(contactEmail, user.getAppProfile() != null ? user.getAppProfile().getContactEmail() : null, getResources().getString(R.string.EMAIL), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(website, user.getAppProfile() != null ? user.getAppProfile().getWebsite() : null, getResources().getString(R.string.WEBSITE), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(twitterHandle, user.getAppProfile() != null ? user.getAppProfile().getTwitterSocialHandle() : null, getResources().getString(R.string.TWITTER), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(facebookHandle, user.getAppProfile() != null ? user.getAppProfile().getFacebookSocialHandle() : null, getResources().getString(R.string.SHARE_FACEBOOK), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(linkedinHandle, user.getAppProfile() != null ? user.getAppProfile().getLinkedinSocialHandle() : null, getResources().getString(R.string.LINKED_IN), textColorMain, textColorPlaceholder);

        // if user is using SSO option, user doesn't have email or password, hide those fields
        if (AccountUtil.isGatedSSOClient()) {
            accountEmail.setVisibility(GONE);
            accountEmailKeyline.setVisibility(GONE);

            changePassword.setVisibility(GONE);
            changePasswordKeyline.setVisibility(GONE);

            linkedAccountsView.setVisibility(GONE);

        } else {

            // SAML users keep the account email row but lose the password and linked-accounts
            // rows. This method only hides rows and never makes them visible again, so rows not
            // hidden here keep their layout visibility.
            if (hasSAMLProvider()) {
                changePassword.setVisibility(GONE);
                changePasswordKeyline.setVisibility(GONE);

                linkedAccountsView.setVisibility(GONE);
            }

            // The account email is drawn in the placeholder colour whether or not it is set, with
            // an empty placeholder label.
            ViewUtils.setViewText(accountEmail, user.getEmail(), "", textColorPlaceholder, textColorPlaceholder);
        }

        // Linked accounts are also hidden whenever the build disables social linking, whichever
        // sign-in branch ran above.
        if (!Build.isSocialLinkingEnabled(getContext())) {
            linkedAccountsView.setVisibility(GONE);
        }

        if (avatarView != null) {
            ActionBarUtil.setAvatar(getContext(), avatarView.getAvatar(), user.getAvatar(), user.getFirstName());
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Only the fields are updated besides the background, so the new text and icon colours
        // matter for code that reads them after this call.
        setBackgroundColor(theme.get(ThemeColor.ROW_BGD));

        textColorMain = theme.get(ThemeColor.ROW_TEXT_MAIN);
        textColorPlaceholder = ColorUtil.applyAlpha(textColorMain,
            ColorUtil.percentTo255Scale(getResources().getInteger(R.integer.row_text_placeholder_alpha)));


        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
    }

    public SaveProfileRequest makeSaveRequest(String firstName,
                                              String lastName,
                                              String phoneNumber,
                                              String company,
                                              String position,
                                              String website,
                                              String email,
                                              String twitter,
                                              String facebook,
                                              String linkedIn) {
        // The request is built from the current session id and currentUser's id, so currentUser
        // must be set before this is called.
        final String sessionId = BaseSessionState.getInstance().getData();
        SaveProfileRequest request = new SaveProfileRequest(currentUser.getId(), sessionId);

        // The avatar file is attached only when one was picked.
        if (avatarView.getAvatarFile() != null) {
            request.setAvatar(avatarView.getAvatarFile());
        }
        // First and last names are skipped when null, while phone number and the app-profile
        // fields are always set, even to null.
        if (firstName != null) {
            request.setFirstName(firstName);
        }
        if (lastName != null) {
            request.setLastName(lastName);
        }

        request.setPhoneNumber(phoneNumber);
        request.setAppProfile(company, position, website, email, twitter, facebook, linkedIn);

        return request;
    }

    /**
     * Restores the avatar view's state. The host activity must call this, because the container
     * keeps no state of its own.
     */
    public void onCreate(Bundle instanceState) {
        avatarView.onCreate(instanceState);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All lookups must finish before setCurrentUser at the end of this method, because it
        // writes into these views.
        firstName = (ComponentEditText) findViewById(R.id.firstName);
        lastName = (ComponentEditText) findViewById(R.id.lastName);
        avatarView = (EditSettingsAvatarView) findViewById(R.id.editSettingsAvatarView);
        phoneNumber = (ComponentEditText) findViewById(R.id.phoneNumber);
        facebookHandle = (ComponentEditText) findViewById(R.id.facebookHandle);
        twitterHandle = (ComponentEditText) findViewById(R.id.twitterHandle);
        linkedinHandle = (ComponentEditText) findViewById(R.id.linkedInHandle);

        linkedAccountsView = findViewById(R.id.accountSettingsLinkedAccounts);

        company = (ComponentEditText) findViewById(R.id.company);
        position = (ComponentEditText) findViewById(R.id.position);
        website = (ComponentEditText) findViewById(R.id.website);
        contactEmail = (ComponentEditText) findViewById(R.id.email);
        accountEmail = (TextView) findViewById(R.id.accountEmail);
        accountEmailKeyline = findViewById(R.id.accountEmailKeyline);

        changePassword = findViewById(R.id.changePassword);
        changePassword.setOnClickListener(changePasswordListener);
        changePasswordKeyline = findViewById(R.id.changePasswordKeyline);

        logout = findViewById(R.id.logout);
        logout.setOnClickListener(logoutListener);

        accountView = findViewById(R.id.account_view);

        cloudIcon = (ImageView) findViewById(R.id.cloudIcon);
        emailIcon = (ImageView) findViewById(R.id.emailIcon);
        phoneIcon = (ImageView) findViewById(R.id.phoneIcon);

        privacyCenter = findViewById(R.id.privacyCenter);
        // Tapping the privacy row starts the privacy center screen in this view's context.
        privacyCenter.setOnClickListener(view -> PrivacyCenterActivity.start(getContext()));

        // The icons are tinted with whatever rowIconPrimary holds at inflation time, which is the
        // resource colour unless applyTheme has already run.
        cloudIcon.setColorFilter(rowIconPrimary);
        emailIcon.setColorFilter(rowIconPrimary);
        phoneIcon.setColorFilter(rowIconPrimary);

        setCurrentUser(GlobalsUtil.CURRENT_USER);
    }

    /**
     * Returns the avatar view's answer, so the caller can tell whether the photo result was
     * handled.
     */
    public boolean onPhotoResult(int requestCode, int resultCode, Intent intent) {
        return avatarView.onPhotoResult(requestCode, resultCode, intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        avatarView.onSaveInstanceState(outState);
    }

    /**
     * Checks the fields in a fixed order: name, phone, company, position, website, contact email.
     * The first failure shows its message and returns false. The social handles are sent without
     * validation. A true result means the request was sent, not that the save succeeded.
     */
    public boolean save() {

        String firstName = this.firstName.getTextActual();
        String lastName = this.lastName.getTextActual();
        String phoneNumber = this.phoneNumber.getTextActual();
        String company = this.company.getTextActual();
        String position = this.position.getTextActual();
        String website = this.website.getTextActual();
        String contactEmail = this.contactEmail.getTextActual();

        if (!AccountUtil.validateName(getContext(), firstName, lastName)) {
            showError(AccountUtil.getValidateNameError(getContext(), firstName, lastName));
            return false;
        }

        if (!AccountUtil.validatePhoneNumber(getContext(), phoneNumber)) {
            showError(AccountUtil.getValidatePhoneNumberError(getContext(), phoneNumber));
            return false;
        }

        if (!AccountUtil.validateCompany(company)) {
            showError(AccountUtil.getValidateCompanyError(getContext(), company));
            return false;
        }

        if (!AccountUtil.validatePosition(position)) {
            showError(AccountUtil.getValidatePositionError(getContext(), position));
            return false;
        }

        if (!AccountUtil.validateWebsite(getContext(), website)) {
            showError(AccountUtil.getValidateWebsiteError(getContext(), website));
            return false;
        }

        if (!AccountUtil.validateEmail(getContext(), contactEmail)) {
            showError(AccountUtil.getValidateEmailError(getContext(), contactEmail));
            return false;
        }

        AccountApi accountApi = ApiUtil.newApi(getContext().getApplicationContext(), AccountApi.class);
         SaveProfileRequest saveRequest = makeSaveRequest(firstName, lastName, phoneNumber, company, position, website, contactEmail, twitterHandle.getTextActual(), facebookHandle.getTextActual(), linkedinHandle.getTextActual());

        // The task gets the application context and no callback, so ProfileSave reports failures
        // as a toast and cannot finish an activity.
        new ProfileSave(saveRequest, getContext().getApplicationContext()).execute(accountApi);

        return true;
    }

    public void showError(String message) {

        // Only one snackbar is shown at a time: the previous one is dismissed before the new one
        // is made.
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }

        currentSnackbar = Snackbar.make(this, message, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    public void showError(@StringRes int messageResource) {
        showError(getResources().getString(messageResource));
    }
}
