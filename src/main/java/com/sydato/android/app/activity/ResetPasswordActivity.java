/*
 * Form, started for a result, that takes an email address, checks its format with AccountUtil and
 * sends it to AccountApi.resetPassword. A successful response shows a confirmation toast and
 * finishes without setting a result. Any other response is shown on the email field as an account
 * that does not exist, and a network failure as a connection toast.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.sydato.android.R;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.util.AccountUtil;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Forgot password": sends a password reset to the account's email, then goes back to the login.
 */
public class ResetPasswordActivity extends ObservableActivity {

    private static final String KEY_EMAIL = "email";

    private EditText email;

    /**
     * The email passed here only pre-fills the field. The caller's requestCode comes back to it
     * once this screen finishes.
     */
    public static void startForResult(Activity activity, String email, int requestCode) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra(KEY_EMAIL, email);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        email = findViewById(R.id.email);
        // The field is filled only on first creation. After re-creation the EditText restores what
        // the user typed, and filling it again would overwrite that.
        if (savedInstanceState == null) {
            email.setText(getIntent().getStringExtra(KEY_EMAIL));
        }
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.submit).setOnClickListener(v -> resetPassword());
    }

    private void resetPassword() {
        String address = email.getText().toString().trim();
        if (!AccountUtil.validateEmail(address)) {
            email.setError(getString(R.string.BAD_EMAIL_FORMAT));
            return;
        }

        // The address is sent as a raw text/plain request body.
        RequestBody emailPart = RequestBody.create(MediaType.parse("text/plain"), address);
        RetrofitProvider.newBuilderApi(AccountApi.class).resetPassword(emailPart).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ToastUtil.showToastCenter(ResetPasswordActivity.this, R.string.RESET_PASSWORD_SENT);
                    finish();
                } else {
                    email.setError(getString(R.string.ACCOUNT_DOES_NOT_EXIST));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showToastCenter(ResetPasswordActivity.this, R.string.ERROR_CHECK_CONNECTION);
            }
        });
    }
}
