/*
 * Callback that receives the loaded users once a load has finished.
 */
package com.sydato.attendees;

import com.sydato.models.User;

import java.util.List;

public interface LoadingFinishedListener<T extends User> {
    void onFinished(List<T> users);
}
