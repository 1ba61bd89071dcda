// Stand-in for TrueTime (com.github.instacart:truetime-android, served only by JitPack): now(), which throws until initialised.
package com.instacart.library.truetime;

import java.util.Date;

public class TrueTime {

    /** The NTP-corrected time; nothing initialises TrueTime here, so callers fall back to the device clock. */
    public static Date now() {
        throw new IllegalStateException("You need to call init() on TrueTime at least once.");
    }
}
