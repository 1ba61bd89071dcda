/*
 * Popup action that makes the current user publicly visible for a guide by queuing a
 * SetPublicVisibility request. It wraps the request so that LoadingStarted and LoadingFinished
 * events surround it, and it passes the result to an optional callback.
 */
package com.sydato.attendees.popup.action;

import android.content.Context;

import com.sydato.attendees.checkin.UpdatePublicVisibilityRequest;
import com.sydato.attendees.event.LoadingFinished;
import com.sydato.attendees.event.LoadingStarted;
import com.sydato.attendees.popup.ActionResponseCallback;
import com.sydato.models.Attendee;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.RequestQueue;

import org.greenrobot.eventbus.EventBus;

public class UpdatePublicVisibilityAction implements PopupAction {

    private final Context context;
    private final long guideId;

    public UpdatePublicVisibilityAction(Context ctx, long guideId) {
        context = ctx;
        this.guideId = guideId;
    }

    private void setPublicVisibility(final int guideId, final boolean isVisible, final ActionResponseCallback response) {
        // Posted before the request is queued, so loading starts before any result arrives.
        EventBus.getDefault().post(new LoadingStarted());
        RequestQueue.getInstance().queue(new UpdatePublicVisibilityRequest.SetPublicVisibility(context, guideId, isVisible) {
            @Override
            public void onError(ErrorResponse error) {
                // On error the caller is told first, then the base handler updates the visibility
                // state and shows a toast, then loading ends.
                if (response != null) {
                    response.onError(error);
                }
                super.onError(error);
                EventBus.getDefault().post(new LoadingFinished());

            }

            @Override
            public void onSuccess(Attendee newUserInfo) {
                // On success the base handler updates the state and analytics before the caller is
                // told.
                super.onSuccess(newUserInfo);
                if (response != null) {
                    response.onSuccess();
                }
                EventBus.getDefault().post(new LoadingFinished());

            }
        });
    }

    @Override
    public void run(ActionResponseCallback response) {
        // A guide id of zero or less does nothing: no request, no loading events and no callback.
        // The long id is narrowed to int, and visibility is always requested as true.
        if (guideId > 0) {
            setPublicVisibility((int) guideId, true, response);
        }
    }
}
