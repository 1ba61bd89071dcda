/*
 * IOException wrapping the last failure once all retries are used up.
 */
package com.sydato.rest.rest;

import java.io.IOException;

public class TimeoutError extends IOException {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
