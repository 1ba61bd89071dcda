/*
 * Launches space URIs. Validation parses the URI with SpaceUriParser and turns a parse failure
 * into a ValidationException; launching parses it again and picks the target screen. A URI naming
 * a space other than the current one goes to the space switch screen, with the home page when one
 * is given. Otherwise the home screen of the current space opens, again with the home page when
 * one is given.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.router.UriLauncher;

public class SpaceUriLauncher extends UriLauncher<SpaceUri> {

    private final SpaceUriParser parser;

    /**
     * The parsed result is discarded here; only whether parsing throws matters.
     */
    private void assertValidSpaceUri(String uri, Context context) {
        try {
            parser.parse(uri);
        } catch (GBUriParser.ParseException e) {
            throw new ValidationException(uri + " is not a valid space URI!");
        }
    }

    @Override
    protected void validateInternal(String uri, Context context) {
        assertValidSpaceUri(uri, context);
    }

    @Override
    protected Intent getLaunchIntent(SpaceUri launchObject, Context context) {
        // The current space is read before branching, so both branches compare against the same
        // UID and fall back to it.
        String currentSpaceUid = SpacesManager.get().getCurrentSpace().getUid();
        String targetSpaceUid = launchObject.getSpaceUid();
        // hasSpaceUid is checked first so equals is never called on a null target. Example: with
        // current space a1, a URI for space b2 goes to the switch screen, while a URI for space
        // a1, or one with no space, opens home in a1.
        if (launchObject.hasSpaceUid() && !targetSpaceUid.equals(currentSpaceUid)) {
            String homePage = null;
            if (launchObject.getHomePage() != null) {
                homePage = launchObject.getHomePage();
            }
            return homePage != null
                    ? SwitchSpaceActivity.makeIntent(context, targetSpaceUid, homePage)
                    : SwitchSpaceActivity.makeIntent(context, targetSpaceUid);
        } else {
            return launchObject.getHomePage() == null
                ? HomeActivity.makeIntent(context, currentSpaceUid)
                : HomeActivity.makeIntent(context, currentSpaceUid, launchObject.getHomePage());
        }
    }

    @Override
    protected SpaceUri parseLaunchObject(String uri, Context context) {
        return parser.parse(uri);
    }

    /**
     * The parser needs the context, so it is built once per launcher and shared by validation and
     * parsing.
     */
    protected SpaceUriLauncher(Context context, String uri) {
        super(uri);
        parser = new SpaceUriParser(context);
    }

}
