/*
 * Holds, for each GBPermission, the list of user ids that have it; Gson reads and writes this
 * class only through PermissionResponseAdapter, via @JsonAdapter.
 */
package com.sydato.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonAdapter(PermissionResponseAdapter.class)
public class PermissionResponse {

    final Map<GBPermission,List<Integer>> permissionSet;

    public PermissionResponse(Map<GBPermission, List<Integer>> permissionSet) {
        this.permissionSet = permissionSet;
    }

    /**
     * Inverts the map for one user by collecting every permission whose id list contains userId;
     * the int is boxed, so Integer.equals compares values. The result is an empty list when
     * nothing matches, and its order follows the map's iteration order.
     */
    @NonNull
    public List<GBPermission> getPermissionsForUserId(int userId) {
        List<GBPermission> result = new ArrayList<>();
        for (Map.Entry<GBPermission, List<Integer>> entry : permissionSet.entrySet()) {
            if (entry.getValue().contains(userId)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }
}
