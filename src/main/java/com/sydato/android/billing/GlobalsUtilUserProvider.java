/*
 * Reads the signed-in user from the global CURRENT_USER field.
 */
package com.sydato.android.billing;

import androidx.annotation.Nullable;

import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

public class GlobalsUtilUserProvider implements BillingUserProvider {

    @Override
    public boolean isLoggedIn() {
        return GlobalsUtil.CURRENT_USER != null;
    }

    @Nullable
    @Override
    public String getUserId() {
        // The field is read once into a local, so a logout between the check and the call cannot
        // cause a null dereference.
        User user = GlobalsUtil.CURRENT_USER;
        if (user != null) {
            return user.getLegacyUserId();
        }

        return null;
    }
}
