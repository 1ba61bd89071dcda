/*
 * Contract for a view that shows a user's avatar and name plus an action button whose state and
 * clickability the caller sets, with actions sent to a listener.
 */
package com.sydato.android.view;

import com.sydato.android.model.Action;
import com.sydato.android.model.ActionButtonState;

public interface IPublicUserView {

    void setAvatar(String url, String description, boolean showPhotoIcon);

    void setName(String name);

    void setActionListener(Action.Listener listener);

    void showActionButton(ActionButtonState state, boolean allowClick);

    void hideActionButton();

}
