package com.sydato.permissions;

import com.sydato.models.GBPermission;
import com.sydato.models.PermissionResponse;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The current user's permissions per guide (by product identifier). A listener added for a guide and
 * permission hears the permission's state at once, then each time it changes. The permissions of a guide are
 * asked from the server when the first listener for it is added while a user is signed in.
 */
public class PermissionManager {

    public interface PermissionListener {
        void onPermissionChanged(GBPermission permission, boolean granted);
    }

    private static class Registration {
        final PermissionListener listener;
        final String productIdentifier;
        final GBPermission permission;

        Registration(PermissionListener listener, String productIdentifier, GBPermission permission) {
            this.listener = listener;
            this.productIdentifier = productIdentifier;
            this.permission = permission;
        }
    }

    private static final PermissionManager INSTANCE = new PermissionManager();

    private final Map<String, Set<GBPermission>> permissions = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Set<String> fetching = new HashSet<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPermissionListener(PermissionListener listener, String productIdentifier, GBPermission permission) {
        registrations.add(new Registration(listener, productIdentifier, permission));
        listener.onPermissionChanged(permission, isGranted(productIdentifier, permission));
        if (!permissions.containsKey(productIdentifier)) {
            fetchPermissions(productIdentifier);
        }
    }

    public synchronized void removePermissionListener(PermissionListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    /** Sets the user's permissions in a guide and tells the listeners of each permission that changed. */
    public synchronized void setPermissions(String productIdentifier, Collection<GBPermission> granted) {
        Set<GBPermission> previous = permissions.get(productIdentifier);
        Set<GBPermission> current = granted.isEmpty() ? EnumSet.noneOf(GBPermission.class) : EnumSet.copyOf(granted);
        permissions.put(productIdentifier, current);
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.productIdentifier.equals(productIdentifier)) {
                boolean wasGranted = previous != null && previous.contains(registration.permission);
                boolean isGranted = current.contains(registration.permission);
                if (wasGranted != isGranted) {
                    registration.listener.onPermissionChanged(registration.permission, isGranted);
                }
            }
        }
    }

    private boolean isGranted(String productIdentifier, GBPermission permission) {
        Set<GBPermission> granted = permissions.get(productIdentifier);
        return granted != null && granted.contains(permission);
    }

    private void fetchPermissions(final String productIdentifier) {
        final User user = GlobalsUtil.CURRENT_USER;
        if (user == null || !fetching.add(productIdentifier)) {
            return;
        }
        RetrofitProvider.newBuilderApi(PermissionsApi.class).getPermissions(productIdentifier)
                .enqueue(new Callback<PermissionResponse>() {
                    @Override
                    public void onResponse(Call<PermissionResponse> call, Response<PermissionResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            setPermissions(productIdentifier, response.body().getPermissionsForUserId(user.getId()));
                        }
                        fetched(productIdentifier);
                    }

                    @Override
                    public void onFailure(Call<PermissionResponse> call, Throwable t) {
                        fetched(productIdentifier);
                    }
                });
    }

    private synchronized void fetched(String productIdentifier) {
        fetching.remove(productIdentifier);
    }
}
