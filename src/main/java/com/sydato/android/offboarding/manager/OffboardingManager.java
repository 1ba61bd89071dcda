package com.sydato.android.offboarding.manager;

import android.text.TextUtils;

import com.sydato.android.offboarding.OffboardingApi;
import com.sydato.android.offboarding.OffboardingResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the Guidebook service on each app start whether this app is being offboarded, i.e. its
 * users are to be sent on to another place (the answer's {@code gb_url}). The last answer is kept,
 * so that an offboarded app shows its offboarding even when the service can't be reached.
 */
public class OffboardingManager {

    public interface Listener {
        void startOffboarding(String provider);

        void closeOffboarding();
    }

    public interface Persister {
        String getOffboardingData();

        boolean hasOffboardingData();

        void setOffboardingData(String offboardingData);
    }

    private final OffboardingApi api;
    private final Persister persister;
    private final boolean isEnabled;
    private final Listener listener;

    public OffboardingManager(OffboardingApi api, Persister persister, boolean isEnabled, Listener listener) {
        this.api = api;
        this.persister = persister;
        this.isEnabled = isEnabled;
        this.listener = listener;
    }

    /**
     * The app counts as offboarded only when a non-empty URL is stored; an empty string is the
     * stored "not offboarded" state.
     */
    private boolean isOffboarded() {
        return persister.hasOffboardingData() && !TextUtils.isEmpty(persister.getOffboardingData());
    }

    public void onAppStart() {
        // When disabled, no stored state is shown and the service isn't asked.
        if (!isEnabled) {
            return;
        }

        // The stored state is shown before the request, so an offboarded app still offboards when
        // the service can't be reached.
        final boolean wasOffboarded = isOffboarded();
        if (wasOffboarded) {
            listener.startOffboarding(persister.getOffboardingData());
        }

        api.checkOffboardingStatus().enqueue(new Callback<OffboardingResponse>() {
            @Override
            public void onResponse(Call<OffboardingResponse> call, Response<OffboardingResponse> response) {
                // A response that isn't successful leaves both the stored state and the screen as
                // they are.
                if (!response.isSuccessful()) {
                    return;
                }

                // A missing body counts the same as a missing gb_url.
                String gbUrl = response.body() == null ? null : response.body().getGbUrl();
                // An empty answer clears the stored URL. The screen closes only if it was opened
                // from the stored state above.
                if (TextUtils.isEmpty(gbUrl)) {
                    persister.setOffboardingData("");
                    if (wasOffboarded) {
                        listener.closeOffboarding();
                    }
                } else {
                    persister.setOffboardingData(gbUrl);
                    // A screen already opened from the stored state isn't started again, even when
                    // the URL differs; the new URL is stored for the next start.
                    if (!wasOffboarded) {
                        listener.startOffboarding(gbUrl);
                    }
                }
            }

            @Override
            public void onFailure(Call<OffboardingResponse> call, Throwable t) {
                // Keep the last known state
            }
        });
    }
}
