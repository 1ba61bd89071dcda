/*
 * Parses space URIs with a regular expression. The pattern is built from the parent's scheme and
 * host patterns, an optional separator, a space segment, a home segment and an end anchor. The
 * first capture group yields the space UID and the second yields the home page name. Both segments
 * are optional, so a bare scheme and host can match with both values null.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;

public class SpaceUriParser extends GBUriParser {

    /**
     * Accepts nothing, a slash, a slash followed by an empty query, or /home with an optional
     * trailing slash and an optional page query. The page value may use letters, digits and
     * underscores. Example: the tail space/ab12/home?page=news captures ab12 and news, while
     * /home?page= leaves the page group null.
     */
    private static final String PATTERN_HOME
            = "(?:|/|/\\?|/home(?:/)?(?:\\?page=([a-zA-Z0-9_]+)?)?)?";
    private static final String PATTERN_END_OF_STRING = "$";
    private static final String PATTERN_OPTIONAL_SEPARATOR = "(?:/)?";
    /**
     * space/ with no UID after it still matches, but leaves the UID group null.
     */
    private static final String PATTERN_SPACE = "(?:space/([a-zA-Z0-9]+)?)?";

    /**
     * Group numbers count the capture groups from left to right across the whole assembled pattern
     * string.
     */
    private static final int INDEX_SPACE_UID = 1;
    private static final int INDEX_HOME_PAGE = 2;

    @Override
    protected String createPatternString() {
        return createSchemePattern() + createHostPattern()
                + PATTERN_OPTIONAL_SEPARATOR + PATTERN_SPACE + PATTERN_HOME + PATTERN_END_OF_STRING;
    }

    public SpaceUri parse(String uri) {
        Pattern pattern = createPattern();
        SpaceUriMatch match = new SpaceUriMatch(match(pattern, uri));
        return new SpaceUri(match.getSpaceUid(), match.getHomePage());
    }

    public SpaceUriParser(Context context) {
        super(context);
    }

    private static class SpaceUriMatch {

        private final String spaceUidString;
        @Nullable
        private final String homePage;

        @Nullable
        String getHomePage() {
            return homePage;
        }

        String getSpaceUid() {
            return spaceUidString;
        }

        private SpaceUriMatch(MatchResult result) {
            spaceUidString = result.group(INDEX_SPACE_UID);
            // A group that took no part in the match returns null, so both fields can end up null.
            if (result.groupCount() > 1) {
                homePage = result.group(INDEX_HOME_PAGE);
            } else {
                homePage = null;
            }
        }

    }
}
