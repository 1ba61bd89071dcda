package com.sydato.android.auth;

import com.sydato.module_common.activity.ObservableActivity;

/**
 * Sign-in through the third-party account a custom-auth space names (custom_auth_social_provider); its login
 * page is the space's custom_auth_extra_data, and it redirects back with a code like an SSO login.
 */
public class ThirdPartyProvider extends NonGatedSsoProvider {

    public ThirdPartyProvider(ObservableActivity activity) {
        super(activity);
    }

    @Override
    protected String getLoginUrl() {
        // The login page comes from custom_auth_extra_data, not the SSO url.
        return getSpace().getCustomAuthExtraData();
    }

    @Override
    public String getProvider() {
        // The provider name comes from the space instead of "sso".
        return getSpace().getCustomAuthSocialProvider();
    }
}
