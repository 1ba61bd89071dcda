// Stand-in for the app's REST backend (not served here): accounts, profile, feed, likes, photos, attendees, connections, surveys, meetings and sync endpoints.
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.on;
import static standin.StandInServer.root;
import static standin.StandInServer.world;
import static standin.World.array;
import static standin.World.bool;
import static standin.World.id;
import static standin.World.inum;
import static standin.World.num;
import static standin.World.iso;
import static standin.World.now;
import static standin.World.obj;
import static standin.World.page;
import static standin.World.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Handler;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;

final class SocialRoutes {

    /** uploaded images by media name (served under media/) */
    static final Map<String, byte[]> UPLOADS = new HashMap<>();

    private SocialRoutes() {}

    static void register() {
        World w = world;

        on("GET", "media/{name}", r -> {
            // test hook: the seed's "missing_media" names files the media host does not have
            JsonElement missing = StandInServer.seed("missing_media");
            if (missing != null && missing.getAsJsonArray().contains(new JsonPrimitive(r.p(1)))) {
                return StandInServer.error(404, 7, "Does not exist");
            }
            return new Reply(200, "image/png", UPLOADS.getOrDefault(r.p(1), Bundle.image(r.p(1))));
        });

        // --- accounts (legacy ua/v1 answers are wrapped as {code, server_time, data})
        on("POST", "ua/v1/login", r -> {
            Map<String, String> form = r.form();
            Map<String, String> cred = credentials(form.get("credentials"));
            if ("sso".equals(form.get("provider"))) {
                // the code an SSO login page redirected to the app with (AccountRoutes)
                Integer user = AccountRoutes.SSO_CODES.remove(cred.get("code"));
                if (user == null) {
                    throw fail(400, 5, "Invalid or used SSO code");
                }
                return signIn(w, user);
            }
            JsonObject u = w.userByEmail(cred.get("email"));
            if (u == null || !String.valueOf(cred.get("password")).equals(str(u, "password"))) {
                throw fail(400, 5, "Invalid email or password");
            }
            return signIn(w, id(u));
        });
        on("POST", "ua/v1/user", r -> {
            Map<String, String> form = r.form();
            Map<String, String> cred = credentials(form.get("credentials"));
            if (cred.get("email") == null || !cred.get("email").contains("@") || cred.get("password") == null) {
                throw fail(400, 2, "email and password required");
            }
            if (w.userByEmail(cred.get("email")) != null) {
                throw fail(400, 6, "An account with this email already exists");
            }
            JsonObject u = newUser(w, cred.get("email"), cred.get("password"), form.get("firstName"), form.get("lastName"));
            u.addProperty("gender", form.get("gender"));
            saveAvatar(r, id(u));
            return signIn(w, id(u));
        });
        on("POST", "ua/v1/logout", r -> {
            r.auth();
            w.tokens.remove(r.token());
            return legacy(null);
        });
        on("GET", "ua/v1/profile", r -> {
            JsonObject data = new JsonObject();
            data.add("user", w.userJson(r.auth()));
            return legacy(data);
        });
        on("POST", "ua/v1/profile/account", r -> {
            JsonObject u = w.user(r.auth());
            Map<String, String> form = r.form();
            JsonArray linked = u.has("linked") ? u.getAsJsonArray("linked") : new JsonArray();
            linked.add(obj("provider", form.get("provider"), "uuid", credentials(form.get("credentials")).getOrDefault("uuid", form.get("credentials"))));
            u.add("linked", linked);
            return legacy(null);
        });
        on("DELETE", "ua/v1/profile/account", r -> {
            JsonObject u = w.user(r.auth());
            JsonArray linked = u.has("linked") ? u.getAsJsonArray("linked") : new JsonArray();
            for (int i = linked.size() - 1; i >= 0; i--) {
                JsonObject a = linked.get(i).getAsJsonObject();
                if (String.valueOf(r.q("provider")).equals(str(a, "provider")) && String.valueOf(r.q("uuid")).equals(str(a, "uuid"))) {
                    linked.remove(i);
                }
            }
            return legacy(null);
        });
        on("POST", "ua/v1/startresetpassword", r -> {
            if (w.userByEmail(r.form().get("email")) == null) {
                throw fail(400, 7, "Unknown email");
            }
            return legacy(null);
        });
        on("POST", "api/auth/get-jwt-for-auth-user", r -> {
            return obj("jwt", w.issueToken(r.auth()));
        });
        on("POST", "api/auth/send-email-verification", r -> {
            r.auth();
            return AppRoutes.message("sent");
        });
        on("POST", "api/auth/change-password", r -> {
            int user = r.auth();
            JsonObject body = r.json();
            JsonObject u = w.user(user);
            if (!String.valueOf(str(body, "current_password")).equals(str(u, "password"))) {
                throw fail(400, 5, "Wrong current password");
            }
            if (str(body, "new_password") == null || str(body, "new_password").length() < 6) {
                throw fail(400, 2, "New password too short");
            }
            u.addProperty("password", str(body, "new_password"));
            u.addProperty("password_change_needed", false);
            return obj("jwt", bool(body, "issue_new_jwt") ? w.issueToken(user) : r.token());
        });
        // registration.create_user.CreateUserApi (interface missing in the app): create an account with a password
        on("POST", "api/auth/create-user", r -> {
            JsonObject body = r.json();
            String email = str(body, "email");
            if (email == null || !email.contains("@") || str(body, "password") == null || str(body, "password").length() < 6) {
                throw fail(400, 2, "email and a password of 6+ characters required");
            }
            if (w.userByEmail(email) != null) {
                throw fail(400, 6, "An account with this email already exists");
            }
            JsonObject u = newUser(w, email, str(body, "password"), str(body, "first_name"), str(body, "last_name"));
            return Reply.json(201, obj("jwt", w.issueToken(id(u)), "user", w.userJson(id(u))));
        });
        on("PUT", "api/profiles/{user_id}", r -> {
            int user = r.auth();
            if (user != r.pi(1)) {
                throw fail(403, 8, "No permission");
            }
            JsonObject u = w.user(user);
            Map<String, String> form = r.form();
            for (String k : new String[] {"first_name", "last_name", "phone_number", "gender"}) {
                if (form.containsKey(k)) {
                    u.addProperty(k, form.get(k));
                }
            }
            if (form.containsKey("app_profile")) {
                u.add("app_profile", JsonParser.parseString(form.get("app_profile")));
            }
            saveAvatar(r, user);
            return w.userJson(user);
        });
        on("POST", "service/v2/pushSubscription", r -> {
            Map<String, String> form = r.form();
            if (form.get("registration_id") == null) {
                throw fail(400, 2, "registration_id required");
            }
            w.pushSubscriptions.removeIf(s -> form.get("registration_id").equals(str(s, "registration_id")));
            JsonObject s = new JsonObject();
            form.forEach(s::addProperty);
            w.pushSubscriptions.add(s);
            return legacy(null);
        });

        // --- attendees, connections, invitations, visibility
        on("GET", "service/v5/attendee-list/{pi}", r -> {
            int guide = id(w.guideByPi(r.p(1)));
            long since = r.q("since") == null ? 0 : Long.parseLong(r.q("since"));
            // since a time: the attendees changed since then, also those no longer checked in (the app drops them)
            return page(r, w.attendees.stream()
                    .filter(a -> inum(a, "guide") == guide)
                    .filter(a -> since == 0 ? a.get("checked_in").getAsBoolean() : a.has("updated") && num(a, "updated") >= since)
                    .map(a -> w.attendeeJson(guide, inum(a, "user"))).toList(), 3);
        });
        on("GET", "api/user-connections", r -> {
            int user = r.auth();
            return array(w.connections.stream().filter(c -> party(c, "user1", "user2", user))
                    .map(c -> connection(w, c)).toList());
        });
        on("DELETE", "api/user-connections/{id}", r -> {
            int user = r.auth();
            JsonObject c = find(w.connections, r.pl(1));
            if (!party(c, "user1", "user2", user)) {
                throw fail(403, 8, "No permission");
            }
            w.connections.remove(c);
            return Reply.empty(204);
        });
        on("GET", "api/connection-invitations", r -> {
            int user = r.auth();
            return array(w.invitations.stream().filter(i -> party(i, "inviter", "invitee", user))
                    .map(i -> invitation(w, i)).toList());
        });
        on("POST", "api/connection-invitations", r -> {
            int user = r.auth();
            JsonObject body = r.json();
            int guide = w.guide(inum(body, "guide")).get("id").getAsInt();
            int invitee = userRef(w, body.has("invitee") ? body.get("invitee") : body.get("user_id"));
            if (invitee == user || connectionsOf(w, user).contains(invitee) || pendingInvitation(w, user, invitee) != null) {
                throw fail(400, 10, "Already connected or invited");
            }
            JsonObject i = obj("id", w.newId(), "guide", guide, "inviter", user, "invitee", invitee, "connection_method", body.get("connection_method"));
            w.invitations.add(i);
            return Reply.json(201, invitation(w, i));
        });
        on("POST", "api/connection-invitations/{id}/accept", r -> {
            int user = r.auth();
            JsonObject i = find(w.invitations, r.pl(1));
            if (inum(i, "invitee") != user) {
                throw fail(403, 8, "Only the invitee can accept");
            }
            w.invitations.remove(i);
            JsonObject c = obj("id", w.newId(), "guide", i.get("guide"), "user1", i.get("inviter"), "user2", user,
                    "was_suggested", "suggested".equals(str(r.json(), "connection_method")));
            w.connections.add(c);
            return connection(w, c);
        });
        on("DELETE", "api/connection-invitations/{id}", r -> {
            int user = r.auth();
            JsonObject i = find(w.invitations, r.pl(1));
            if (!party(i, "inviter", "invitee", user)) {
                throw fail(403, 8, "No permission");
            }
            w.invitations.remove(i);
            return Reply.empty(204);
        });
        on("GET", "service/v5/recommended-attendee-list/{pi}", r -> {
            int user = r.auth();
            int guide = id(w.guideByPi(r.p(1)));
            List<Integer> connected = connectionsOf(w, user);
            return page(r, w.attendees.stream()
                    .filter(a -> inum(a, "guide") == guide && a.get("checked_in").getAsBoolean())
                    .map(a -> inum(a, "user"))
                    .filter(u -> u != user && !connected.contains(u) && pendingInvitation(w, user, u) == null)
                    .map(u -> obj("id", u, "user", w.attendeeJson(guide, u))).toList(), 3);
        });
        // PublicVisibilityApi (interface missing in the app): the signed-in user's check-in (attendee list visibility)
        Handler visibility = r -> {
            int user = r.auth();
            int guide = id(w.guide(r.pi(1)));
            JsonObject rec = w.attendeeRecord(guide, user);
            if (!r.method.equals("GET")) {
                JsonObject body = r.json();
                if (!body.has("checked_in")) {
                    throw fail(400, 2, "checked_in required");
                }
                if (rec == null) {
                    rec = addAttendee(w, guide, user, false);
                }
                rec.addProperty("checked_in", body.get("checked_in").getAsBoolean());
                rec.addProperty("updated", now() / 1000);
            } else if (rec == null) {
                throw fail(404, 9, "Not an attendee");
            }
            return w.attendeeJson(guide, user);
        };
        on("GET", "api/guides/{guide_id}/public-visibility", visibility);
        on("PATCH", "api/guides/{guide_id}/public-visibility", visibility);
        on("POST", "api/guides/{guide_id}/public-visibility", visibility);

        // --- feed, comments, activity
        on("GET", "api/feed/{pi}", r -> {
            JsonObject g = w.guideByPi(r.p(1));
            List<JsonObject> cards = feed(w, g, r.user());
            return obj("count", cards.size(), "results", array(cards));
        });
        on("GET", "api/sub-comments/{pi}/{content_type}/{object_id}", r -> {
            JsonObject g = w.guideByPi(r.p(1));
            String ct = r.p(2);
            long object = r.pl(3);
            List<JsonObject> subs = w.comments.stream().filter(c -> ct.equals(str(c, "content_type")) && num(c, "object_id") == object)
                    .map(c -> post(w, c, false)).toList();
            return obj("root", rootCard(w, id(g), ct, object), "results", array(subs), "count", subs.size());
        });
        on("GET", "api/comment-discussions/{pi}/{content_type}/{object_id}", r -> {
            JsonObject g = w.guideByPi(r.p(1));
            String ct = r.p(2);
            long object = r.pl(3);
            List<JsonObject> posts = w.comments.stream().filter(c -> inum(c, "guide") == id(g))
                    .filter(c -> ct.equals(str(c, "content_type")) && num(c, "object_id") == object || tags(c, ct, object))
                    .sorted((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")))
                    .map(c -> post(w, c, true)).toList();
            return obj("count", posts.size(), "results", array(posts));
        });
        on("POST", "api/comments", r -> {
            int user = r.auth();
            JsonObject body = r.json();
            JsonObject g = w.guideByPi(str(body, "product_identifier"));
            if (str(body, "text") == null || str(body, "text").trim().isEmpty() || str(body, "content_type") == null) {
                throw fail(400, 2, "text and content_type required");
            }
            JsonObject c = obj("id", w.newId(), "guide", id(g), "content_type", body.get("content_type"), "object_id",
                    body.has("object_id") ? body.get("object_id") : g.get("id"), "author", user, "text", body.get("text"), "created_at", iso(now()),
                    "tags", tags(body.get("tags")));
            w.comments.add(c);
            JsonObject parent = "comment.comment".equals(str(c, "content_type"))
                    ? w.comments.stream().filter(p -> num(p, "id") == num(c, "object_id")).findFirst().orElse(null) : null;
            if (parent != null) {
                w.addActivity(inum(parent, "author"), "MobileApp-UserPostedComment", id(g), user, id(parent), str(c, "text"), "comment.comment");
            }
            return Reply.json(201, post(w, c, true));
        });
        on("DELETE", "api/comments/{comment_id}", r -> {
            int user = r.auth();
            JsonObject c = find(w.comments, r.pl(1));
            if (inum(c, "author") != user && !w.isAdmin(inum(c, "guide"), user)) {
                throw fail(403, 8, "No permission");
            }
            w.comments.remove(c);
            w.comments.removeIf(s -> "comment.comment".equals(str(s, "content_type")) && num(s, "object_id") == id(c));
            return Reply.empty(204);
        });
        on("POST", "api/comments/{comment_id}/report", r -> {
            JsonObject c = find(w.comments, r.pl(1));
            w.reports.add(obj("comment", c.get("id"), "reporter", r.header("X-GB-UID")));
            return AppRoutes.message("reported");
        });
        on("GET", "api/user/{id}/app-activity-feed", r -> {
            int user = r.auth();
            if (user != r.pi(1)) {
                throw fail(403, 8, "No permission");
            }
            List<JsonObject> events = w.activity.stream().filter(e -> inum(e, "user") == user)
                    .sorted((a, b) -> str(b, "time").compareTo(str(a, "time"))).map(e -> activityEvent(w, e)).toList();
            String previous = events.isEmpty() ? w.alertsServed.get(user) : w.alertsServed.put(user, str(events.get(0), "time"));
            return obj("total", events.size(), "next", null, "previous_max_event_timestamp", previous,
                    "results", array(events));
        });

        // --- likes
        on("GET", "ua/v2/user-likes", r -> {
            int user = r.auth();
            return obj("objects", array(w.likes.stream().filter(l -> inum(l, "user") == user).map(SocialRoutes::like)
                    .toList()));
        });
        on("PATCH", "ua/v2/user-likes", r -> {
            int user = r.auth();
            JsonArray objects = r.json().getAsJsonArray("objects");
            if (objects == null) {
                throw fail(400, 2, "objects required");
            }
            for (JsonElement e : objects) {
                JsonObject o = e.getAsJsonObject();
                JsonObject l = w.likes.stream().filter(x -> inum(x, "user") == user
                        && num(x, "object_id") == num(o, "object_id")
                        && kind(str(x, "content_type_name")).equals(kind(str(o, "content_type_name")))).findFirst().orElse(null);
                boolean wasLiked = l != null && !bool(l, "hidden");
                if (l == null) {
                    l = obj("id", w.newId(), "user", user, "object_id", o.get("object_id"));
                    w.likes.add(l);
                }
                l.add("content_type_name", o.get("content_type_name"));
                l.addProperty("edited", o.has("edited") ? num(o, "edited") : now() / 1000);
                l.addProperty("hidden", bool(o, "hidden"));
                if (!wasLiked && !bool(o, "hidden")) {
                    Integer author = authorOf(w, str(o, "content_type_name"), num(o, "object_id"));
                    if (author != null) {
                        w.addActivity(author, "MobileApp-UserLikedContent", guideOf(w, str(o, "content_type_name"), num(o, "object_id")), user,
                                inum(o, "object_id"), fullName(w, user), str(o, "content_type_name"));
                    }
                }
            }
            return AppRoutes.message("ok");
        });
        on("GET", "api/who-liked-object/{pi}/{content_type}/{object_id}", r -> {
            int guide = id(w.guideByPi(r.p(1)));
            String kind = kind(r.p(2));
            long object = r.pl(3);
            return page(r, w.likes.stream().filter(l -> !bool(l, "hidden") && num(l, "object_id") == object
                    && kind(str(l, "content_type_name")).equals(kind)).map(l -> w.attendeeJson(guide, inum(l, "user")))
                    .toList(), 20);
        });

        // --- photos
        on("GET", "service/v2/guides/{pi}/photos", r -> {
            int guide = id(w.guideByPi(r.p(1)));
            String album = r.q("album");
            // album -1 (the "photo" module): all the guide's photos
            return array(w.photos.stream().filter(p -> inum(p, "guide") == guide)
                    .filter(p -> album == null || album.equals("-1") || album.equals(p.get("album").getAsString()))
                    .sorted((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")))
                    .map(p -> albumPhoto(w, p)).toList());
        });
        on("POST", "service/v2/guides/{pi}/photos/upload", r -> {
            int user = r.auth();
            JsonObject g = w.guideByPi(r.p(1));
            return Reply.json(201, albumPhoto(w, addPhoto(w, r, g, user, "photo")));
        });
        on("POST", "api/photos/create-photo-for-feed", r -> {
            int user = r.auth();
            Map<String, String> form = r.form();
            JsonObject g = w.guideByPi(unquote(form.get("product_identifier")));
            JsonObject photo = addPhoto(w, r, g, user, "image");
            JsonObject c = obj("id", w.newId(), "guide", id(g), "content_type", "core.guide", "object_id", id(g), "author", user,
                    "text", unquote(form.getOrDefault("caption", "")), "created_at", iso(now()), "photo", photo.get("id"),
                    "tags", tags(form.get("tags") != null && form.get("tags").trim().startsWith("[") ? JsonParser.parseString(form.get("tags")) : null));
            w.comments.add(c);
            return Reply.json(201, post(w, c, true));
        });
        on("POST", "service/v2/guides/{pi}/photos/report/{photoId}", r -> {
            JsonObject p = find(w.photos, r.pl(2));
            w.reports.add(obj("photo", p.get("id"), "reporter", r.header("X-GB-UID")));
            return AppRoutes.message("reported");
        });
        on("DELETE", "api/photos/{photoId}", r -> {
            int user = r.auth();
            JsonObject p = find(w.photos, r.pl(1));
            if (inum(p, "user") != user && !w.isAdmin(inum(p, "guide"), user)) {
                throw fail(403, 8, "No permission");
            }
            w.photos.remove(p);
            w.comments.removeIf(c -> c.has("photo") && num(c, "photo") == id(p));
            return Reply.empty(204);
        });

        // --- meeting invitations
        on("GET", "api/meeting-invitations", r -> {
            int user = r.auth();
            int meeting = Integer.parseInt(String.valueOf(r.q("meeting")));
            List<JsonObject> found = w.meetingInvitations.stream().filter(m -> inum(m, "meeting") == meeting).toList();
            if (found.stream().noneMatch(m -> inum(m, "guest") == user) && !found.isEmpty() && !w.isAdmin(found.get(0).get("guide").getAsInt(), user)
                    && !organizer(w, meeting, user)) {
                throw fail(403, 8, "No permission");
            }
            return page(r, found.stream().map(m -> meetingInvitation(w, m)).toList(), 20);
        });
        for (String action : new String[] {"accept", "reject"}) {
            on("POST", "api/meeting-invitations/{id}/" + action, r -> {
                int user = r.auth();
                JsonObject m = find(w.meetingInvitations, r.pl(1));
                if (inum(m, "guest") != user) {
                    throw fail(403, 8, "No permission");
                }
                String status = action.equals("accept") ? "Accepted" : "Rejected";
                if (status.equals(str(m, "status"))) {
                    throw fail(400, 10, "Already " + status);
                }
                m.addProperty("status", status);
                m.addProperty("last_updated", iso(now()));
                // the guest's copy of the meeting shows on their schedule once accepted
                w.synced.entrySet().stream().filter(e -> e.getKey().startsWith(user + "/personalscheduleitems/")
                        && e.getValue().has("meeting") && e.getValue().get("meeting").isJsonPrimitive()
                        && e.getValue().get("meeting").getAsInt() == inum(m, "meeting")).forEach(e -> {
                    e.getValue().addProperty("hidden", !status.equals("Accepted"));
                    e.getValue().addProperty("_seq", w.seq());
                });
                return meetingInvitation(w, m);
            });
        }

        // --- surveys
        on("GET", "service/v5/guide-survey-data/{pi}", r -> {
            JsonObject g = w.guideByPi(r.p(1));
            return array(w.surveys.stream().filter(s -> inum(s, "guide") == id(g)).map(s -> obj("id", s.get("id"), "name", s.get("name"),
                    "version_number", s.get("version_number"), "submission_rule_type", s.get("submission_rule_type"), "user_login_required",
                    s.get("user_login_required"), "url", root() + "service/v5/guide-survey-data/" + r.p(1) + "/" + id(s) + "/"))
                    .toList());
        });
        on("GET", "service/v5/guide-survey-data/{pi}/{survey_id}", r -> {
            JsonObject g = w.guideByPi(r.p(1));
            JsonObject s = find(w.surveys, r.pl(2)).deepCopy();
            s.add("guide", obj("id", id(g), "name", obj("en-US", g.get("name")), "raw_icon", World.media("guide_" + id(g) + "_icon_raw.png"),
                    "owner", g.get("owner_id")));
            return s;
        });
        on("POST", "service/v5/guide-survey-answer-set", r -> {
            JsonObject body = r.json();
            JsonObject s = find(w.surveys, num(body, "survey"));
            Integer user = bool(s, "user_login_required") ? (Integer) r.auth() : r.user();
            String who = user != null ? "user:" + user : "device:" + r.header("X-GB-UID");
            List<JsonObject> mine = w.answerSets.stream().filter(a -> who.equals(str(a, "who")) && num(a, "survey") == id(s)
                    && String.valueOf(str(body, "content_type")).equals(str(a, "content_type"))
                    && num(body, "object_id") == num(a, "object_id")).toList();
            if (!mine.isEmpty() && "single-submission".equals(str(s, "submission_rule_type"))) {
                throw fail(400, 10, "Already submitted");
            }
            if (num(body, "survey_version_number") != num(s, "version_number")) {
                throw fail(409, 2, "The survey has changed");
            }
            // every required question (a grid: each of its rows) needs an answer naming it
            Set<String> answered = new HashSet<>();
            body.getAsJsonArray("answers").forEach(a -> answered.add(str(a.getAsJsonObject(), "question")));
            for (JsonElement q : s.getAsJsonArray("questions")) {
                JsonArray grid = q.getAsJsonObject().getAsJsonArray("questions");
                Iterable<JsonElement> rows = grid != null ? grid : List.of(q);
                for (JsonElement row : rows) {
                    if (bool(q.getAsJsonObject(), "required") && !answered.contains(str(row.getAsJsonObject(), "uuid"))) {
                        throw fail(400, 2, "Required question unanswered");
                    }
                }
            }
            if ("revisions-allowed".equals(str(s, "submission_rule_type"))) {
                w.answerSets.removeAll(mine);
            }
            JsonObject a = body.deepCopy();
            a.addProperty("id", w.newId());
            a.addProperty("who", who);
            a.addProperty("created_at", now());
            w.answerSets.add(a);
            JsonObject out = a.deepCopy();
            out.remove("who");
            out.remove("created_at");
            return Reply.json(201, out);
        });
        on("GET", "service/v5/guide-survey-answer-set", r -> {
            Integer user = r.user();
            String who = user != null ? "user:" + user : "device:" + r.header("X-GB-UID");
            return page(r, w.answerSets.stream().filter(a -> who.equals(str(a, "who"))
                    && String.valueOf(r.q("survey")).equals(a.get("survey").getAsString())
                    && (r.q("content_type") == null || r.q("content_type").equals(str(a, "content_type")))
                    && (r.q("object_id") == null || r.q("object_id").equals(a.get("object_id").getAsString())))
                    .sorted((x, y) -> Long.compare(num(y, "created_at"), num(x, "created_at")))
                    .map(a -> {
                        JsonObject out = a.deepCopy();
                        out.remove("who");
                        out.remove("created_at");
                        return out;
                    }).toList(), 20);
        });

        // --- sync: GET ?since= returns what changed after since, PATCH stores objects; meta.timestamp is the server time
        for (String resource : new String[] {"ua/v3/gearsscheduleitems", "ua/v3/personalscheduleitems", "ua/v2/todolists"}) {
            String name = resource.substring(resource.lastIndexOf('/') + 1);
            on("GET", resource, r -> {
                int user = r.auth();
                long since = r.q("since") == null ? 0 : Long.parseLong(r.q("since"));
                return syncReply(w.synced.entrySet().stream().filter(e -> e.getKey().startsWith(user + "/" + name + "/"))
                        .map(Map.Entry::getValue).filter(o -> num(o, "_seq") > since).map(o -> withMeeting(w, o)).toList(), w.seq());
            });
            on("PATCH", resource, r -> {
                int user = r.auth();
                JsonArray objects = r.json().getAsJsonArray("objects");
                if (objects == null) {
                    throw fail(400, 2, "objects required");
                }
                List<JsonObject> stored = new ArrayList<>();
                for (JsonElement e : objects) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    if (name.equals("gearsscheduleitems") && (bool(o, "hidden") || o.has("status") && !o.get("status").isJsonNull()
                            && (inum(o, "status") == -2 || inum(o, "status") == 3))) {
                        long event = num(o, "event_id");
                        if (w.registered.getOrDefault(event, List.of()).contains(user) || w.waitlisted.getOrDefault(event, List.of()).contains(user)) {
                            AppRoutes.unregister(w, user, event);
                            o.addProperty("status", 3);
                        } else if (o.has("status") && inum(o, "status") == -2) {
                            o.addProperty("status", 3); // already given up (e.g. for a conflicting session): unregistered
                        }
                    }
                    JsonObject merged = w.synced.getOrDefault(user + "/" + name + "/" + syncKey(o), new JsonObject()).deepCopy();
                    o.entrySet().forEach(f -> merged.add(f.getKey(), f.getValue()));
                    if (name.equals("personalscheduleitems")) {
                        newMeeting(w, user, merged);
                    }
                    merged.addProperty("_seq", w.seq());
                    w.synced.put(user + "/" + name + "/" + syncKey(o), merged);
                    stored.add(withMeeting(w, merged));
                }
                return syncReply(stored, w.seq());
            });
        }
    }

    // --- helpers shared with AppRoutes

    static JsonObject newUser(World w, String email, String password, String first, String last) {
        int id = w.newId();
        JsonObject u = obj("id", id, "user_id", "gbu-" + id, "email", email, "password", password, "first_name", first == null ? "" : first,
                "last_name", last == null ? "" : last, "app_profile", new JsonObject());
        w.users.put(id, u);
        return u;
    }

    static JsonObject addAttendee(World w, int guide, int user, boolean checkedIn) {
        JsonObject a = obj("guide", guide, "user", user, "attendee_id", w.newId(), "checked_in", checkedIn, "qr_badge", "BADGE-" + guide + "-" + user,
                "updated", now() / 1000);
        w.attendees.add(a);
        return a;
    }

    static List<Integer> connectionsOf(World w, int user) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject c : w.connections) {
            if (inum(c, "user1") == user) {
                out.add(inum(c, "user2"));
            } else if (inum(c, "user2") == user) {
                out.add(inum(c, "user1"));
            }
        }
        return out;
    }

    static JsonObject pendingInvitation(World w, int a, int b) {
        return w.invitations.stream().filter(i -> inum(i, "inviter") == a && inum(i, "invitee") == b
                || inum(i, "inviter") == b && inum(i, "invitee") == a).findFirst().orElse(null);
    }

    private static boolean hasScheduled(World w, int user, long event) {
        JsonObject item = w.synced.get(user + "/gearsscheduleitems/" + event);
        return item != null && !bool(item, "hidden") && (!item.has("status") || item.get("status").isJsonNull() || inum(item, "status") != 3);
    }

    /** Puts a session into (or, status 3, out of) the user's synced schedule; returns the MyScheduleItem. */
    static JsonObject scheduleItem(World w, int user, int guide, long event, int status) {
        JsonObject before = w.synced.get(user + "/gearsscheduleitems/" + event);
        JsonObject item = obj("event_id", event, "guide_id", guide, "product_identifier", w.guide(guide).get("product_identifier"),
                "status", status, "source", 1, "hidden", status == 3, "prior", before != null && before.has("prior") && !before.get("prior").isJsonNull() ? before.get("prior") : 0,
                "edited", now(), "_seq", w.seq()); // edited in the app's unit (ms): the later edit wins a sync
        w.synced.put(user + "/gearsscheduleitems/" + event, item);
        JsonObject out = item.deepCopy();
        out.remove("_seq");
        return out;
    }

    // --- private helpers

    private static JsonObject legacy(JsonObject data) {
        JsonObject o = obj("code", 0, "server_time", now() / 1000);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject signIn(World w, int user) {
        String gbst = "gbst-" + w.issueToken(user);
        w.tokens.put(gbst, user);
        return legacy(obj("jwt", w.issueToken(user), "gbst", gbst, "user", w.userJson(user), "password_change_needed",
                bool(w.user(user), "password_change_needed")));
    }

    /** Credentials as Credentials.toQuery() sends them (a query string), or JSON. */
    private static Map<String, String> credentials(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        raw = raw.trim();
        if (raw.startsWith("{")) {
            JsonParser.parseString(raw).getAsJsonObject().entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
        } else {
            for (String pair : raw.replaceFirst("^\\?", "").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        if (!out.containsKey("email") && out.containsKey("username")) {
            out.put("email", out.get("username"));
        }
        return out;
    }

    private static String unquote(String s) {
        return s == null ? null : s.trim().replaceAll("^\"|\"$", "");
    }

    private static void saveAvatar(Req r, int user) {
        byte[] avatar = r.parts().get("avatar");
        if (avatar != null && avatar.length > 0) {
            UPLOADS.put("avatar_" + user + ".png", avatar);
        }
    }

    private static JsonObject find(List<JsonObject> items, long id) {
        return items.stream().filter(i -> num(i, "id") == id).findFirst().orElseThrow(() -> fail(404, 7, "Does not exist"));
    }

    private static boolean party(JsonObject o, String a, String b, int user) {
        return o.get(a).getAsInt() == user || o.get(b).getAsInt() == user;
    }

    /** A user named by id or legacy id ("gbu-2"). */
    private static int userRef(World w, JsonElement ref) {
        if (ref != null && !ref.isJsonNull()) {
            for (JsonObject u : w.users.values()) {
                if (u.get("user_id").getAsString().equals(ref.getAsString()) || u.get("id").getAsString().equals(ref.getAsString())) {
                    return id(u);
                }
            }
        }
        throw fail(400, 9, "Unknown user");
    }

    private static String fullName(World w, int user) {
        return str(w.user(user), "first_name") + " " + str(w.user(user), "last_name");
    }

    private static JsonObject guideRef(World w, int guide) {
        return obj("id", guide, "name", w.guide(guide).get("name"));
    }

    private static JsonObject connection(World w, JsonObject c) {
        int guide = inum(c, "guide");
        return obj("id", c.get("id"), "guide", guideRef(w, guide), "user1", w.attendeeJson(guide, inum(c, "user1")),
                "user2", w.attendeeJson(guide, inum(c, "user2")), "was_suggested", c.get("was_suggested"));
    }

    private static JsonObject invitation(World w, JsonObject i) {
        int guide = inum(i, "guide");
        return obj("id", i.get("id"), "guide", guideRef(w, guide), "inviter", w.attendeeJson(guide, inum(i, "inviter")),
                "invitee", w.attendeeJson(guide, inum(i, "invitee")));
    }

    private static JsonObject meetingInvitation(World w, JsonObject m) {
        return obj("id", m.get("id"), "status", m.get("status"), "created_at", m.get("created_at"), "last_updated",
                m.has("last_updated") ? m.get("last_updated") : m.get("created_at"), "meeting", obj("id", m.get("meeting"), "guide_id", m.get("guide")),
                "guest", w.attendeeJson(inum(m, "guide"), inum(m, "guest")));
    }

    /** The app's tag list as the map posts carry ({"1": tag, ...}). */
    private static JsonObject tags(JsonElement list) {
        JsonObject tags = new JsonObject();
        if (list != null && list.isJsonArray()) {
            for (JsonElement t : list.getAsJsonArray()) {
                tags.add(String.valueOf(tags.size() + 1), t);
            }
        }
        return tags;
    }

    private static boolean organizer(World w, int meeting, int user) {
        return w.synced.entrySet().stream().anyMatch(e -> e.getKey().startsWith(user + "/personalscheduleitems/")
                && e.getValue().has("meeting") && !e.getValue().get("meeting").isJsonNull()
                && e.getValue().get("meeting").isJsonPrimitive() && e.getValue().get("meeting").getAsInt() == meeting);
    }

    private static JsonObject like(JsonObject l) {
        JsonObject out = l.deepCopy();
        out.remove("user");
        return out;
    }

    /** "comment.comment" and "comment", "photo.photo" and "photo" name the same kind of object. */
    private static String kind(String contentType) {
        String s = String.valueOf(contentType);
        return s.contains(".") ? s.substring(0, s.indexOf('.')) : s;
    }

    private static int likeCount(World w, String contentType, long objectId) {
        return (int) w.likes.stream().filter(l -> !bool(l, "hidden") && num(l, "object_id") == objectId
                && kind(str(l, "content_type_name")).equals(kind(contentType))).count();
    }

    private static Integer authorOf(World w, String contentType, long objectId) {
        List<JsonObject> items = kind(contentType).equals("photo") ? w.photos : kind(contentType).equals("comment") ? w.comments : List.of();
        return items.stream().filter(i -> num(i, "id") == objectId).findFirst()
                .map(i -> i.has("author") ? inum(i, "author") : inum(i, "user")).orElse(null);
    }

    private static int guideOf(World w, String contentType, long objectId) {
        List<JsonObject> items = kind(contentType).equals("photo") ? w.photos : w.comments;
        return items.stream().filter(i -> num(i, "id") == objectId).findFirst().map(i -> inum(i, "guide")).orElse(0);
    }

    private static boolean tags(JsonObject c, String contentType, long objectId) {
        if (!c.has("tags")) {
            return false;
        }
        return c.getAsJsonObject("tags").entrySet().stream().map(e -> e.getValue().getAsJsonObject())
                .anyMatch(t -> contentType.equals(str(t, "content_type")) && num(t, "object_id") == objectId);
    }

    private static JsonObject photoJson(World w, JsonObject p) {
        int id = id(p);
        int user = inum(p, "user");
        String url = World.media(p.has("file") ? str(p, "file") : "photo_" + id + ".png");
        JsonObject image = new JsonObject();
        for (String size : new String[] {"small", "medium", "large", "thumbnail", "original"}) {
            image.addProperty(size, url + "?size=" + size);
        }
        return obj("id", id, "album", p.get("album"), "url", url, "image", image, "created_at", p.get("created_at"), "last_updated",
                p.get("created_at"), "caption", obj("en-US", p.get("caption")), "uuid", "photo-" + id, "width", 64, "height", 64,
                "like_count", likeCount(w, "photo.photo", id), "username", fullName(w, user), "user_avatar", World.media("avatar_" + user + ".png"),
                "user_gender", w.user(user).get("gender"), "user", w.userJson(user), "tags", new JsonObject());
    }

    /** AlbumPhoto: flat urls and the uploader. */
    private static JsonObject albumPhoto(World w, JsonObject p) {
        JsonObject ph = photoJson(w, p);
        JsonObject image = ph.getAsJsonObject("image");
        return obj("id", ph.get("id"), "url", ph.get("url"), "small", image.get("small"), "medium", image.get("medium"), "large", image.get("large"),
                "thumbnail", image.get("thumbnail"), "username", ph.get("username"), "uploaded", World.parseIso(str(p, "created_at")) / 1000,
                "user_avatar", ph.get("user_avatar"), "user_gender", ph.get("user_gender"), "like_count", ph.get("like_count"),
                "machine_readable_text", p.get("caption"), "original_dimensions", obj("width", 64, "height", 64), "user", ph.get("user"),
                "tags", ph.get("tags"));
    }

    private static JsonObject addPhoto(World w, Req r, JsonObject g, int user, String filePart) {
        Map<String, String> form = r.form();
        byte[] file = r.parts().get(filePart);
        if (file == null || file.length == 0) {
            throw fail(400, 2, filePart + " file required");
        }
        int id = w.newId();
        String album = unquote(form.get("album"));
        JsonObject p = obj("id", id, "guide", id(g), "album", album != null && album.matches("\\d+") ? Integer.parseInt(album)
                : g.getAsJsonArray("albums").size() > 0 ? g.getAsJsonArray("albums").get(0).getAsJsonObject().get("id").getAsInt() : 0,
                "user", user, "caption", unquote(form.getOrDefault("caption", "")), "created_at", iso(now()), "file", "upload_" + id + ".png");
        UPLOADS.put("upload_" + id + ".png", file);
        w.photos.add(p);
        return p;
    }

    /** A comment as a feed Post / Comment card (card_type "comment"), with live counts. */
    private static JsonObject post(World w, JsonObject c, boolean withSubComments) {
        int guide = inum(c, "guide");
        int id = id(c);
        List<JsonObject> subs = w.comments.stream().filter(s -> "comment.comment".equals(str(s, "content_type")) && num(s, "object_id") == id)
                .toList();
        JsonObject out = obj("card_type", "comment", "score", World.parseIso(str(c, "created_at")) / 1000.0, "id", id, "content_type", "comment.comment",
                "object_id", c.get("object_id"), "author", w.attendeeJson(guide, inum(c, "author")), "machine_readable_text", c.get("text"),
                "created_at", c.get("created_at"), "last_updated", c.get("created_at"), "uuid", "comment-" + id,
                "like_count", likeCount(w, "comment.comment", id), "sub_comment_count", subs.size(),
                "sub_comments", array(withSubComments ? subs.stream().skip(Math.max(0, subs.size() - 2)).map(s -> post(w, s, false))
                        .toList() : List.of()), "tags", c.has("tags") ? c.get("tags") : new JsonObject());
        if (c.has("photo")) {
            w.photos.stream().filter(p -> num(p, "id") == num(c, "photo")).findFirst()
                    .ifPresent(p -> out.add("photo", photoJson(w, p)));
        }
        return out;
    }

    /** The object a sub-comment list hangs off, as a card. */
    private static JsonObject rootCard(World w, int guide, String contentType, long objectId) {
        if (kind(contentType).equals("comment")) {
            return post(w, find(w.comments, objectId), false);
        }
        if (kind(contentType).equals("photo")) {
            // a photo's comments hang off a card that carries the photo, by its uploader
            JsonObject p = find(w.photos, objectId);
            return obj("card_type", "comment", "score", 0.0, "id", id(p), "content_type", "photo.photo", "object_id", id(p),
                    "author", w.attendeeJson(guide, inum(p, "user")), "machine_readable_text", p.get("caption"),
                    "created_at", p.get("created_at"), "like_count", likeCount(w, "photo.photo", id(p)), "photo", photoJson(w, p));
        }
        throw fail(404, 7, "Does not exist");
    }

    /** The guide feed: posts, admin and sponsor posts, photo and session cards, each with a score (newest first). */
    private static List<JsonObject> feed(World w, JsonObject g, Integer user) {
        int guide = id(g);
        List<JsonObject> cards = new ArrayList<>();
        w.comments.stream().filter(c -> inum(c, "guide") == guide && !"comment.comment".equals(str(c, "content_type")))
                .forEach(c -> cards.add(post(w, c, true)));
        for (JsonObject a : w.adminPosts) {
            if (inum(a, "guide") == guide) {
                JsonObject card = a.deepCopy();
                card.addProperty("card_type", "admin_post");
                card.addProperty("score", World.parseIso(str(a, "scheduled_send_time")) / 1000.0);
                card.addProperty("content_type", "messaging.message");
                card.addProperty("like_count", likeCount(w, "messaging.message", id(a)));
                card.addProperty("sub_comment_count", 0);
                card.add("sub_comments", new JsonArray());
                cards.add(card);
            }
        }
        for (JsonObject s : w.sponsorPosts) {
            if (inum(s, "guide") == guide) {
                JsonObject card = s.deepCopy();
                card.addProperty("card_type", "sponsor_post");
                card.addProperty("score", 1.0);
                card.addProperty("image", World.media(str(s, "image")));
                card.addProperty("sponsor_avatar", World.media(str(s, "sponsor_avatar")));
                card.addProperty("content_type", "sponsor.sponsorpost");
                card.addProperty("like_count", likeCount(w, "sponsor.sponsorpost", id(s)));
                cards.add(card);
            }
        }
        List<JsonObject> photos = w.photos.stream().filter(p -> inum(p, "guide") == guide)
                .sorted((a, b) -> str(b, "created_at").compareTo(str(a, "created_at"))).toList();
        if (!photos.isEmpty()) {
            cards.add(obj("card_type", "most_recent_photo", "score", 2.0, "photos",
                    array(photos.stream().limit(6).map(p -> photoJson(w, p)).toList())));
        }
        List<JsonObject> sessions = w.rows(guide, "guidebook_event");
        cards.add(sessionCard("upcoming_session", 3.0, sessions.stream()
                .filter(e -> World.parseIso(str(e, "startTime")) > now()).limit(3).toList()));
        cards.add(sessionCard("limited_space_session", 4.0, sessions.stream().filter(e -> e.has("max_capacity") && !e.get("max_capacity").isJsonNull()
                && w.registered.getOrDefault(num(e, "id"), List.of()).size() < inum(e, "max_capacity")).toList()));
        if (user != null) {
            cards.add(sessionCard("my_schedule", 5.0, sessions.stream().filter(e -> hasScheduled(w, user, num(e, "id")))
                    .toList()));
        } else {
            cards.add(obj("card_type", "join_the_fun", "score", 0.5));
        }
        cards.removeIf(c -> c.has("sessions") && c.getAsJsonArray("sessions").size() == 0);
        cards.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
        return cards;
    }

    private static JsonObject sessionCard(String type, double score, List<JsonObject> sessions) {
        JsonArray ids = new JsonArray();
        sessions.forEach(e -> ids.add(inum(e, "id")));
        return obj("card_type", type, "score", score, "sessions", ids);
    }

    private static JsonObject activityEvent(World w, JsonObject e) {
        int guide = inum(e, "guide");
        int actor = inum(e, "actor");
        JsonObject u = w.user(actor);
        // the event's own token: what happened, by whom, to what, when
        return obj("document_token", str(e, "event") + "/" + actor + "/" + e.get("entity_id") + "/" + str(e, "time"),
                "event", e.get("event"), "time", e.get("time"), "entity_id", e.get("entity_id"), "entity_name", e.get("entity_name"),
                "entity_content_type", e.get("entity_content_type"), "guide_id", guide, "guide_name", w.guide(guide).get("name"),
                "space_uid", w.space.get("uid"), "mobile_app_id", 1, "user_id", actor, "user_email", u.get("email"),
                "user_first_name", u.get("first_name"), "user_last_name", u.get("last_name"), "user_avatar", World.media("avatar_" + actor + ".png"),
                "user_guide_user_id", u.get("user_id"), "user_company", u.getAsJsonObject("app_profile").get("company"),
                "user_position", u.getAsJsonObject("app_profile").get("position"), "user_is_staff", bool(u, "is_staff"));
    }

    /**
     * A new personal schedule item gets its server id; one with guests and no meeting yet becomes a meeting the user
     * organizes, with a pending invitation for each guest and a hidden copy on each guest's schedule until they accept.
     */
    private static void newMeeting(World w, int user, JsonObject item) {
        if (!item.has("id")) {
            item.addProperty("id", w.newId());
        }
        if (item.has("meeting") || !item.has("guests") || item.getAsJsonArray("guests").isEmpty()) {
            return;
        }
        int meeting = w.newId();
        w.meetings.add(obj("id", meeting, "guide", item.get("guide"), "organizer", user));
        item.addProperty("meeting", meeting);
        for (JsonElement guest : item.getAsJsonArray("guests")) {
            w.meetingInvitations.add(obj("id", w.newId(), "meeting", meeting, "guide", item.get("guide"), "guest", guest, "status", "Pending",
                    "created_at", iso(now())));
            JsonObject copy = item.deepCopy();
            copy.remove("guests");
            copy.addProperty("id", w.newId());
            copy.addProperty("client_id", "meeting-" + meeting + "-" + guest.getAsInt());
            copy.add("user", guest);
            copy.addProperty("hidden", true);
            copy.addProperty("_seq", w.seq());
            w.synced.put(guest.getAsInt() + "/personalscheduleitems/" + str(copy, "client_id"), copy);
        }
    }

    /** A personal schedule item naming its meeting by id goes out with the meeting: its organizer and invitations. */
    private static JsonObject withMeeting(World w, JsonObject item) {
        if (!item.has("meeting") || !item.get("meeting").isJsonPrimitive()) {
            return item;
        }
        int id = item.get("meeting").getAsInt();
        JsonObject meeting = w.meetings.stream().filter(m -> inum(m, "id") == id).findFirst().orElse(null);
        if (meeting == null) {
            return item;
        }
        JsonObject out = item.deepCopy();
        out.add("meeting", obj("id", id, "owner", w.attendeeJson(inum(meeting, "guide"), inum(meeting, "organizer")),
                "invitations", array(w.meetingInvitations.stream().filter(m -> inum(m, "meeting") == id)
                        .map(m -> meetingInvitation(w, m)).toList())));
        return out;
    }

    private static String syncKey(JsonObject o) {
        for (String k : new String[] {"event_id", "client_id", "uuid", "id"}) {
            if (o.has(k) && !o.get(k).isJsonNull()) {
                return o.get(k).getAsString();
            }
        }
        return Integer.toHexString(o.toString().hashCode());
    }

    private static JsonObject syncReply(List<JsonObject> objects, long timestamp) {
        return obj("objects", array(objects.stream().map(o -> {
            JsonObject copy = o.deepCopy();
            copy.remove("_seq");
            return copy;
        }).toList()), "meta", obj("timestamp", timestamp));
    }
}
