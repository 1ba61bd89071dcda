/*
 * Immutable bundle of what a session's action footer displays. It is built once with every value
 * and read back through getters, and the work to run on a tap travels with it as an Action.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * What a session's action footer shows: a message with an optional icon, and an action with its colour and
 * whether it can be tapped.
 */
public class RegistrationViewModel {

    /**
     * Work to run when the action is tapped; subclasses supply run.
     */
    public abstract static class Action {
        public abstract void run();
    }

    private final String messageText;
    /**
     * Nullable drawable resource id; null means the message has no icon.
     */
    private final Integer messageDrawableRes;
    private final String actionText;
    /**
     * showAction and allowActionClick are separate flags, so an action can be shown yet not be
     * tappable.
     */
    private final boolean showAction;
    private final int actionColor;
    private final boolean actionAllCaps;
    private final boolean allowActionClick;
    private final Action action;

    public RegistrationViewModel(String messageText,
                                 @Nullable @DrawableRes Integer messageDrawableRes,
                                 String actionText,
                                 boolean showAction,
                                 @ColorInt int actionColor,
                                 boolean actionAllCaps,
                                 boolean allowActionClick,
                                 Action action) {
        this.messageText = messageText;
        this.messageDrawableRes = messageDrawableRes;
        this.actionText = actionText;
        this.showAction = showAction;
        this.actionColor = actionColor;
        this.actionAllCaps = actionAllCaps;
        this.allowActionClick = allowActionClick;
        this.action = action;
    }

    public String getMessageText() {
        return messageText;
    }

    @Nullable
    public Integer getMessageDrawableRes() {
        return messageDrawableRes;
    }

    public String getActionText() {
        return actionText;
    }

    public boolean shouldShowAction() {
        return showAction;
    }

    public int getActionColor() {
        return actionColor;
    }

    public boolean isActionAllCaps() {
        return actionAllCaps;
    }

    public boolean shouldAllowActionClick() {
        return allowActionClick;
    }

    public Action getAction() {
        return action;
    }
}
