// Stand-in for the app's REST backend (not served here): the world it serves, loaded from the seed files and changed by requests.
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.root;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

import standin.StandInServer.Req;

/** Seed data as Gson trees (the shapes the app reads), plus the state requests add. */
final class World {

    final Path dir;
    final JsonObject seed;
    final JsonObject space;
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** guide id -> guide metadata (guides/*.json without "tables") */
    final Map<Integer, JsonObject> guides = new TreeMap<>();
    /** guide id -> table name -> rows */
    final Map<Integer, Map<String, List<JsonObject>>> tables = new HashMap<>();
    final List<JsonObject> attendees, connections, invitations, comments, adminPosts, sponsorPosts, photos, likes,
            messages, surveys, meetings, meetingInvitations, activity;
    final List<JsonObject> answerSets = new ArrayList<>(), verifications = new ArrayList<>(), ratings = new ArrayList<>(),
            pushSubscriptions = new ArrayList<>(), reports = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** device sdid -> secret issued by /api/device/register/ */
    final Map<String, String> deviceSecrets = new HashMap<>();
    final Map<String, JsonObject> pings = new LinkedHashMap<>();
    /** "user/resource/key" -> synced object (with "_seq", the server time it last changed) */
    final Map<String, JsonObject> synced = new LinkedHashMap<>();
    /** session id -> user ids registered / waitlisted, in order */
    final Map<Long, List<Integer>> registered = new HashMap<>(), waitlisted = new HashMap<>();
    /** requester ("user:1" or "device:<X-GB-UID>") -> guides granted by passphrase */
    final Map<String, List<Integer>> redeemed = new HashMap<>();
    final Map<String, JsonObject> deferredDownloads = new HashMap<>();
    /** user id -> the newest alert time served at their last app-activity-feed call (its previous_max_event_timestamp next time) */
    final Map<Integer, String> alertsServed = new HashMap<>();
    private int nextId = 10000;
    private long lastSeq;

    World(Path dir) throws IOException {
        this.dir = dir;
        seed = read(dir.resolve("world.json"));
        space = seed.getAsJsonObject("space");
        for (JsonObject u : list("users")) {
            users.put(inum(u, "id"), u);
        }
        attendees = list("attendees");
        connections = list("connections");
        invitations = list("invitations");
        comments = list("comments");
        adminPosts = list("admin_posts");
        sponsorPosts = list("sponsor_posts");
        photos = list("photos");
        likes = list("likes");
        messages = list("messages");
        surveys = list("surveys");
        meetings = list("meetings");
        meetingInvitations = list("meeting_invitations");
        for (JsonObject p : list("personal_schedule_items")) {
            JsonObject item = p.getAsJsonObject("item").deepCopy();
            item.addProperty("_seq", seq());
            synced.put(inum(p, "account") + "/personalscheduleitems/" + item.get("client_id").getAsString(), item);
        }
        activity = list("activity");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir.resolve("guides"), "*.json")) {
            for (Path f : files) {
                loadGuide(f);
            }
        }
    }

    /** Reads guides/<id>.json into the guide's metadata and rows, in place of what requests changed. */
    void loadGuide(Path f) throws IOException {
        JsonObject g = read(f);
        int id = inum(g, "id");
        Map<String, List<JsonObject>> byTable = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> t : g.remove("tables").getAsJsonObject().entrySet()) {
            JsonArray cols = t.getValue().getAsJsonObject().getAsJsonArray("cols");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : t.getValue().getAsJsonObject().getAsJsonArray("rows")) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cols.size(); i++) {
                    row.add(cols.get(i).getAsString(), r.getAsJsonArray().get(i));
                }
                rows.add(row);
            }
            byTable.put(t.getKey(), rows);
        }
        g.add("created", guides.containsKey(id) ? guides.get(id).get("created") : new JsonPrimitive(now() / 1000));
        g.addProperty("last_changed", now() / 1000);
        guides.put(id, g);
        tables.put(id, byTable);
    }

    private static JsonObject read(Path f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** A JSON object from key, value pairs (JsonElement, String, Number, Boolean or null values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    // --- ids, time, media

    int newId() {
        return ++nextId;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** A strictly increasing server time in ms (sync timestamps). */
    long seq() {
        lastSeq = Math.max(lastSeq + 1, now());
        return lastSeq;
    }

    static String iso(long ms) {
        return DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(LocalDateTime.ofEpochSecond(ms / 1000, 0, ZoneOffset.UTC));
    }

    static long parseIso(String s) {
        return s == null ? 0 : LocalDateTime.parse(s.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /** URL of an image this server serves (any name under media/ is a placeholder PNG). */
    static String media(String name) {
        return name == null ? null : root() + "media/" + name;
    }

    /** An ImageSet (list of {url, width, height}) for one placeholder image. */
    static JsonArray imageSet(String name) {
        JsonArray set = new JsonArray();
        for (int size : new int[] {128, 512}) {
            set.add(obj("url", media(name) + "?w=" + size, "width", size, "height", size));
        }
        return set;
    }

    // --- users and tokens

    String issueToken(int user) {
        String token = "jwt-" + user + "-" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    Integer userForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    JsonObject user(int id) {
        JsonObject u = users.get(id);
        if (u == null) {
            throw fail(404, 7, "Does not exist");
        }
        return u;
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) {
            if (u.get("email").getAsString().equalsIgnoreCase(String.valueOf(email).trim())) {
                return u;
            }
        }
        return null;
    }

    /** A user as the app's models.User reads it (no password). */
    JsonObject userJson(int id) {
        JsonObject u = user(id).deepCopy();
        u.remove("password");
        u.remove("is_staff");
        u.addProperty("avatar", media("avatar_" + id + ".png"));
        u.addProperty("cover", media("cover_" + id + ".png"));
        u.addProperty("updated", 1893456000L);
        u.addProperty("user_has_set_password", true);
        if (!u.has("password_change_needed")) {
            u.addProperty("password_change_needed", false);
        }
        JsonArray accounts = new JsonArray();
        accounts.add(obj("id", id, "uuid", u.get("email"), "provider", "gb", "email", u.get("email")));
        u.add("accounts", accounts);
        return u;
    }

    JsonObject attendeeRecord(int guide, int user) {
        for (JsonObject a : attendees) {
            if (inum(a, "guide") == guide && inum(a, "user") == user) {
                return a;
            }
        }
        return null;
    }

    /** A user as the app's models.Attendee reads it, for one guide. */
    JsonObject attendeeJson(int guide, int user) {
        JsonObject a = userJson(user);
        JsonObject rec = attendeeRecord(guide, user);
        a.addProperty("guideuser_userId", a.get("user_id").getAsString());
        a.addProperty("attendee_id", rec == null ? 0 : inum(rec, "attendee_id"));
        a.addProperty("checked_in", rec != null && rec.get("checked_in").getAsBoolean());
        return a;
    }

    boolean isAdmin(int guide, Integer user) {
        return user != null && guide(guide).getAsJsonArray("admins").contains(new JsonPrimitive(user));
    }

    void addActivity(int toUser, String event, int guide, int actor, int entityId, String entityName, String contentType) {
        if (toUser == actor) {
            return;
        }
        activity.add(obj("user", toUser, "event", event, "time", iso(now()), "guide", guide, "actor", actor, "entity_id", entityId,
                "entity_name", entityName, "entity_content_type", contentType));
    }

    // --- guides

    JsonObject guide(int id) {
        JsonObject g = guides.get(id);
        if (g == null) {
            throw fail(404, 7, "Does not exist");
        }
        return g;
    }

    JsonObject guideByPi(String productIdentifier) {
        for (JsonObject g : guides.values()) {
            if (g.get("product_identifier").getAsString().equals(productIdentifier)) {
                return g;
            }
        }
        throw fail(404, 7, "Does not exist");
    }

    static int id(JsonObject o) {
        return inum(o, "id");
    }

    static long num(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    static int inum(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : e.getAsInt() != 0);
    }

    List<JsonObject> rows(int guide, String table) {
        return tables.get(guide).computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** A session row (guidebook_event) of any guide, with "guide_id" set. */
    JsonObject session(long id) {
        for (Map.Entry<Integer, Map<String, List<JsonObject>>> g : tables.entrySet()) {
            for (JsonObject row : g.getValue().getOrDefault("guidebook_event", List.of())) {
                if (num(row, "id") == id) {
                    row.addProperty("guide_id", g.getKey());
                    return row;
                }
            }
        }
        throw fail(404, 7, "Does not exist");
    }

    /** The guide changed: its guide.db gets a new version. */
    void touch(int guide) {
        JsonObject g = guide(guide);
        g.addProperty("guide_version", inum(g, "guide_version") + 1);
        g.addProperty("last_changed", Math.max(now() / 1000, num(g, "last_changed") + 1));
    }

    /** Who is asking, for passphrase grants: the signed-in user, else the device. */
    static String requester(Req r) {
        Integer user = r.user();
        return user != null ? "user:" + user : "device:" + r.header("X-GB-UID");
    }

    /** Whether the requester may see an invite-only guide: invited, an attendee, an admin or granted by passphrase. */
    boolean hasAccess(JsonObject g, Req r) {
        if (!bool(g, "invite_only")) {
            return true;
        }
        Integer user = r.user();
        int id = id(g);
        if (user != null && (attendeeRecord(id, user) != null || isAdmin(id, user)
                || g.has("invited") && g.getAsJsonArray("invited").contains(new JsonPrimitive(user)))) {
            return true;
        }
        return redeemed.getOrDefault(requester(r), List.of()).contains(id)
                || user != null && redeemed.getOrDefault("device:" + r.header("X-GB-UID"), List.of()).contains(id);
    }

    /** A guide as the app's persistence.home.HomeGuide reads it. */
    JsonObject homeGuide(JsonObject g) {
        int id = id(g);
        g = edited(g);
        JsonArray spaces = new JsonArray();
        spaces.add(subspace());
        JsonObject v = g.getAsJsonObject("venue"); // the venue with its address apart, as persistence.home.Venue reads it
        JsonObject venue = v == null ? null : obj("name", v.get("name"), "latitude", v.get("latitude"), "longitude", v.get("longitude"),
                "address", obj("street", v.get("street"), "city", v.get("city"), "state", v.get("state"), "zipcode", v.get("zipcode")));
        return obj("id", id, "name", g.get("name"), "product_identifier", g.get("product_identifier"), "owner_id", g.get("owner_id"),
                "start_date", g.get("start_date"), "end_date", g.get("end_date"), "icon", imageSet("guide_" + id + "_icon.png"),
                "icon_raw", imageSet("guide_" + id + "_icon_raw.png"), "cover", imageSet("guide_" + id + "_cover.png"),
                "login_required", bool(g, "login_required"), "description_html", g.get("description_html"), "venue", venue,
                "is_evergreen", bool(g, "is_evergreen"), "invite_only", bool(g, "invite_only"), "is_preview", bool(g, "is_preview"),
                "min_app_version_android", g.get("min_app_version_android"), "spaces", spaces, "timezone", g.get("timezone"),
                "bundle_zip_size_bytes", Bundle.files(this, id).values().stream().mapToInt(b -> b.length).sum());
    }

    /** The guide with the seed's "guide_edits" (test hook: {"<guide id>": {field: value}} over the guide's own). */
    JsonObject edited(JsonObject g) {
        JsonElement edits = StandInServer.seed("guide_edits");
        if (edits == null || !edits.getAsJsonObject().has(String.valueOf(id(g)))) {
            return g;
        }
        JsonObject edited = g.deepCopy();
        edits.getAsJsonObject().getAsJsonObject(String.valueOf(id(g))).entrySet().forEach(e -> edited.add(e.getKey(), e.getValue()));
        return edited;
    }

    JsonObject subspace() {
        return obj("uid", space.get("uid"), "name", space.get("name"), "icon_image", imageSet("space_icon.png"));
    }

    List<JsonObject> publicGuides(Predicate<JsonObject> filter) {
        return guides.values().stream().filter(g -> !bool(g, "invite_only") && !bool(g, "is_preview")).filter(filter)
                .map(this::homeGuide).toList();
    }

    // --- pagination

    /** DRF-style page: {count, next, previous, results}; pages of {@code size} by ?offset=. */
    static JsonObject page(Req r, List<? extends JsonElement> items, int size) {
        // Only ?offset= is read here; a ?limit= parameter, which DRF's LimitOffsetPagination
        // honours, is ignored, so the page size is always the caller's size.
        int offset = r.q("offset") == null ? 0 : Integer.parseInt(r.q("offset"));
        return obj("count", items.size(), "next", offset + size < items.size() ? r.urlWith("offset", offset + size) : null,
                "previous", offset > 0 ? r.urlWith("offset", Math.max(0, offset - size)) : null,
                "results", array(items.subList(Math.min(offset, items.size()), Math.min(offset + size, items.size()))));
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}
