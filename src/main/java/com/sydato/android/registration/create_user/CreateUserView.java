/*
 * Screen view for creating a user account. It collects name, email, password, company, position
 * and an optional avatar, and hands submission to a CreateUserPresenter that it builds with itself
 * as both the presenter's View and its Listener. The presenter reads field values through the
 * getters and pushes loading state, field visibility and prefilled data back through the View
 * setters. It reports outcomes through the Listener callbacks, which show snackbars or finish the
 * host activity. Avatar picking goes to ProfileImagesEditor, which returns a cropped file through
 * profileImageListener, while activity results, permission results and saved state reach the
 * editor through activityObserver, registered only while the view is attached.
 */
package com.sydato.android.registration.create_user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.analytics.DefaultMetrics;
import com.sydato.android.R;
import com.sydato.android.controller.ProfileImagesEditor;
import com.sydato.android.model.Credentials;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.models.ErrorResponse;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.SnackbarThemeUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.KeyboardUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

public class CreateUserView extends RelativeLayout implements AppThemeThemeable,
        CreateUserInputFieldsView.Listener, CreateUserPresenter.View, CreateUserPresenter.Listener {

    /**
     * Bundle key for the avatar file's absolute path, written in onSaveInstanceState and read back
     * in restoreSavedInstanceState.
     */
    private static final String KEY_AVATAR_ABSOLUTE_PATH = "avatar_absolute_path";

    private CreateUserPresenter presenter;
    private CreateUserAvatarView avatarView;
    private ProfileImagesEditor profileImagesEditor;

    private CreateUserInputFieldsView inputFieldsContainer;

    /**
     * Last snackbar opened by showError, kept so it can be dismissed before the next one is shown.
     */
    private Snackbar currentSnackbar;

    private View progressBar;
    private View submit;
    /**
     * Host activity cast from the context. It is used for permissions, results, finishing and
     * observer registration, and stays null in edit mode.
     */
    private ObservableActivity activity;

    public CreateUserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor the presenter, activity and image editor all stay null and only the
        // preview is built.
        if (isInEditMode()) {
            presenter = null;
        } else {
            // The cast requires inflation inside an ObservableActivity; any other context throws
            // ClassCastException here.
            activity = (ObservableActivity) context;

            // This view is passed twice: as the View the presenter reads and updates, and as the
            // Listener that receives outcomes.
            presenter = new CreateUserPresenter(RetrofitProvider.newBuilderApi(CreateUserApi.class), new DefaultMetrics(),
                    CreateUserView.this, CreateUserView.this, context.getPackageName());

            profileImagesEditor = new ProfileImagesEditor(activity);
            // profileImageListener is a field initializer, which Java runs before the constructor
            // body, so it is already non-null here.
            profileImagesEditor.setListener(profileImageListener);

            // Starting background from the color resource; applyTheme later replaces it with the
            // theme's APP_BGD color.
            setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
        }
    }

    /**
     * Runs from onFinishInflate once the children exist. Nearly every other method uses the fields
     * set here, so none of them may run before inflation finishes.
     */
    private void bindView() {
        inputFieldsContainer = findViewById(R.id.input_fields_container);
        avatarView = findViewById(R.id.createUserAvatarView);
        submit = findViewById(R.id.submit);
        progressBar = findViewById(R.id.progressBar);

        findViewById(R.id.createUserAvatarView).setOnClickListener(avatarListener);
        findViewById(R.id.back).setOnClickListener(backListener);
        submit.setOnClickListener(view -> handleSubmitClick());
        // This listener sends the keyboard done action straight to the presenter without hiding
        // the keyboard. restoreSavedInstanceState later replaces it with the view itself, whose
        // onActionDone goes through handleSubmitClick.
        inputFieldsContainer.setListener(new CreateUserInputFieldsView.Listener() {
            @Override
            public void onActionDone() {
                presenter.onAction();
            }
        });
    }

    /**
     * Latest cropped avatar file, or null if none was picked. getAvatar returns it and
     * onSaveInstanceState saves its path.
     */
    private File avatar = null;

    /**
     * Checks both permissions before opening the picker. With neither granted it requests both at
     * once; with camera granted but storage denied it shows only the storage prompt; only with
     * both granted does the editor open. onRequestPermissionsResult re-enters this method, so a
     * grant continues the flow.
     */
    private void handleAvatarClick() {
        if (!PermissionsUtil.hasCameraPermission(activity) && !PermissionsUtil.hasReadStoragePermission(activity)) {
            PermissionsUtil.requestCameraAndExternalStoragePermission(activity);
        } else if (!PermissionsUtil.hasReadStoragePermission(activity)) {
            PermissionsUtil.showReadExternalStoragePermission(activity);
        } else if (!PermissionsUtil.hasCameraPermission(activity)) {
            PermissionsUtil.showCameraRequest(activity);
        } else {
            profileImagesEditor.onAvatarClicked();
        }
    }

    /**
     * Shared by the submit button and, once the view is the input listener, the keyboard done
     * action. It hides the soft keyboard, then has the presenter act on the current field values.
     */
    private void handleSubmitClick() {
        KeyboardUtil.hideKeyboard(activity);
        presenter.onAction();
    }

    // Lifecycle

    public void init(Credentials credential, SignUpMetrics.SignUpFlow flow, String avatarPath, ErrorResponse.ErrorDoesNotExistData.InitialData initialData) {
        // Passes credentials, an optional avatar path and initial data from an error response to
        // the presenter, which then decides through the View setters which fields to show and
        // fill.
        presenter.init(credential, flow, avatarPath, initialData);
    }

    public void init(String accountCreationToken, SignUpMetrics.SignUpFlow flow, User user) {
        // Variant taking an account-creation token and an existing user, which the presenter
        // likewise uses to prefill the screen.
        presenter.init(accountCreationToken, flow, user);
    }

    /**
     * savedInstanceState must be non-null because it is read directly. The view must also be
     * inflated, since inputFieldsContainer and avatarView are used here.
     */
    public void restoreSavedInstanceState(Bundle savedInstanceState) {
        inputFieldsContainer.setListener(this);

        // A path exists only if an avatar was picked before saving; otherwise the avatar image
        // stays as inflated.
        if (savedInstanceState.getString(KEY_AVATAR_ABSOLUTE_PATH, null) != null) {
            avatar = new File(savedInstanceState.getString(KEY_AVATAR_ABSOLUTE_PATH));
            Picasso.with(getContext()).load(avatar).into(avatarView.getAvatar());
        }

        // Lets the editor restore its own pick and crop state from the same bundle.
        profileImagesEditor.onCreate(savedInstanceState);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so activity callbacks reach the
        // editor only while this view is attached.
        activity.activityObservable.register(activityObserver);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    // Presenter View Impl

    @Override
    public void setLoading(boolean loading) {
        updateLoading(loading);
    }

    @Override
    public void showEmailField(boolean visible) {
        // Maps true to VISIBLE and false to GONE, which also drops the field from the layout.
        inputFieldsContainer.setEmailVisible(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPasswordField(boolean visible) {
        inputFieldsContainer.setPasswordVisible(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFirstName(String firstName) {
        inputFieldsContainer.setFirstName(firstName);
    }

    @Override
    public void setLastName(String lastName) {
        inputFieldsContainer.setLastName(lastName);
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        // A null or empty URL is ignored, so any avatar already displayed is kept.
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Picasso.with(getContext()).load(avatarUrl).into(avatarView.getAvatar());
        }
    }

    // Presenter Listener Impl

    @Override
    public void onCreateUserComplete(String token, User user) {
        // The sign-in is stored before the activity finishes, so the caller receives RESULT_OK
        // with the user already signed in.
        AppStateUtil.onUserSignedIn(token, user, getContext());

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onIncompleteFields() {
        // Each outcome callback shows a short snackbar with a fixed string. These are not kept in
        // currentSnackbar, so showError does not dismiss them.
        Snackbar.make(this, R.string.REQUIRED_FIELD_ERROR, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onEmailAlreadyExists() {
        Snackbar.make(this, R.string.AN_ACCOUNT_WITH_THIS_EMAIL_ADDRESS_ALREADY_EXISTS, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onUnknownError() {
        Snackbar.make(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onCompanyTooLong() {
        Snackbar.make(this, R.string.COMPANY_LENGTH, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onPositionTooLong() {
        Snackbar.make(this, R.string.POSITION_LENGTH, Snackbar.LENGTH_SHORT).show();
    }

    // Listener Impl

    private ProfileImagesEditor.Listener profileImageListener = new ProfileImagesEditor.Listener() {
        // The pick and crop progress callbacks do nothing here; only onAvatarSet changes state.
        @Override
        public void onPickStarted() {

        }

        @Override
        public void onPickDone() {

        }

        @Override
        public void onCropStarted() {

        }

        @Override
        public void onCropDone() {

        }

        @Override
        public void onAvatarSet(File croppedFile) {
            // Storing the file first means getAvatar and onSaveInstanceState see the new avatar
            // before Picasso finishes loading it.
            avatar = croppedFile;
            Picasso.with(getContext()).load(avatar).into(avatarView.getAvatar());
        }
    };

    @Override
    public void onActionDone() {
        // Once this view is the input listener, the keyboard done action takes the same path as
        // tapping submit, including hiding the keyboard.
        handleSubmitClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the activity from calling into this view after it leaves the window.
        activity.activityObservable.unregister(activityObserver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();
    }

    /**
     * Called by the host. It writes the field state, the avatar path when one is set, and the
     * editor's state into a single bundle that restoreSavedInstanceState reads back.
     */
    public void onSaveInstanceState(Bundle outState) {
        inputFieldsContainer.onSaveInstanceState(outState);
        if (avatar != null) {
            outState.putString(KEY_AVATAR_ABSOLUTE_PATH, avatar.getAbsolutePath());
        }
        profileImagesEditor.onSaveInstanceState(outState);
    }

    private ActivityDelegate.Observer activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Forwards every activity result to the editor and returns the editor's boolean
            // unchanged.
            return profileImagesEditor.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            profileImagesEditor.onSaveInstanceState(outState);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Only these two request codes re-run handleAvatarClick, which checks the permissions
            // again. It opens the editor if both are now granted and prompts again otherwise; any
            // other code is ignored.
            if (requestCode == 10 || requestCode == 30) {
                handleAvatarClick();
            }
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            // Hands the activity's saved state to the editor once the activity has been created.
            profileImagesEditor.onCreate(savedInstanceState);
        }
    };

    // View Impl

    @Override
    public String getCompany() {
        // Like the getters below, this reads the input container on every call and caches nothing
        // here.
        return inputFieldsContainer.getCompany();
    }

    @Override
    public String getEmail() {
        return inputFieldsContainer.getEmail();
    }

    @Override
    public String getFirstName() {
        return inputFieldsContainer.getFirstName();
    }

    @Override
    public String getLastName() {
        return inputFieldsContainer.getLastName();
    }

    @Override
    public String getPassword() {
        return inputFieldsContainer.getPassword();
    }

    @Override
    public String getPosition() {
        return inputFieldsContainer.getPosition();
    }

    /**
     * Dismisses any previous message first, so at most one showError snackbar is visible. It uses
     * LENGTH_LONG and app theming, unlike the short outcome snackbars.
     */
    public void showError(String msg) {
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }

        currentSnackbar = Snackbar.make(this, msg, Snackbar.LENGTH_LONG);
        SnackbarThemeUtil.themeSnackbar(getContext(), currentSnackbar);
        currentSnackbar.show();
    }

    @Override
    public File getAvatar() {
        return avatar;
    }

    private final View.OnClickListener avatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleAvatarClick();
        }
    };

    private final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back ends the screen with RESULT_CANCELED and stores no sign-in.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    };

    /**
     * Example: updateLoading(true) disables submit and shows the progress bar;
     * updateLoading(false) re-enables submit and hides the bar with GONE.
     */
    public void updateLoading(boolean loading) {
        submit.setEnabled(!loading);
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
