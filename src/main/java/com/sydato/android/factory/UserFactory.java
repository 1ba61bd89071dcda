/*
 * Builds a User from a UserProfile by copying its identity, name, contact, image and profile
 * fields and its account list. A null profile yields a new, unpopulated User rather than null.
 */
package com.sydato.android.factory;

import com.sydato.models.User;
import com.sydato.models.UserProfile;

public class UserFactory {

    public static User createUser(UserProfile userProfile) {
        User user = new User();

        if (null != userProfile) {
            user.setId(userProfile.id);
            user.setLegacyUserId(userProfile.idLegacy);
            user.setFirstName(userProfile.firstName);
            user.setLastName(userProfile.lastName);
            user.setAvatar(userProfile.avatar);
            user.setCover(userProfile.cover);
            user.setGender(userProfile.gender);
            user.setEmail(userProfile.email);
            user.setPhoneNumber(userProfile.phoneNumber);
            user.setAppProfile(userProfile.appProfile);

            user.setUserAccountList(null);
            user.setUserAccountList(userProfile.accounts);
        }

        return user;
    }

}
