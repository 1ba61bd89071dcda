/*
 * Formats user names for display and sorts users and connections by name. Display formatting joins
 * first and last name with a space. When LocaleUtil reports either part as Korean, Japanese or
 * Chinese, it puts the last name first with no space. Both sorts send entries without a usable
 * name to the end and otherwise order by last name, then first name, through
 * LocalAlphabetComparator; they differ in what counts as having a name.
 */
package com.sydato.models.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.models.Connection;
import com.sydato.models.R;
import com.sydato.models.User;
import com.sydato.util.LocalAlphabetComparator;
import com.sydato.util.LocaleUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserUtil {

    /**
     * Delegates to the two-string overload, so user must be non-null.
     */
    public static String getFirstNameForDisplay(User user) {
        return getFirstNameForDisplay(user.getFirstName(), user.getLastName());
    }

    /**
     * Works like getName(String, String), but substitutes the ANONYMOUS_USER string resource as
     * the first name when both parts are empty. For example, "Tom", "Lee" gives "Tom Lee".
     */
    public static String getName(Context context, String firstName, String lastName) {

        // If either first or last is empty, don't use it.
        String firstNameToDisplay = TextUtils.isEmpty(firstName) ? "" : firstName;
        String lastNameToDisplay = TextUtils.isEmpty(lastName) ? "" : lastName;

        if (TextUtils.isEmpty(firstNameToDisplay) && TextUtils.isEmpty(lastNameToDisplay)) {
            //No first name or last name, display Anonymous User
            firstNameToDisplay = context.getString(R.string.ANONYMOUS_USER);
        }
        // Runs after the anonymous substitution, so the resource text itself is also tested.
        if (LocaleUtil.isKoreanOrJapaneseOrChinese(firstNameToDisplay) || LocaleUtil.isKoreanOrJapaneseOrChinese(lastNameToDisplay)) {
            // Kor. Jap. Chn. names (as well as names beginning and ending with any combination) are displayed without a space
            return lastNameToDisplay + firstNameToDisplay;
        }

        return firstNameToDisplay + " " + lastNameToDisplay;
    }

    /**
     * A user counts as named when either the last or the first name is non-empty. Null and
     * nameless users compare equal to each other and sort after every named user. For example,
     * "Kim, Ann" against "Kim, Bob" ties on last name, so the first names decide.
     */
    public static Comparator<User> getUserComparator() {
        final LocalAlphabetComparator localAlphabetComparator = new LocalAlphabetComparator();
        return new Comparator<User>() {
            @Override
            public int compare(User user1, User user2) {

                boolean user1HasName =
                        user1 != null &&
                                (!TextUtils.isEmpty(user1.getLastName()) || !TextUtils.isEmpty(user1.getFirstName()));

                boolean user2HasName =
                        user2 != null &&
                                (!TextUtils.isEmpty(user2.getLastName()) || !TextUtils.isEmpty(user2.getFirstName()));

                if ((!user1HasName) && (!user2HasName)) {
                    return 0;
                }

                //Sort things without a name at the bottom
                if (!user1HasName) {
                    return 1;
                }

                if (!user2HasName) {
                    return -1;
                }

                // Either name may still be null or empty here, since only one of them had to be
                // non-empty; how that compares depends on LocalAlphabetComparator.
                int result = localAlphabetComparator.compare(user1.getLastName(), user2.getLastName());
                if (result == 0) {
                    result = localAlphabetComparator.compare(user1.getFirstName(), user2.getFirstName());
                }

                return result;

            }
        };
    }

    /**
     * Sorts list in place and returns without sorting when context or list is null. Unlike
     * getUserComparator, a connection counts as named only when its resolved user has both last
     * and first names non-empty.
     */
    public static <T extends Connection> void sortConnectionList(Context context, List<T> list, final AbstractConnectionUserFactory connectionUserFactory) {
        if (context == null || list == null) return;

        final LocalAlphabetComparator localAlphabetComparator = new LocalAlphabetComparator();

        Collections.sort(list, new Comparator<Connection>() {
            @Override
            public int compare(Connection user1, Connection user2) {

                // The factory is called once for each check here and again at the lookups below.
                // Those later lookups rely on it returning the same user each time.
                boolean user1HasName =
                        user1 != null &&
                                connectionUserFactory.getConnectionUser(user1) != null &&
                                !TextUtils.isEmpty(connectionUserFactory.getConnectionUser(user1).getLastName()) &&
                                !TextUtils.isEmpty(connectionUserFactory.getConnectionUser(user1).getFirstName());

                boolean user2HasName =
                        user2 != null &&
                                connectionUserFactory.getConnectionUser(user2) != null &&
                                !TextUtils.isEmpty(connectionUserFactory.getConnectionUser(user2).getLastName()) &&
                                !TextUtils.isEmpty(connectionUserFactory.getConnectionUser(user2).getFirstName());

                if ((!user1HasName) && (!user2HasName)) {
                    return 0;
                }

                //Sort things without a name at the bottom
                if (!user1HasName) {
                    return 1;
                }

                if (!user2HasName) {
                    return -1;
                }

                // Both are non-null here, because the name checks above have already passed for
                // both sides.
                User user1User = connectionUserFactory.getConnectionUser(user1);
                User user2User = connectionUserFactory.getConnectionUser(user2);

                int result = localAlphabetComparator.compare(user1User.getLastName(), user2User.getLastName());
                if (result == 0) {
                    result = localAlphabetComparator.compare(user1User.getFirstName(), user2User.getFirstName());
                }

                return result;

            }
        });

    }

    /**
     * Sorts in place with getUserComparator; a null list is left untouched.
     */
    public static <T extends User> void sortUserList(List<T> list) {
        if (list == null) return;
        Collections.sort(list, getUserComparator());

    }


    /**
     * Returns the last name for names LocaleUtil flags as Korean, Japanese or Chinese, and the
     * first name otherwise. For example, "Tom", "Lee" gives "Tom".
     */
    public static String getFirstNameForDisplay(String firstName, String lastName) {
        if (LocaleUtil.isKoreanOrJapaneseOrChinese(firstName) || LocaleUtil.isKoreanOrJapaneseOrChinese(lastName)) {
            // Kor. Jap. Chn. names should show only last name
            return lastName;
        }

        return firstName;
    }

    public static String getName(String firstName, String lastName) {

        // If either first or last is empty, don't use it.
        String firstNameToDisplay = TextUtils.isEmpty(firstName) ? "" : firstName;
        String lastNameToDisplay = TextUtils.isEmpty(lastName) ? "" : lastName;

        // With no Context there is no anonymous fallback, so two empty parts fall through to the
        // joined form and give " ".
        if (LocaleUtil.isKoreanOrJapaneseOrChinese(firstNameToDisplay) || LocaleUtil.isKoreanOrJapaneseOrChinese(lastNameToDisplay)) {
            // Kor. Jap. Chn. names (as well as names beginning and ending with any combination) are displayed without a space
            return lastNameToDisplay + firstNameToDisplay;
        }

        return firstNameToDisplay + " " + lastNameToDisplay;
    }

}
