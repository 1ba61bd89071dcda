/*
 * Sends registration and waitlist requests for one session through RegistrationApi and turns each
 * reply into calls on the Listener. The constructor hands itself to the listener through
 * onAttachedToInteractor, so the listener's dialogs can resend requests. register and waitlist
 * both post onRegistering, then queue the same kind of RegistrationBody; they differ in one
 * boolean argument and in the callback that reads the reply. Each callback reads a status from the
 * body on a 2xx reply, or from the JSON error body on HTTP 409, and maps it to an outcome;
 * transport failures and other HTTP codes become onUnknownError.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.app.activity.guide.details.session.ConflictingSessionResponse;
import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.android.app.activity.guide.details.session.RegistrationBody;
import com.sydato.android.app.activity.guide.details.session.RegistrationResponse;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LimitedRegistrationInteractor {

    /**
     * Listener interface
     */
    public interface Listener {
        void onAttachedToInteractor(@NonNull LimitedRegistrationInteractor interactor);
        void onRegistering();
        void onRegistrationClosed();
        void onRegistrationNotOpenYet();
        void onRegistrationSuccess(@NonNull MyScheduleItem myScheduleItem);
        void onRegistrationSuccessWithConflictCleared(@NonNull MyScheduleItem myScheduleItem, @NonNull ConflictingSessionResponse conflictingSessionResponse);
        void onUnknownError();
        void onWaitlistSuccess(@NonNull MyScheduleItem myScheduleItem);
        void onWaitlistSuccessWithConflictCleared(@NonNull MyScheduleItem myScheduleItem, @NonNull ConflictingSessionResponse conflictingSessionResponse);
        void showBummerDialog();
        void showConflictDialog(@NonNull ConflictingSessionResponse conflict);
        void showPresetConflictDialog(@NonNull ConflictingSessionResponse conflict);
        void showWaitlistConflictDialog(@NonNull ConflictingSessionResponse conflict);
        void showWaitlistDialog();
    }

    /**
     * Handles replies to register. A 2xx body with status 3 or 5 is a registration, split by
     * whether a conflicting session came back; any other 2xx status calls no listener method.
     * Retrofit leaves body null on non-2xx replies, so 409 details come from errorBody.
     */
    private final Callback<RegistrationResponse> registrationResponseCallback = new Callback<RegistrationResponse>() {
        @Override
        public void onFailure(Call<RegistrationResponse> call, Throwable t) {
            // Network or conversion failure: the stack trace is printed and the outcome reported
            // as an unknown error.
            t.printStackTrace();
            onUnknownError();
        }

        @Override
        public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
            if (response.body() != null) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 3 || response.body().getStatus() == 5) {
                        if (response.body().getConflictingSession() == null) {
                            onRegistrationSuccess(response.body().getMyScheduleItem());
                        } else {
                            onRegistrationSuccessWithConflictCleared(response.body().getMyScheduleItem(), response.body().getConflictingSession());
                        }
                    }
                }
            } else if (response.code() == 409) {
                // The 409 error body is parsed with the shared Gson into the same response type; a
                // null result counts as an unknown error.
                RegistrationResponse registrationResponse = RetrofitProvider.getGson().fromJson(response.errorBody().charStream(), RegistrationResponse.class);
                if (registrationResponse != null) {
                    if (registrationResponse.getStatus() == 2 && registrationResponse.getConflictingSession() != null) {
                        onConflict(registrationResponse.getConflictingSession());
                    } else if (registrationResponse.getStatus() == 1) {
                        if (event.getWaitlist()) {
                            onWaitlistAvailable();
                        } else {
                            onBummer();
                        }
                    } else if (registrationResponse.getStatus() == 8) {
                        onRegistrationClosed();
                    } else if (registrationResponse.getStatus() == 7) {
                        onRegistrationNotOpenYet();
                    } else if (registrationResponse.getStatus() == 0) {
                        onUnknownError();
                    } else if (registrationResponse.getStatus() == 9) {
                        onPresetConflict(registrationResponse.getConflictingSession());
                    } else {
                        onUnknownError();
                    }
                } else {
                    onUnknownError();
                }
            } else {
                onUnknownError();
            }
        }
    };

    /**
     * Handles replies to waitlist. Status 4 or 6 means waitlisted, split by whether a conflicting
     * session came back; status 3 or 5 is still accepted and reported as a registration success.
     */
    private final Callback<RegistrationResponse> waitlistResponseCallback = new Callback<RegistrationResponse>() {
        @Override
        public void onFailure(Call<RegistrationResponse> call, Throwable t) {
            t.printStackTrace();
            onUnknownError();
        }

        @Override
        public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
            if (response.body() != null) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 4 || response.body().getStatus() == 6) {
                        if (response.body().getConflictingSession() == null) {
                            onAddedToWaitlist(response.body().getMyScheduleItem());
                        } else {
                            onAddedToWaitlistWithConflictCleared(response.body().getMyScheduleItem(), response.body().getConflictingSession());
                        }
                    } else if (response.body().getStatus() == 3 || response.body().getStatus() == 5) {
                        if (response.body().getConflictingSession() == null) {
                            onRegistrationSuccess(response.body().getMyScheduleItem());
                        } else {
                            onRegistrationSuccessWithConflictCleared(response.body().getMyScheduleItem(), response.body().getConflictingSession());
                        }
                    }
                }
            } else if (response.code() == 409) {
                // Unlike the register callback, there is no status-1 branch here, so a 409 with
                // status 1 ends as an unknown error. Status 2 with a conflicting session opens the
                // waitlist conflict dialog, whose retry is another waitlist request.
                RegistrationResponse registrationResponse = RetrofitProvider.getGson().fromJson(response.errorBody().charStream(), RegistrationResponse.class);
                if (registrationResponse != null) {
                    if (registrationResponse.getStatus() == 2 && registrationResponse.getConflictingSession() != null) {
                        onWaitlistConflict(registrationResponse.getConflictingSession());
                    } else if (registrationResponse.getStatus() == 8) {
                        onRegistrationClosed();
                    } else if (registrationResponse.getStatus() == 7) {
                        onRegistrationNotOpenYet();
                    } else if (registrationResponse.getStatus() == 0) {
                        onUnknownError();
                    } else if (registrationResponse.getStatus() == 9) {
                        onPresetConflict(registrationResponse.getConflictingSession());
                    } else {
                        onUnknownError();
                    }
                } else {
                    onUnknownError();
                }
            } else {
                onUnknownError();
            }
        }
    };

    /**
     * All set once in the constructor; jwt goes with every request, and productIdentifier and the
     * event id go into each body.
     */
    private final Context context;
    private final Listener listener;

    private final GuideEvent event;
    private final String productIdentifier;
    private final RegistrationApi api;
    private final String jwt;

    public LimitedRegistrationInteractor(
            @NonNull Context context,
            @NonNull RegistrationApi api,
            @NonNull Listener listener,
            @NonNull GuideEvent event,
            @NonNull String productIdentifier,
            @NonNull String jwt) {
        this.context = context;
        this.listener = listener;
        this.event = event;
        this.productIdentifier = productIdentifier;
        this.api = api;
        this.jwt = jwt;

        // Runs last, after every field is assigned, so the listener can use this interactor
        // straight away.
        this.listener.onAttachedToInteractor(this);
    }

    /**
     * Wall-clock milliseconds placed in each request body.
     */
    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * These private wrappers each forward to one listener method, so both callbacks share one name
     * for each outcome.
     */
    private void onAddedToWaitlist(MyScheduleItem myScheduleItem) {
        listener.onWaitlistSuccess(myScheduleItem);
    }

    private void onAddedToWaitlistWithConflictCleared(MyScheduleItem myScheduleItem, ConflictingSessionResponse conflict) {
        listener.onWaitlistSuccessWithConflictCleared(myScheduleItem, conflict);
    }

    private void onBummer() {
        listener.showBummerDialog();
    }

    private void onConflict(@NonNull ConflictingSessionResponse conflict) {
        listener.showConflictDialog(conflict);
    }

    private void onPresetConflict(@NonNull ConflictingSessionResponse conflict) {
        listener.showPresetConflictDialog(conflict);
    }

    private void onRegistrationClosed() {
        listener.onRegistrationClosed();
    }

    private void onRegistrationNotOpenYet() {
        listener.onRegistrationNotOpenYet();
    }

    private void onRegistrationSuccess(MyScheduleItem myScheduleItem) {
        listener.onRegistrationSuccess(myScheduleItem);
    }

    private void onRegistrationSuccessWithConflictCleared(MyScheduleItem myScheduleItem, ConflictingSessionResponse conflict) {
        listener.onRegistrationSuccessWithConflictCleared(myScheduleItem, conflict);
    }

    private void onUnknownError() {
        listener.onUnknownError();
    }

    private void onWaitlistAvailable() {
        listener.showWaitlistDialog();
    }

    private void onWaitlistConflict(@NonNull ConflictingSessionResponse conflict) {
        listener.showWaitlistConflictDialog(conflict);
    }

    /**
     * isConflictCleared is true only when the conflict dialog's retry calls this. onRegistering
     * comes before the request is queued, so the busy state begins whatever the reply.
     */
    public void register(boolean isConflictCleared) {
        listener.onRegistering();
        // The fourth body argument is false here and true in waitlist; apart from that and the
        // callback, the two requests are built alike.
        api.registerForSession(
                new RegistrationBody(
                        productIdentifier,
                        event.getId(),
                        isConflictCleared,
                        false,
                        getCurrentTime()
                ),
                jwt
        ).enqueue(registrationResponseCallback);
    }

    /**
     * Waitlists only when the event is at capacity and has a waitlist, e.g. 40 of 40 with waitlist
     * on. At 39 of 40, or when full without a waitlist, it registers and lets the 409 status pick
     * the dialog.
     */
    public void registerOrWaitlist() {
        if (event.getMaxCapacity().equals(event.getRegisteredAttendees()) && event.getWaitlist()) {
            waitlist(false);
        } else {
            register(false);
        }
    }

    /**
     * isConflictCleared is true only when the waitlist conflict dialog's retry calls this; other
     * callers pass false.
     */
    public void waitlist(boolean isConflictCleared) {
        listener.onRegistering();
        api.registerForSession(
                new RegistrationBody(
                        productIdentifier,
                        event.getId(),
                        isConflictCleared,
                        true,
                        getCurrentTime()
                ),
                jwt
        ).enqueue(waitlistResponseCallback);
    }
}
