/*
 * Lets JavaScript in a WebView ask for the attendee registration of the held guide again, which
 * refreshes RegisterUserManager's cached attendee details.
 */
package com.sydato.android.attendance.util;

import android.webkit.JavascriptInterface;

import com.sydato.persistence.guideset.guide.Guide;

public class AttendeeDataInterface {

    private Guide guide;

    public AttendeeDataInterface(Guide guide) {
        this.guide = guide;
    }

    @JavascriptInterface
    public void updateAttendeeData() {
        RegisterUserManager.get().refreshAttendeeCache(guide);
    }
}
