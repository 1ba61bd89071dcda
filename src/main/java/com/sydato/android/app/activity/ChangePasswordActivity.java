/*
 * Form that checks the new password on the device, then sends the current and new password to
 * AccountApi.changePassword. The checks run in order: length first, then the match with the
 * confirmation field, and a request is sent only when both pass. A successful response with a body
 * replaces the session data with the returned JWT, shows a toast and returns RESULT_OK. Any other
 * response is shown as a wrong current password, and a network failure as a connection toast.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.sydato.android.R;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.rest.payload.ChangePasswordBody;
import com.sydato.android.rest.response.GetJwtResponse;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the signed-in account's password (current, new, new again); the session goes on with the new JWT
 * the server issues.
 */
public class ChangePasswordActivity extends ObservableActivity {

    /**
     * The new password is counted as typed, with no trimming: "12345" fails and "123456" passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private EditText currentPassword;
    private EditText newPassword;
    private EditText confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        currentPassword = findViewById(R.id.currentPassword);
        newPassword = findViewById(R.id.newPassword);
        confirmPassword = findViewById(R.id.confirmPassword);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.submit).setOnClickListener(v -> changePassword());
    }

    private void changePassword() {
        String password = newPassword.getText().toString();
        if (password.length() < MIN_PASSWORD_LENGTH) {
            newPassword.setError(getString(R.string.PASSWORD_REQUIREMENTS_TEXT));
            return;
        }
        // Only the new password and its confirmation are compared here; the current password is
        // left for the server to judge.
        if (!password.equals(confirmPassword.getText().toString())) {
            confirmPassword.setError(getString(R.string.PASSWORDS_DO_NOT_MATCH));
            return;
        }

        ChangePasswordBody body = new ChangePasswordBody(currentPassword.getText().toString(), password, true);
        RetrofitProvider.newBuilderApi(AccountApi.class).changePassword(body).enqueue(new Callback<GetJwtResponse>() {
            @Override
            public void onResponse(Call<GetJwtResponse> call, Response<GetJwtResponse> response) {
                // A success code with an empty body falls through to the else branch, so the user
                // sees the incorrect-password error in that case as well.
                if (response.isSuccessful() && response.body() != null) {
                    BaseSessionState.getInstance().setData(response.body().getJwt());
                    ToastUtil.showToastCenter(ChangePasswordActivity.this, R.string.PASSWORD_CHANGED);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    currentPassword.setError(getString(R.string.INCORRECT_PASSWORD));
                }
            }

            @Override
            public void onFailure(Call<GetJwtResponse> call, Throwable t) {
                ToastUtil.showToastCenter(ChangePasswordActivity.this, R.string.ERROR_CHECK_CONNECTION);
            }
        });
    }
}
