/*
 * A server response whose payload is the linked UserAccount, read through getData.
 */
package com.sydato.android.model;

import com.sydato.models.ServerResponseImpl;
import com.sydato.models.UserAccount;

public class LinkAccountResponse extends ServerResponseImpl {
    private UserAccount data;

    public UserAccount getData() {
        return data;
    }

}
