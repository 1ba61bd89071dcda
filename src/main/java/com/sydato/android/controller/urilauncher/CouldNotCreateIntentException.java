/*
 * Unchecked exception that carries a message when an Intent cannot be built.
 */
package com.sydato.android.controller.urilauncher;

public class CouldNotCreateIntentException extends RuntimeException {
    public CouldNotCreateIntentException(String detailMessage) {
        super(detailMessage);
    }
}
