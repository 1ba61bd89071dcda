package com.sydato.android.controller.urilauncher;

import android.content.Context;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the regex parsers of app uris such as gb://space/[uid]/guide/[id]/[module]. Subclasses append their
 * path patterns to the scheme and host patterns; these open no capturing groups.
 */
public abstract class GBUriParser {

    private final Context context;

    protected GBUriParser(Context context) {
        this.context = context;
    }

    protected abstract String createPatternString();

    /**
     * Matches the app's schemes, e.g. "gb:".
     */
    protected String createSchemePattern() {
        StringBuilder pattern = new StringBuilder("^(?:");
        for (String scheme : GBUriUtil.getSchemes(context)) {
            if (pattern.length() > 4) {
                pattern.append('|');
            }
            pattern.append(Pattern.quote(scheme));
        }
        return pattern.append("):").toString();
    }

    /**
     * Matches the empty authority of app uris; what Uri reads as their host (space, guide, ...) is matched
     * by the path patterns.
     */
    protected String createHostPattern() {
        return "//";
    }

    protected Pattern createPattern() {
        return Pattern.compile(createPatternString());
    }

    protected static MatchResult match(Pattern pattern, String uri) {
        Matcher matcher = pattern.matcher(uri == null ? "" : uri);
        if (!matcher.matches()) {
            throw new ParseException("Could not parse uri: '" + uri + "'");
        }
        return matcher.toMatchResult();
    }

    public static class ParseException extends RuntimeException {
        public ParseException(String message) {
            super(message);
        }
    }
}
