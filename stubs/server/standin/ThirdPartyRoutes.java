// Stand-in for hosts outside the app's backend (not reachable here): Twitter's API (the app's twitter4j is pointed here by twitter4j's own configuration) and the guides' RSS feeds.
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.on;
import static standin.StandInServer.world;
import static standin.World.array;
import static standin.World.obj;
import static standin.World.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

final class ThirdPartyRoutes {

    private static final Pattern OAUTH_PARAM = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"");

    /** Request token to the callback the app gave with it; access token to the screen name it signs in. */
    private static final Map<String, String> CALLBACKS = new HashMap<>();
    private static final Map<String, String> SIGNED_IN = new HashMap<>();

    private ThirdPartyRoutes() {}

    static void register() {
        World w = world;

        // --- Twitter: application-only and user (OAuth 1.0a) sign-in
        on("POST", "twitter/oauth2/token", r -> obj("token_type", "bearer", "access_token", "standin-app-token"));
        on("POST", "twitter/oauth/request_token", r -> {
            String token = "request-" + (CALLBACKS.size() + 1);
            // twitter4j sends the callback with the form, other clients in the Authorization header
            CALLBACKS.put(token, oauth(r).getOrDefault("oauth_callback", r.form().getOrDefault("oauth_callback", "oob")));
            return text("oauth_token=" + token + "&oauth_token_secret=request-secret&oauth_callback_confirmed=true");
        });
        // The redirect back to the callback comes at once, with no sign-in or consent page, where
        // Twitter shows the user a page to authorize the app first.
        on("GET", "twitter/oauth/authenticate", r -> {
            String token = r.q("oauth_token");
            if (!CALLBACKS.containsKey(token)) {
                throw fail(401, 89, "Invalid or expired token");
            }
            // the user allows the app: back to the app's callback with the verifier
            return new Reply(302, "text/plain", null,
                    CALLBACKS.get(token) + "?oauth_token=" + token + "&oauth_verifier=verifier-" + token);
        });
        on("POST", "twitter/oauth/access_token", r -> {
            Map<String, String> oauth = oauth(r);
            String token = oauth.get("oauth_token");
            String verifier = oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier") : r.form().get("oauth_verifier");
            if (!CALLBACKS.containsKey(token) || !("verifier-" + token).equals(verifier)) {
                throw fail(401, 89, "Invalid or expired token");
            }
            // Every verified request token signs in the user of the first seeded tweet, whatever
            // account would have approved it on Twitter.
            JsonObject user = w.seed.getAsJsonArray("tweets").get(0).getAsJsonObject().getAsJsonObject("user");
            String access = "access-" + token;
            SIGNED_IN.put(access, str(user, "screen_name"));
            return text("oauth_token=" + access + "&oauth_token_secret=access-secret&user_id=" + user.get("id")
                    + "&screen_name=" + str(user, "screen_name"));
        });

        // --- Twitter: tweets
        on("GET", "twitter/1.1/search/tweets.json", r -> {
            // The query is matched as a plain case-insensitive substring of each tweet's text, so
            // Twitter's search operators are not applied, and search_metadata carries fixed values
            // rather than real ids.
            String q = String.valueOf(r.q("q")).toLowerCase(Locale.ROOT);
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement t : w.seed.getAsJsonArray("tweets")) {
                if (str(t.getAsJsonObject(), "text").toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(t);
                }
            }
            return obj("statuses", array(found), "search_metadata", obj("completed_in", 0.01, "max_id", 0, "since_id", 0,
                    "refresh_url", "", "count", found.size(), "query", r.q("q")));
        });
        on("GET", "twitter/1.1/statuses/user_timeline.json", r -> {
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement t : w.seed.getAsJsonArray("tweets")) {
                if (str(t.getAsJsonObject().getAsJsonObject("user"), "screen_name").equalsIgnoreCase(r.q("screen_name").replaceFirst("^@", ""))) {
                    found.add(t);
                }
            }
            return array(found);
        });
        on("POST", "twitter/1.1/statuses/update.json", r -> {
            String screenName = SIGNED_IN.get(oauth(r).get("oauth_token"));
            if (screenName == null) {
                throw fail(401, 89, "Invalid or expired token");
            }
            JsonObject tweet = w.seed.getAsJsonArray("tweets").get(0).getAsJsonObject().deepCopy();
            tweet.addProperty("id", 2000 + w.seed.getAsJsonArray("tweets").size());
            tweet.addProperty("text", r.form().get("status"));
            w.seed.getAsJsonArray("tweets").add(tweet);
            return tweet;
        });

        // --- RSS feeds of the guides' menu items
        on("GET", "rss/{name}", r -> {
            JsonElement feed = w.seed.getAsJsonObject("rss").get(r.p(1));
            if (feed == null) {
                throw fail(404, 7, "Does not exist");
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>")
                    .append(str(feed.getAsJsonObject(), "title")).append("</title>");
            for (JsonElement item : feed.getAsJsonObject().getAsJsonArray("items")) {
                xml.append("<item>");
                for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) {
                    xml.append('<').append(e.getKey()).append('>').append(escape(e.getValue().getAsString()))
                            .append("</").append(e.getKey()).append('>');
                }
                xml.append("</item>");
            }
            return new Reply(200, "application/rss+xml", xml.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The OAuth 1.0a parameters of the request's Authorization header. */
    private static Map<String, String> oauth(Req r) {
        Map<String, String> params = new HashMap<>();
        // Only the oauth_ parameters of the header are read, and oauth_signature is never checked,
        // whereas Twitter rejects a request whose signature does not match.
        Matcher m = OAUTH_PARAM.matcher(String.valueOf(r.header("Authorization")));
        while (m.find()) {
            params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static Reply text(String body) {
        return new Reply(200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
