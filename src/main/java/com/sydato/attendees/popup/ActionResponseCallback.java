package com.sydato.attendees.popup;

import com.sydato.models.ErrorResponse;

/**
 * Callback for popup actions, with one success case and two error cases, with and without an
 * ErrorResponse.
 */
public interface ActionResponseCallback {

    void onSuccess();
    void onError();
    void onError(ErrorResponse error);
}
