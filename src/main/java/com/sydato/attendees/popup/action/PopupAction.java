package com.sydato.attendees.popup.action;

import com.sydato.attendees.popup.ActionResponseCallback;

/**
 * Has a single method, through which a popup action runs and reports its outcome to an
 * ActionResponseCallback.
 */
public interface PopupAction {
    void run(ActionResponseCallback response);
}
