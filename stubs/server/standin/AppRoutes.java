// Stand-in for the app's REST backend (not served here): spaces, home, guide details and bundles, device billing, sessions, admin and attendance endpoints.
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.on;
import static standin.StandInServer.root;
import static standin.StandInServer.seed;
import static standin.StandInServer.world;
import static standin.World.array;
import static standin.World.bool;
import static standin.World.id;
import static standin.World.inum;
import static standin.World.num;
import static standin.World.now;
import static standin.World.obj;
import static standin.World.page;
import static standin.World.parseIso;
import static standin.World.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.StandInServer.Handler;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;

final class AppRoutes {

    private AppRoutes() {}

    static void register() {
        World w = world;

        // --- start: compatibility, experiments, offboarding, device billing, deferred download
        on("GET", "api/min-app-version", r -> {
            String code = r.header("GBVersionCode");
            if (code != null && code.matches("\\d+") && Integer.parseInt(code) < seed("min_app_version").getAsInt()) {
                throw fail(400, 2, str(w.seed, "min_app_message"));
            }
            return message("ok");
        });
        on("GET", "service/v5/mobile-apps/{app_uid}/experiments", r -> w.seed.get("experiments"));
        on("GET", "service/v4/offboarding", r -> seed("offboarding"));
        on("POST", "api/device/register", r -> {
            JsonObject body = r.json();
            if (str(body, "device_id") == null && str(body, "app_uid") == null) {
                throw fail(400, 2, "device_id or app_uid required");
            }
            String sdid = "sdid-" + UUID.randomUUID();
            String secret = UUID.randomUUID().toString().replace("-", "");
            w.deviceSecrets.put(sdid, secret);
            return Reply.json(201, obj("sdid", sdid, "sdid_secret", secret));
        });
        on("POST", "api/device/ping-guide", r -> {
            // BillingPingSigner: Base64(HmacSHA256(url + method + body, secret)), no padding; GB-SDID names the secret
            String secret = w.deviceSecrets.get(r.header("GB-SDID"));
            String sign = r.header("GB-PAYLOAD-SIGN");
            if (secret == null || sign == null) {
                throw fail(401, 3, "Unknown device");
            }
            String url = "http://" + r.header("Host") + r.ex.getRequestURI();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getEncoder().withoutPadding().encodeToString(
                    mac.doFinal((url + r.method + r.text()).getBytes(StandardCharsets.UTF_8)));
            if (!expected.equals(sign.replaceAll("=+$", ""))) {
                throw fail(401, 3, "Bad signature");
            }
            JsonObject ping = r.json();
            if (str(ping, "client_ping_id") == null || str(ping, "guide_product_identifier") == null) {
                throw fail(400, 2, "client_ping_id and guide_product_identifier required");
            }
            w.guideByPi(str(ping, "guide_product_identifier"));
            ping.addProperty("sdid", r.header("GB-SDID"));
            w.pings.put(str(ping, "client_ping_id"), ping);
            return obj("client_ping_id", ping.get("client_ping_id"));
        });
        on("POST", "api/fingerprint-device", r -> {
            JsonObject body = r.json();
            w.guide(Integer.parseInt(String.valueOf(str(body, "guide_id"))));
            w.deferredDownloads.put(r.ex.getRemoteAddress().getAddress().getHostAddress(), body);
            return Reply.empty(201);
        });
        on("DELETE", "api/fingerprint-device", r -> {
            JsonObject pending = w.deferredDownloads.remove(r.ex.getRemoteAddress().getAddress().getHostAddress());
            if (pending == null) {
                throw fail(404, 7, "No deferred download");
            }
            return new JsonPrimitive("gb://guide/" + str(pending, "guide_id"));
        });

        // --- spaces and home
        on("GET", "service/v5/spaces/search", r -> {
            String q = String.valueOf(r.q("query")).toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            if (str(w.space, "name").toLowerCase().contains(q) || q.equals("null")) {
                found.add(w.subspace());
            }
            for (JsonElement e : w.seed.getAsJsonArray("other_spaces")) {
                JsonObject other = e.getAsJsonObject();
                if (str(other, "name").toLowerCase().contains(q) || q.equals("null")) {
                    found.add(obj("uid", other.get("uid"), "name", other.get("name"), "icon_image", World.imageSet("space_icon.png")));
                }
            }
            return page(r, found, 20);
        });
        on("GET", "service/v5/spaces/{space_uid}", r -> {
            JsonObject s = space(r.p(1)).deepCopy();
            if (str(s, "sso_url") != null) {
                s.addProperty("sso_url", str(s, "sso_url").replace("{api}", root()));
            }
            s.add("icon_image", World.imageSet("space_icon.png"));
            s.add("sso_login_display_icon", World.imageSet("space_sso.png"));
            if (s.has("theme")) {
                // a theme as the Builder sends it: every color, the palette's where the theme sets none
                JsonObject theme = s.getAsJsonObject("theme");
                w.seed.getAsJsonObject("theme_palette").entrySet().forEach(c -> {
                    if (!theme.has(c.getKey())) {
                        theme.add(c.getKey(), c.getValue());
                    }
                });
            }
            return s;
        });
        on("GET", "api/space-home/{space_uid}", r -> homeFeed(w, r));
        on("GET", "api/space-home/{space_uid}/categories", r -> {
            space(r.p(1));
            List<JsonObject> cats = new ArrayList<>();
            for (JsonElement c : w.seed.getAsJsonArray("categories")) {
                cats.add(category(c.getAsJsonObject()));
            }
            return page(r, cats, homePageSize(20));
        });
        on("GET", "api/space-home/{space_uid}/categories/{category_id}/guides", r -> {
            space(r.p(1));
            int cat = r.pi(2);
            return page(r, w.publicGuides(g -> g.getAsJsonArray("categories").contains(new JsonPrimitive(cat))), homePageSize(10));
        });
        on("GET", "api/space-home/{space_uid}/upcoming-guides", r -> {
            space(r.p(1));
            return page(r, w.publicGuides(g -> str(g, "start_date") != null && parseIso(str(g, "start_date")) > now()), 10);
        });
        on("GET", "api/space-home/{space_uid}/public-guides", r -> {
            space(r.p(1));
            return page(r, w.publicGuides(g -> true), 10);
        });
        on("GET", "api/space-home/{space_uid}/my-guides", r -> {
            space(r.p(1));
            return page(r, myGuides(w, r), 10);
        });
        on("GET", "service/v5/search", r -> {
            if (!"true".equals(r.q("search_all_app_spaces"))) {
                space(r.q("space_uid"));
            }
            String q = String.valueOf(r.q("query")).toLowerCase();
            return page(r, w.publicGuides(g -> (str(g, "name") + " " + str(g, "description_html")).toLowerCase().contains(q)), homePageSize(10));
        });
        // home.GuideApi (interface missing in the app): details by guide id, and passphrase redemption
        on("GET", "api/guides/{guide_id}/details", r -> {
            JsonObject g = w.guide(r.pi(1));
            if (!w.hasAccess(g, r)) {
                return Reply.json(403, w.homeGuide(g));
            }
            return w.homeGuide(g);
        });
        Handler redeem = r -> {
            String phrase = r.q("passphrase") != null ? r.q("passphrase") : str(r.json(), "passphrase");
            for (JsonObject g : w.guides.values()) {
                if (phrase != null && phrase.equalsIgnoreCase(String.valueOf(str(g, "passphrase")))) {
                    List<Integer> granted = w.redeemed.computeIfAbsent(World.requester(r), k -> new ArrayList<>());
                    if (!granted.contains(id(g))) {
                        granted.add(id(g));
                    }
                    return w.homeGuide(g);
                }
            }
            throw fail(400, 2, "Invalid passphrase");
        };
        on("GET", "service/v5/redeem-passphrase", redeem);
        on("POST", "service/v5/redeem-passphrase", redeem);

        // --- guide content: version, manifest, files, bundle zip, inbox messages
        on("GET", "service/v2/guides/{pi}/version", r -> {
            JsonObject g = w.guideByPi(r.p(1));
            return obj("bundleVersion", g.get("bundle_version"), "guideVersion", g.get("guide_version"));
        });
        on("GET", "service/v5/guides/{pi}/bundle", r -> {
            JsonObject g = downloadable(w, r);
            return new Reply(200, "application/zip", Bundle.zip(w, id(g)));
        });
        on("GET", "service/v5/guides/{pi}/bundle/{filename}", r -> {
            JsonObject g = downloadable(w, r);
            byte[] file = Bundle.files(w, id(g)).get(r.p(2));
            if (file == null) {
                throw fail(404, 7, "No such file");
            }
            return new Reply(200, r.p(2).endsWith(".json") ? "application/json" : "application/octet-stream", file);
        });
        on("GET", "service/v2/guides/{pi}/messages", r -> {
            int guide = id(w.guideByPi(r.p(1)));
            int inbox = Integer.parseInt(String.valueOf(r.q("inbox_id")));
            long min = r.q("min_id") == null ? -1 : Long.parseLong(r.q("min_id"));
            return array(w.messages.stream()
                    .filter(m -> inum(m, "guide") == guide && inum(m, "inbox_id") == inbox && num(m, "id") > min)
                    .map(m -> {
                        JsonObject o = m.deepCopy();
                        o.remove("guide");
                        o.addProperty("guide_id", guide);
                        o.addProperty("has_read", false);
                        return o;
                    }).toList());
        });
        on("POST", "service/v2/guides/{pi}/messages", r -> {
            int guide = id(admin(w, r, id(w.guideByPi(r.p(1)))));
            Map<String, String> f = r.form();
            if (f.get("inbox_id") == null || f.get("title") == null || f.get("text") == null) {
                throw fail(400, 2, "inbox_id, title and text required");
            }
            JsonObject u = w.user(r.auth());
            JsonObject m = obj("id", w.newId(), "guide", guide, "inbox_id", Integer.parseInt(f.get("inbox_id")), "title", f.get("title"),
                    "text", f.get("text"), "post_date", World.iso(now()).replace('T', ' '), "author_name", str(u, "first_name") + " " + str(u, "last_name"));
            w.messages.add(m);
            return m;
        });
        on("GET", "service/v2/guides/{pi}/permissions", r -> {
            // each permission with the users holding it in the guide: its admins hold them all
            r.auth();
            JsonArray admins = w.guideByPi(r.p(1)).getAsJsonArray("admins");
            JsonObject out = new JsonObject();
            for (String permission : new String[] {"MOBILE_ADMIN", "MOBILE_ADMIN_EDIT_SESSIONS", "MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE",
                    "GUIDE_PUBLISH", "GUIDE_MESSAGE_USERS", "GUIDE_VERIFY_ATTENDEE"}) {
                out.add(permission, admins.deepCopy());
            }
            return out;
        });
        on("GET", "service/v2/guides/{pi}/ratings", r -> ratings(w, id(w.guideByPi(r.p(1))), r.q("objID"), r.q("type")));
        on("POST", "service/v2/guides/{pi}/rate", r -> {
            int guide = id(w.guideByPi(r.p(1)));
            Map<String, String> f = r.form();
            int rating = Integer.parseInt(f.getOrDefault("rating", "0"));
            if (rating < 1 || rating > 5 || f.get("objID") == null) {
                throw fail(400, 2, "rating 1-5 and objID required");
            }
            String rater = World.requester(r);
            w.ratings.removeIf(x -> rater.equals(str(x, "rater")) && inum(x, "guide") == guide
                    && f.get("objID").equals(str(x, "objID")) && String.valueOf(f.get("type")).equals(str(x, "type")));
            w.ratings.add(obj("rater", rater, "guide", guide, "objID", f.get("objID"), "type", String.valueOf(f.get("type")), "rating", rating));
            return ratings(w, guide, f.get("objID"), f.get("type"));
        });

        // --- attendance: access checks, registration of users, magic links, passwords
        on("POST", "api/guides/{guide_id}/validate-attendee", r -> {
            JsonObject g = w.guide(r.pi(1));
            if (!bool(g, "login_required") && !bool(g, "invite_only")) {
                return message("ok");
            }
            int user = r.auth();
            if (w.attendeeRecord(id(g), user) == null && !w.isAdmin(id(g), user) && !w.hasAccess(g, r)) {
                throw fail(404, 7, "Not an attendee");
            }
            return message("ok");
        });
        on("POST", "service/v2/register-user", r -> {
            JsonObject body = r.json();
            String email = str(body, "email");
            if (email == null && body.has("guide_id")) {
                // RegisterUserManager: the signed-in user becomes an attendee of the guide
                int guide = id(w.guide(inum(body, "guide_id")));
                int user = r.auth();
                if (!w.hasAccess(w.guide(guide), r)) {
                    throw fail(403, 8, "No permission"); // an invite-only guide the user is not (or no longer) invited to
                }
                JsonObject a = w.attendeeRecord(guide, user);
                if (a == null) {
                    a = SocialRoutes.addAttendee(w, guide, user, false);
                }
                return obj("attendee_id", a.get("attendee_id"), "import_id", a.get("qr_badge"), "qr_badge", a.get("qr_badge"),
                        "privacy_consent", a.get("privacy_consent"), "guide_privacy_prompt", bool(w.edited(w.guide(guide)), "privacy_prompt"));
            }
            if (email == null || !email.contains("@")) {
                throw fail(400, 2, "email required");
            }
            JsonObject u = w.userByEmail(email);
            if (u == null) {
                u = SocialRoutes.newUser(w, email, str(body, "password"), str(body, "first_name"), str(body, "last_name"));
            }
            if (body.has("guide_id") && w.attendeeRecord(inum(body, "guide_id"), id(u)) == null) {
                SocialRoutes.addAttendee(w, w.guide(inum(body, "guide_id")).get("id").getAsInt(), id(u), false);
            }
            return Reply.json(201, obj("jwt", w.issueToken(id(u)), "user", w.userJson(id(u))));
        });

        // --- limited registration and capacity
        on("POST", "service/v3/register-for-session", r -> {
            JsonObject out = register(w, r.auth(), r.json());
            int status = inum(out, "status_code");
            return Reply.json(status >= 3 && status <= 6 ? 200 : 409, out); // not registered nor waitlisted: 409, the status in the body
        });
        on("GET", "ua/v2/limited_event/{event_id}", r -> limited(w, w.session(r.pl(1)), r.user()));
        on("GET", "ua/v2/schedule_connections", r -> {
            int user = r.auth();
            int guide = Integer.parseInt(String.valueOf(r.q("guide")));
            return obj("objects", array(w.rows(guide, "guidebook_event").stream().filter(AppRoutes::isLimited)
                    .map(e -> limited(w, w.session(num(e, "id")), user)).toList()));
        });

        // --- test hook: a guide's metadata and rows back as the seed has them (after a test's admin edits)
        on("POST", "standin/guides/{id}/reset", r -> {
            w.loadGuide(w.dir.resolve("guides").resolve(r.pi(1) + ".json"));
            return Reply.empty(204);
        });

        // --- test hook: the organiser takes a user off a guide (its attendee and its invitation), as on the web
        on("DELETE", "standin/guides/{id}/attendees/{user_id}", r -> {
            JsonObject g = w.guide(r.pi(1));
            int user = r.pi(2);
            w.attendees.removeIf(a -> inum(a, "guide") == id(g) && inum(a, "user") == user);
            if (g.has("invited")) {
                g.getAsJsonArray("invited").remove(new JsonPrimitive(user));
            }
            return Reply.empty(204);
        });

        // --- test hooks: the usage pings received; the registered devices forgotten, as a purge of the server's device records
        on("GET", "standin/pings", r -> array(new ArrayList<>(w.pings.values())));
        on("DELETE", "standin/devices", r -> {
            w.deviceSecrets.clear();
            return Reply.empty(204);
        });

        // --- admin: publish status, locations, sessions
        on("GET", "api/guides/{id}", r -> {
            JsonObject g = admin(w, r, r.pi(1));
            return obj("id", g.get("id"), "status", g.get("publish_status"), "service_level", g.get("service_level"));
        });
        on("POST", "api/guides/{id}/publish", r -> {
            JsonObject g = admin(w, r, r.pi(1));
            g.addProperty("publish_status", "Published");
            w.touch(id(g));
            return message("published");
        });
        on("GET", "api/locations", r -> {
            int guide = id(admin(w, r, Integer.parseInt(String.valueOf(r.q("guide")))));
            String search = r.q("search") == null ? "" : r.q("search").toLowerCase();
            return page(r, w.rows(guide, "guidebook_location").stream()
                    .filter(l -> str(l, "name").toLowerCase().contains(search))
                    .map(l -> location(w, guide, l)).toList(), 20);
        });
        on("GET", "api/locations/{id}", r -> {
            for (int guide : w.guides.keySet()) {
                for (JsonObject l : w.rows(guide, "guidebook_location")) {
                    if (inum(l, "id") == r.pi(1)) {
                        admin(w, r, guide);
                        return location(w, guide, l);
                    }
                }
            }
            throw fail(404, 7, "Does not exist");
        });
        on("GET", "api/sessions", r -> {
            int guide = id(admin(w, r, Integer.parseInt(String.valueOf(r.q("guide")))));
            String search = r.q("search") == null ? "" : r.q("search").toLowerCase();
            // a day (the app's session list: yyyy-MM-dd) or a time
            long min = r.q("min_start_time") == null ? Long.MIN_VALUE : parseIso((r.q("min_start_time") + "T00:00:00").substring(0, 19));
            long max = r.q("max_start_time") == null ? Long.MAX_VALUE : parseIso((r.q("max_start_time") + "T00:00:00").substring(0, 19));
            return page(r, w.rows(guide, "guidebook_event").stream()
                    .filter(e -> str(e, "name").toLowerCase().contains(search))
                    .filter(e -> parseIso(str(e, "startTime")) >= min && parseIso(str(e, "startTime")) <= max)
                    .sorted((a, b) -> str(a, "startTime").compareTo(str(b, "startTime")) != 0
                            ? str(a, "startTime").compareTo(str(b, "startTime")) : Integer.compare(id(a), id(b)))
                    .map(e -> adminSession(w, guide, e)).toList(), 20);
        });
        on("PATCH", "api/sessions/{id}", r -> {
            JsonObject e = w.session(r.pl(1));
            int guide = inum(e, "guide_id");
            admin(w, r, guide);
            JsonObject s = r.json();
            if (s.has("name") && s.get("name").isJsonObject()) {
                e.addProperty("name", translated(s.getAsJsonObject("name")));
            }
            if (s.has("description_html") && s.get("description_html").isJsonObject()) {
                e.addProperty("description", translated(s.getAsJsonObject("description_html")));
            }
            if (s.has("start_time") && !s.get("start_time").isJsonNull()) {
                e.addProperty("startTime", dbTime(w, guide, s.get("start_time").getAsString()));
            }
            if (s.has("end_time") && !s.get("end_time").isJsonNull()) {
                e.addProperty("endTime", dbTime(w, guide, s.get("end_time").getAsString()));
            }
            if (s.has("all_day") && !s.get("all_day").isJsonNull()) {
                e.addProperty("allday", s.get("all_day").getAsBoolean() ? 1 : 0);
            }
            if (s.has("locations") && s.get("locations").isJsonArray()) {
                List<String> ids = new ArrayList<>();
                s.getAsJsonArray("locations").forEach(l -> ids.add(l.getAsString()));
                e.addProperty("locations", String.join("|", ids));
            }
            e.addProperty("last_updated", World.iso(now()).replace('T', ' '));
            w.guide(guide).addProperty("publish_status", "Updates Pending");
            w.touch(guide);
            return adminSession(w, guide, e);
        });
        on("DELETE", "api/sessions/{id}", r -> {
            JsonObject e = w.session(r.pl(1));
            int guide = inum(e, "guide_id");
            admin(w, r, guide);
            w.rows(guide, "guidebook_event").remove(e);
            w.guide(guide).addProperty("publish_status", "Updates Pending");
            w.touch(guide);
            return Reply.empty(204);
        });

        // --- session attendance verification (admins of the guide)
        String av = "service/v5/guides/{pi}/attendance-verifications";
        on("GET", av + "/session-capacity/{session_id}", r -> {
            JsonObject g = verifier(w, r);
            return capacity(w, w.session(r.pl(2)), id(g));
        });
        on("POST", av + "/check-and-create-attendance", r -> {
            JsonObject g = verifier(w, r);
            JsonObject body = r.json();
            JsonObject session = w.session(num(body, "session"));
            JsonObject attendee = null;
            for (JsonObject a : w.attendees) {
                if (inum(a, "guide") == id(g) && (str(a, "qr_badge") != null && badgeMatches(str(a, "qr_badge"), str(body, "qr_badge"))
                        || str(body, "email") != null && w.user(inum(a, "user")).get("email").getAsString().equalsIgnoreCase(str(body, "email")))) {
                    attendee = a;
                }
            }
            if (attendee == null) {
                throw fail(404, 9, "No such attendee");
            }
            return verify(w, id(g), session, inum(attendee, "user"), false);
        });
        on("POST", av, r -> {
            JsonObject g = verifier(w, r);
            JsonObject body = r.json();
            JsonObject session = w.session(num(body, "session"));
            int user = body.has("user_id") ? inum(body, "user_id") : attendeeUser(w, id(g), inum(body, "attendee"));
            return verify(w, id(g), session, user, true);
        });
        on("GET", av, r -> {
            JsonObject g = verifier(w, r);
            long session = Long.parseLong(String.valueOf(r.q("session")));
            String search = r.q("search") == null ? "" : r.q("search").toLowerCase();
            return page(r, w.verifications.stream()
                    .filter(v -> num(v, "session") == session && inum(v, "guide") == id(g))
                    .filter(v -> (str(v.getAsJsonObject("attendee"), "first_name") + " " + str(v.getAsJsonObject("attendee"), "last_name"))
                            .toLowerCase().contains(search))
                    .sorted((a, b) -> Long.compare(num(b, "last_verification_action_timestamp"),
                            num(a, "last_verification_action_timestamp")))
                    .toList(), 20);
        });
        on("DELETE", av + "/{id}", r -> {
            JsonObject g = verifier(w, r);
            JsonObject v = w.verifications.stream().filter(x -> num(x, "id") == r.pl(2)).findFirst()
                    .orElseThrow(() -> fail(404, 7, "Does not exist"));
            v.addProperty("verification_state", "UNVERIFIED");
            v.addProperty("verification_method", r.q("method"));
            v.addProperty("last_verification_action_timestamp", now());
            return obj("id", v.get("id"), "verification_state", "UNVERIFIED", "session_capacity", capacity(w, w.session(num(v, "session")), id(g)));
        });
        on("POST", "api/enrich-qr-attendee", r -> {
            int me = r.auth();
            String badge = str(r.json(), "qr_badge");
            // a badge's QR code names the attendee by import id (f=..&l=..&i=..&ii=<import id>), or is the import id
            Matcher importId = Pattern.compile("(?:^|&)ii=([^&]*)").matcher(String.valueOf(badge));
            String id = importId.find() ? URLDecoder.decode(importId.group(1), StandardCharsets.UTF_8) : badge;
            for (JsonObject a : w.attendees) {
                if (id != null && id.equals(str(a, "qr_badge"))) {
                    int user = inum(a, "user");
                    JsonObject u = w.user(user);
                    JsonObject inv = SocialRoutes.pendingInvitation(w, me, user);
                    return obj("legacy_user_id", u.get("user_id"), "attendee_id", a.get("attendee_id"), "account_id", user,
                            "first_name", u.get("first_name"), "last_name", u.get("last_name"), "avatar", World.media("avatar_" + user + ".png"),
                            "connection_state", SocialRoutes.connectionsOf(w, me).contains(user) ? "CONNECTED" : inv == null ? "NOT_CONNECTED"
                                    : inum(inv, "inviter") == me ? "INVITE_SENT" : "INVITE_RECEIVED",
                            "invitation_id", inv == null ? null : inv.get("id"), "import_id", a.get("qr_badge"));
                }
            }
            throw fail(404, 9, "Unknown badge");
        });
    }

    static JsonObject message(String text) {
        return obj("message", text);
    }

    /** The seed space, or one of the other spaces (found by search, switched to). */
    private static JsonObject space(String uid) {
        if (str(world.space, "uid").equals(uid)) {
            return world.space;
        }
        for (JsonElement e : world.seed.getAsJsonArray("other_spaces")) {
            if (str(e.getAsJsonObject(), "uid").equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        throw fail(404, 7, "No such space");
    }

    /** test hook: the seed's "home_page_size" pages the home's lists (categories, a category's guides, search) by that many. */
    private static int homePageSize(int size) {
        JsonElement seeded = seed("home_page_size");
        return seeded == null ? size : seeded.getAsInt();
    }

    private static JsonObject category(JsonObject c) {
        JsonObject out = c.deepCopy();
        out.addProperty("icon", World.media("category_" + id(c) + ".png"));
        out.addProperty("tintable", true);
        out.addProperty("detail_url", root() + "api/space-home/" + str(world.space, "uid") + "/categories/" + id(c) + "/guides/");
        return out;
    }

    private static List<JsonObject> myGuides(World w, Req r) {
        Integer user = r.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : w.guides.values()) {
            boolean mine = user != null && (w.attendeeRecord(id(g), user) != null || w.isAdmin(id(g), user))
                    || bool(g, "invite_only") && w.hasAccess(g, r);
            if (mine) {
                out.add(w.homeGuide(g));
            }
        }
        return out;
    }

    /** space-home: the cards of HomeTypeAdapterFactoryFactory's card types, computed for the requester. */
    private static JsonArray homeFeed(World w, Req r) {
        String uid = str(space(r.p(1)), "uid");
        String base = root() + "api/space-home/" + uid + "/";
        JsonArray cards = new JsonArray();
        List<JsonObject> mine = myGuides(w, r);
        if (!mine.isEmpty()) {
            cards.add(card("my_guides", mine, base + "my-guides/"));
        }
        for (JsonObject g : w.guides.values()) {
            if (bool(g, "featured") && !bool(g, "invite_only")) {
                cards.add(obj("card_type", "featured_guide", "guide", w.homeGuide(g)));
            }
        }
        List<JsonObject> now = w.publicGuides(g -> str(g, "start_date") != null && parseIso(str(g, "start_date")) <= now()
                && parseIso(str(g, "end_date")) >= now());
        if (!now.isEmpty()) {
            cards.add(card("happening_now_guides", now, null));
        }
        if (r.q("latitude") != null && r.q("longitude") != null) {
            double lat = Double.parseDouble(r.q("latitude")), lon = Double.parseDouble(r.q("longitude"));
            List<JsonObject> near = w.publicGuides(g -> km(lat, lon, g.getAsJsonObject("venue")) < 50);
            if (!near.isEmpty()) {
                cards.add(card("nearby_guides", near, null));
            }
        } else if (bool(w.space, "nearby_guides_enabled")) {
            cards.add(card("request_location_access", null, null));
        }
        JsonObject cats = card("categories", null, base + "categories/");
        JsonArray list = new JsonArray();
        w.seed.getAsJsonArray("categories").forEach(c -> list.add(category(c.getAsJsonObject())));
        cats.add("categories", list);
        cards.add(cats);
        List<JsonObject> upcoming = w.publicGuides(g -> str(g, "start_date") != null && parseIso(str(g, "start_date")) > now());
        if (!upcoming.isEmpty()) {
            cards.add(card("upcoming_guides", upcoming, base + "upcoming-guides/"));
        }
        cards.add(card("public_guides", w.publicGuides(g -> true), base + "public-guides/"));
        if (w.guides.values().stream().anyMatch(g -> str(g, "passphrase") != null)) {
            cards.add(card("passphrase", null, null));
        }
        if (r.user() == null) {
            cards.add(card("create_or_log_in_to_account", null, null));
        }
        return cards;
    }

    private static JsonObject card(String type, List<JsonObject> guides, String detailUrl) {
        JsonObject c = obj("card_type", type);
        if (guides != null) {
            c.add("guides", array(guides));
        }
        if (detailUrl != null) {
            c.addProperty("detail_url", detailUrl);
        }
        return c;
    }

    private static double km(double lat, double lon, JsonObject venue) {
        double dLat = Math.toRadians(venue.get("latitude").getAsDouble() - lat);
        double dLon = Math.toRadians(venue.get("longitude").getAsDouble() - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(venue.get("latitude").getAsDouble())) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /** A guide whose bundle the requester may fetch: invite-only needs access (403), login-required a token (401). */
    private static JsonObject downloadable(World w, Req r) {
        JsonObject g = w.guideByPi(r.p(1));
        if (bool(g, "login_required")) {
            r.auth();
        }
        if (!w.hasAccess(g, r)) {
            throw fail(403, 8, "No permission");
        }
        return g;
    }

    private static JsonObject ratings(World w, int guide, String objId, String type) {
        List<JsonObject> found = w.ratings.stream().filter(x -> inum(x, "guide") == guide
                && String.valueOf(objId).equals(str(x, "objID")) && String.valueOf(type).equals(str(x, "type"))).toList();
        return obj("num_ratings", found.size(), "sum", found.stream().mapToInt(x -> inum(x, "rating")).sum());
    }

    // --- limited registration

    private static boolean isLimited(JsonObject e) {
        return e.has("max_capacity") && !e.get("max_capacity").isJsonNull();
    }

    /** EventLimitedSync: capacity, registered count, waitlist, and the caller's connections registered for it. */
    static JsonObject limited(World w, JsonObject e, Integer user) {
        long id = num(e, "id");
        JsonArray friends = new JsonArray();
        if (user != null) {
            for (int c : SocialRoutes.connectionsOf(w, user)) {
                if (w.registered.getOrDefault(id, List.of()).contains(c)) {
                    friends.add(w.user(c).get("user_id"));
                }
            }
        }
        return obj("id", id, "max_capacity", isLimited(e) ? e.get("max_capacity") : null, "registered_users",
                w.registered.getOrDefault(id, List.of()).size(), "require_login", bool(e, "require_login"), "waitlist", bool(e, "waitlist"),
                "connections_attending_event", friends);
    }

    /** register-for-session: RegistrationResponse status codes 1 full, 2 conflict, 3 registered, 4 waitlisted, 5/6 already, 7 not started. */
    private static JsonObject register(World w, int user, JsonObject body) {
        JsonObject e = w.session(num(body, "session_id"));
        long id = num(e, "id");
        int guide = inum(e, "guide_id");
        JsonObject out = new JsonObject();
        List<Integer> reg = w.registered.computeIfAbsent(id, k -> new ArrayList<>());
        List<Integer> wait = w.waitlisted.computeIfAbsent(id, k -> new ArrayList<>());
        int status;
        if (!isLimited(e)) {
            throw fail(400, 2, "Session has no limited registration");
        } else if (reg.contains(user)) {
            status = 5;
        } else if (wait.contains(user)) {
            status = 6;
        } else if (str(e, "registration_start_date") != null && parseIso(str(e, "registration_start_date")) > now()) {
            status = 7;
        } else {
            JsonObject conflict = null;
            for (Map.Entry<Long, List<Integer>> other : w.registered.entrySet()) {
                JsonObject o = other.getKey() == id ? null : w.session(other.getKey());
                if (o != null && other.getValue().contains(user) && str(o, "startTime").compareTo(str(e, "endTime")) < 0
                        && str(e, "startTime").compareTo(str(o, "endTime")) < 0) {
                    conflict = o;
                }
            }
            if (conflict != null && !bool(body, "clear_conflicts")) {
                status = 2;
                out.add("conflicting_session", obj("id", conflict.get("id"), "name", conflict.get("name")));
            } else {
                if (conflict != null) {
                    unregister(w, user, num(conflict, "id"));
                    out.add("conflicting_session", obj("id", conflict.get("id"), "name", conflict.get("name"))); // the one given up
                }
                if (reg.size() < inum(e, "max_capacity")) {
                    reg.add(user);
                    status = 3;
                } else if (bool(e, "waitlist") && bool(body, "request_waitlist")) {
                    wait.add(user);
                    status = 4;
                } else {
                    status = 1;
                }
            }
        }
        out.addProperty("status_code", status);
        if (status >= 3 && status <= 6) {
            out.add("gears_schedule_item", SocialRoutes.scheduleItem(w, user, guide, id, reg.contains(user) ? 1 : 2));
        }
        return out;
    }

    /** Frees the user's seat (or waitlist place); the first waitlisted user moves up. */
    static void unregister(World w, int user, long session) {
        JsonObject e = w.session(session);
        List<Integer> reg = w.registered.getOrDefault(session, new ArrayList<>());
        List<Integer> wait = w.waitlisted.getOrDefault(session, new ArrayList<>());
        boolean freed = reg.remove((Integer) user);
        wait.remove((Integer) user);
        SocialRoutes.scheduleItem(w, user, inum(e, "guide_id"), session, 3);
        if (freed && !wait.isEmpty() && reg.size() < inum(e, "max_capacity")) {
            int next = wait.remove(0);
            reg.add(next);
            SocialRoutes.scheduleItem(w, next, inum(e, "guide_id"), session, 1);
        }
    }

    // --- admin

    private static JsonObject admin(World w, Req r, int guide) {
        int user = r.auth();
        JsonObject g = w.guide(guide);
        if (!w.isAdmin(guide, user)) {
            throw fail(403, 8, "No permission");
        }
        return g;
    }

    private static JsonObject verifier(World w, Req r) {
        return admin(w, r, id(w.guideByPi(r.p(1))));
    }

    private static String translated(JsonObject field) {
        return field.has("en-US") ? field.get("en-US").getAsString() : field.entrySet().iterator().next().getValue().getAsString();
    }

    private static JsonObject tf(String text) {
        return obj("en-US", text);
    }

    /** An instant ("2030-06-10T07:00:00.000000+0000", or +00:00, Z) -> the guide.db form of the guide's local time "2030-06-10 09:00:00". */
    private static String dbTime(World w, int guide, String iso) {
        return OffsetDateTime.parse(iso.replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2"))
                .atZoneSameInstant(ZoneId.of(str(w.guide(guide), "timezone"))).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The guide's local time (guide db) as the instant it is there, as the builder gives it: "2030-06-10T07:00:00.000000+0000" (UTC). */
    private static String instant(World w, int guide, String local) {
        return LocalDateTime.parse(local.replace(' ', 'T')).atZone(ZoneId.of(str(w.guide(guide), "timezone"))).withZoneSameInstant(ZoneOffset.UTC)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ"));
    }

    private static JsonObject adminSession(World w, int guide, JsonObject e) {
        JsonArray locations = new JsonArray();
        for (String l : String.valueOf(str(e, "locations")).split("[,|]")) {
            if (l.trim().matches("\\d+")) {
                locations.add(Integer.parseInt(l.trim()));
            }
        }
        return obj("id", e.get("id"), "guide", guide, "name", tf(str(e, "name")), "description_html", tf(str(e, "description")),
                "start_time", instant(w, guide, str(e, "startTime")), "end_time", instant(w, guide, str(e, "endTime")), "all_day", bool(e, "allday"),
                "locations", locations, "url", root() + "api/sessions/" + num(e, "id") + "/", "uuid",
                "session-" + num(e, "id"), "created_at", "2030-01-01T00:00:00", "last_updated",
                str(e, "last_updated") == null ? "2030-01-01T00:00:00" : str(e, "last_updated").replace(' ', 'T'));
    }

    private static JsonObject location(World w, int guide, JsonObject l) {
        String id = l.get("id").getAsString();
        long sessions = w.rows(guide, "guidebook_event").stream()
                .filter(e -> List.of(String.valueOf(str(e, "locations")).split("[,|]")).contains(id)).count();
        JsonObject venue = w.guide(guide).getAsJsonObject("venue");
        return obj("id", l.get("id"), "guide", guide, "name", tf(str(l, "name")), "description", tf(String.valueOf(str(l, "description"))),
                "location_type", l.get("locType"), "latitude", l.get("latitude"), "longitude", l.get("longitude"), "session_count", sessions,
                "item_count", sessions, "address", obj("street", venue.get("street"), "city", venue.get("city"), "state", venue.get("state"),
                        "zipcode", venue.get("zipcode")), "url", root() + "api/locations/" + id + "/", "uuid", "location-" + id,
                "created_at", "2030-01-01T00:00:00", "last_updated", "2030-01-01T00:00:00");
    }

    // --- attendance verification

    private static int attendeeUser(World w, int guide, int attendeeId) {
        return w.attendees.stream().filter(a -> inum(a, "guide") == guide && inum(a, "attendee_id") == attendeeId)
                .findFirst().orElseThrow(() -> fail(404, 9, "No such attendee")).get("user").getAsInt();
    }

    /** A scanned badge names the attendee by its whole text or by its import id ("i=2001&ii=KS30-2001&f=..&l=.."). */
    private static boolean badgeMatches(String badge, String scanned) {
        return badge.equals(scanned) || scanned != null && List.of(scanned.split("&")).contains("ii=" + badge);
    }

    /** SessionCapacityUpdate: seats, registered and verified counts. */
    private static JsonObject capacity(World w, JsonObject session, int guide) {
        long id = num(session, "id");
        return obj("session_id", id, "max_capacity", isLimited(session) ? session.get("max_capacity") : null, "registered_count",
                w.registered.getOrDefault(id, List.of()).size(), "verified_count", w.verifications.stream().filter(v -> num(v, "session") == id
                        && !"UNVERIFIED".equals(str(v, "verification_state"))).count());
    }

    /** Checks a scanned (or manually picked) attendee in to a session; ScanAttendeeResponse states. */
    private static JsonObject verify(World w, int guide, JsonObject session, int user, boolean manual) {
        long id = num(session, "id");
        JsonObject record = w.verifications.stream().filter(v -> num(v, "session") == id && inum(v, "user") == user)
                .findFirst().orElse(null);
        String state;
        if (record != null && !"UNVERIFIED".equals(str(record, "verification_state"))) {
            state = "ALREADY_VERIFIED";
        } else if (!isLimited(session)) {
            state = "AUTO_VERIFIED";
        } else if (w.registered.getOrDefault(id, List.of()).contains(user) || manual) {
            state = "VERIFIED";
        } else {
            boolean full = w.registered.getOrDefault(id, List.of()).size() >= inum(session, "max_capacity");
            state = (w.waitlisted.getOrDefault(id, List.of()).contains(user) ? "WAITLISTED" : "UNREGISTERED")
                    + (full ? "_AND_SESSION_FULL" : "_AND_SESSION_NOT_FULL");
        }
        if (state.endsWith("VERIFIED") && !state.equals("ALREADY_VERIFIED")) {
            if (record == null) {
                record = obj("id", w.newId(), "guide", guide, "session", id, "user", user, "attendee", w.attendeeJson(guide, user));
                w.verifications.add(record);
            }
            record.addProperty("verification_state", state);
            record.addProperty("verification_method", manual ? "manual" : "scan");
            record.addProperty("last_verification_action_timestamp", now());
        }
        return obj("verification_state", state, "attendee", w.attendeeJson(guide, user), "attendee_verification_id",
                record == null ? 0 : num(record, "id"), "session_capacity", capacity(w, session, guide), "id", record == null ? null : record.get("id"));
    }
}
