/*
 * Parses guide links with one regex: the superclass's scheme and host patterns, followed by
 * optional segments for app id, space, guide short name, guide id and module, then a trailing
 * query. parse matches the uri, and GbUriMatch reads the space, id and module groups by fixed
 * index and the query parameters through Android's Uri. The result is a GuideUri that also keeps
 * the raw string. The fixed indices assume the scheme and host patterns add no capturing groups.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;

import com.sydato.util.Util1;

import java.util.regex.MatchResult;

public class GuideUriParser extends GBUriParser {

    // schemes and hosts are parsed in the super class

    private static final int INDEX_SPACE_UID = 3; // 1 (app id), 2 (wrapping)
    /**
     * Group numbers count every capturing group in createPatternString, so adding or reordering a
     * capturing group in any segment shifts these indices.
     */
    private static final int INDEX_GUIDE_ID = 6; // ..., 4 (guide), 5 (short name)
    private static final int INDEX_MODULES = 7;

    /**
     * Every separator is optional, so each segment may appear with or without a slash before it.
     */
    private static final String PATTERN_OPTIONAL_SEPARATOR = "(?:/)?";

    private static final String PATTERN_APP_ID = "([0-9]+)?";

    /**
     * Group 2 wraps the whole segment and group 3 holds the uid; "space/" with no uid leaves group
     * 3 null.
     */
    private static final String PATTERN_SPACE = "(space/([a-zA-Z0-9]+)?)?"; // 2 (wrapping)
    private static final String PATTERN_GUIDE = "(guide)?"; // 4
    /**
     * Group 6; a missing id leaves the group null, and getGuideId turns that into -1.
     */
    private static final String PATTERN_GUIDE_ID = "([0-9]+)?";
    /**
     * [.[^\\/]] is the union of a literal dot and any character other than a slash, so the short
     * name runs up to the next slash.
     */
    private static final String PATTERN_GUIDE_SHORT_NAME = "(g/[.[^\\/]]+)?"; // 5
    /**
     * Matches letters, digits and hyphens, so names such as consent-view and googleMaps fit.
     */
    private static final String PATTERN_MODULES = "([a-zA-Z0-9-]+)?"; // 7
    /**
     * The query is matched but not captured; GbUriMatch reads the parameters from the parsed Uri
     * instead.
     */
    private static final String PATTERN_PARAMETERS = "(?:\\?.*)?";

    public GuideUriParser(Context context) {
        super(context);
    }

    /**
     * Builds the regex that splits a guide uri into its parts.
     */
    @Override
    protected String createPatternString() {

        // For example, after scheme and host, 12/space/ab1/guide/345/map?x=1 gives app id 12,
        // space ab1, guide id 345 and module map.
        String pattern = "";

        pattern += createSchemePattern();
        pattern += createHostPattern();

        pattern += PATTERN_OPTIONAL_SEPARATOR;
        pattern += PATTERN_APP_ID;

        pattern += PATTERN_OPTIONAL_SEPARATOR;
        pattern += PATTERN_SPACE;

        pattern += PATTERN_OPTIONAL_SEPARATOR;
        pattern += PATTERN_GUIDE;
        pattern += PATTERN_GUIDE_SHORT_NAME;

        pattern += PATTERN_OPTIONAL_SEPARATOR;
        pattern += PATTERN_GUIDE_ID; // 6

        pattern += PATTERN_OPTIONAL_SEPARATOR;
        pattern += PATTERN_MODULES; // 7

        pattern += PATTERN_OPTIONAL_SEPARATOR;
        pattern += PATTERN_PARAMETERS;
        pattern += PATTERN_OPTIONAL_SEPARATOR;

        return pattern;
    }

    /**
     * Returns the module of the uri, or an empty string if the uri cannot be parsed.
     */
    public String getModuleFromUrl(String uri) {
        // A parse failure is logged and becomes an empty string instead of propagating.
        try {
            return parse(uri).module;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses the uri into a GuideUri, or throws a ParseException.
     */
    public GuideUri parse(String uri) {

        final MatchResult matchResult = match(createPattern(), uri); // exception thrown if it fails to match

        final GbUriMatch match = new GbUriMatch(uri, matchResult);

        return new GuideUri(
                match.getSpaceUid(),
                match.getGuideId(),
                match.getModules(),
                match.getParameters(),
                uri
        );
    }

    /**
     * Holds the raw capture groups of one match and converts them when asked.
     */
    private static class GbUriMatch {

        private final String spaceUidString;
        private final String guideIdString;
        private final String moduleString;

        private final Uri uri;

        private GbUriMatch(String uri, MatchResult match) {

            spaceUidString = match.group(INDEX_SPACE_UID);
            guideIdString = match.group(INDEX_GUIDE_ID);
            moduleString = match.group(INDEX_MODULES);

            this.uri = Uri.parse(uri);
        }

        private int getGuideId() {
            // An absent id becomes -1, and a present one goes through Util1.parseId.
            return guideIdString == null ? -1 : Util1.parseId(guideIdString);
        }

        private String getModules() {
            return moduleString;
        }

        /**
         * Builds a new Parameters object on each call. Values come from Uri.getQueryParameter,
         * which decodes them and returns only the first value for a repeated name.
         */
        private GuideUri.Parameters getParameters() {

            final GuideUri.Parameters gbParameters = new GuideUri.Parameters();

            for (String name : Util1.getQueryParameterNames(uri)) {
                gbParameters.put(name, uri.getQueryParameter(name));
            }

            return gbParameters;
        }

        private String getSpaceUid() {
            return spaceUidString;
        }
    }
}
