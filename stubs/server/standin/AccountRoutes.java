// Stand-in for the account pages of the app's backend (not served here): a space's SSO login page, setting a temporary password's replacement, the legal and privacy pages the app shows in web views.
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.on;
import static standin.StandInServer.world;
import static standin.World.id;
import static standin.World.obj;
import static standin.World.str;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Reply;

final class AccountRoutes {

    /** Codes the SSO login page handed out, by the user they sign in (ua/v1/login with provider "sso" takes them). */
    static final Map<String, Integer> SSO_CODES = new HashMap<>();

    private AccountRoutes() {}

    static void register() {
        World w = world;

        // --- a space's SSO login page: its form signs a seed user in and redirects to the app with a code
        on("GET", "sso/{space_uid}", r -> html("Log in",
                "<form method=\"post\"><input type=\"hidden\" name=\"redirect_uri\" value=\"" + r.q("redirect_uri") + "\">"
                        + "<input type=\"hidden\" name=\"state\" value=\"" + r.q("state") + "\">"
                        + "<input name=\"email\" type=\"email\"><input name=\"password\" type=\"password\">"
                        + "<button type=\"submit\">Log in</button></form>"));
        on("POST", "sso/{space_uid}", r -> {
            Map<String, String> form = r.form();
            JsonObject u = w.userByEmail(form.get("email"));
            if (u == null || !String.valueOf(form.get("password")).equals(str(u, "password")) || form.get("redirect_uri") == null) {
                return html("Log in", "<p>Incorrect email or password.</p>");
            }
            String code = UUID.randomUUID().toString();
            SSO_CODES.put(code, id(u));
            return new Reply(302, "text/html", null, form.get("redirect_uri") + "?state="
                    + URLEncoder.encode(String.valueOf(form.get("state")), StandardCharsets.UTF_8) + "&code=" + code);
        });

        // --- registration.create_user.CreateUserApi.setPassword: an account signed in with a temporary password
        on("POST", "api/auth/set-password", r -> {
            int user = r.auth();
            JsonObject body = r.json();
            if (str(body, "password") == null || str(body, "password").length() < 6) {
                throw fail(400, 2, "a password of 6+ characters required");
            }
            JsonObject u = w.user(user);
            u.addProperty("password", str(body, "password"));
            u.addProperty("password_change_needed", false);
            for (String k : new String[] {"first_name", "last_name"}) {
                if (str(body, k) != null) {
                    u.addProperty(k, str(body, k));
                }
            }
            return obj("jwt", w.issueToken(user), "user", w.userJson(user));
        });

        // --- legal and privacy pages (registration.LegalUtil, ProfileTermsView, privacy.*)
        on("GET", "legal/terms-of-service", r -> html("Terms of service", "<p>The stand-in's terms of service.</p>"));
        on("GET", "legal/privacy-policy", r -> html("Privacy policy", "<p>The stand-in's privacy policy.</p>"));
        on("GET", "privacy/center", r -> html("Privacy center", "<p>Privacy settings of " + str(w.user(r.auth()), "email") + "</p>"));
        on("GET", "privacy/right-to-erasure", r -> html("Right to erasure",
                "<form method=\"post\"><p>Erase the account " + str(w.user(r.auth()), "email") + "?</p>"
                        + "<button type=\"submit\">Request erasure</button></form>"));
        on("POST", "privacy/right-to-erasure", r -> {
            w.user(r.auth()).addProperty("erasure_requested", true);
            return html("Right to erasure", "<p>Your request was received.</p>");
        });
        on("GET", "privacy/guide-setup/{guide_id}", r -> {
            r.auth();
            return html("Privacy", "<form method=\"post\"><p>May " + str(w.guide(r.pi(1)), "name")
                    + " share your attendee profile?</p><button name=\"consent\" value=\"true\">Yes</button>"
                    + "<button name=\"consent\" value=\"false\">No</button></form>");
        });
        on("POST", "privacy/guide-setup/{guide_id}", r -> {
            JsonObject attendee = w.attendeeRecord(r.pi(1), r.auth());
            if (attendee == null) {
                throw fail(404, 7, "Not an attendee");
            }
            attendee.addProperty("privacy_consent", Boolean.parseBoolean(r.form().get("consent")));
            return html("Privacy", "<p>Thank you.</p>");
        });
    }

    private static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
