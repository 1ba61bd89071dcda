/*
 * Holds the session token as an observable string backed by a Persister, with one process-wide
 * instance reached through getInstance after setInstance. A user counts as logged in only when a
 * non-empty token is held and the CurrentUserStateProvider reports a current user.
 */
package com.sydato.persistence;

import android.text.TextUtils;

import com.sydato.util.SmartObservable;

public class BaseSessionState extends SmartObservable<String> {

    protected static BaseSessionState sessionState;

	private final BaseSessionState.Persister persister;
    private final CurrentUserStateProvider currentUserStateProvider;

	public BaseSessionState(Persister persister, CurrentUserStateProvider currentUserStateProvider) {
		this.persister = persister;
        this.currentUserStateProvider = currentUserStateProvider;
		// Loads the stored token as it is, without adding the prefix or writing it back.
		super.setData(this.persister.getValue());
	}

    public static BaseSessionState getInstance() {
        return sessionState;
    }

    public static void setInstance(BaseSessionState instance) {
        sessionState = instance;
    }

	@Override
	public void clearData() {
		// Storage is cleared before the in-memory value.
		persister.clear();
		super.clearData();
	}

    public boolean isUserLoggedIn() {
        return !TextUtils.isEmpty(getData()) && currentUserStateProvider.hasCurrentUser();
    }

	@Override
	public String getData() {
		return super.getData();
	}

	private static String JWT_PREFIX = "JWT ";

	@Override
	public void setData(String data) {
		// Example: "abc" is stored as "JWT abc", "JWT abc" stays unchanged, and null is persisted
		// as null.
		if (data != null && !data.startsWith(JWT_PREFIX)) {
			// Stored tokens always carry the JWT scheme prefix
			data = JWT_PREFIX + data;
		}
        persister.setValue(data);
        super.setData(data);
	}

    public interface Persister {
        void setValue(String value);
        String getValue();
        void clear();
    }

    public interface CurrentUserStateProvider {

        boolean hasCurrentUser();
    }

}
