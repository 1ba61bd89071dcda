// Stand-in for the app's REST backend (not served here): builds a guide's bundle (guide.db, manifest.json, summary.xml, placeholder images) from the world.
package standin;

import static standin.World.bool;
import static standin.World.inum;
import static standin.World.num;
import static standin.World.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The bundle layout GuideBundle/GuideBundleFactory read: files at the zip's root, unzipped into the guide's folder. */
final class Bundle {

    /** 64x64 PNGs of one solid colour, a colour a kind of image: covers, photos, maps and post images (indigo), avatars
     * (teal), icons and logos (amber); every image of a bundle and every media/ URL is one of them (see {@link #image}). */
    private static final byte[] COVER_PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAT0lEQVR42u3PQQkAAAgEsAtq"
            + "A0sazQi+hcEKLNXzWgQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQELgt9NnFpXFqM9wAAAABJRU5ErkJggg==");
    private static final byte[] AVATAR_PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAT0lEQVR42u3PQQkAAAgEsEtj"
            + "aAOY0wi+hcEKLDX9WgQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQELguSnGFLnRx7mQAAAABJRU5ErkJggg==");
    private static final byte[] ICON_PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAATUlEQVR42u3PMQ0AAAgDsPl/"
            + "kMwkcJM0qYFmJ69FQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQOBSTOHhaUv+fpsAAAAASUVORK5CYII=");
    private static final String[] IMAGE_COLUMNS = {"image", "thumbnail", "cover", "icon", "iconRaw", "media"};
    /** A bundle file a menu item opens (the pdf module's "file"). */
    private static final Pattern FILE_PARAM = Pattern.compile("[?&]file=([\\w.@-]+\\.\\w+)");
    private static final byte[] BLANK_PDF = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
    private static final Map<String, Map<String, byte[]>> CACHE = new HashMap<>();
    /** The guide options the app reads and the backend's value for a guide that sets none. */
    private static final String[][] OPTIONS = {{"sharing", "1"}, {"allowPush", "0"}, {"allowRating", "0"}, {"allowNotes", "0"},
            {"mysSyncing", "0"}, {"shouldLogEvents", "0"}};

    private Bundle() {}

    /** The placeholder image for a file name. */
    static byte[] image(String name) {
        return name.contains("avatar") ? AVATAR_PNG : name.matches(".*(cover|photo|map|post).*") ? COVER_PNG : ICON_PNG;
    }

    /** The bundle's files by name, rebuilt when the guide's version changes. */
    static Map<String, byte[]> files(World w, int guideId) {
        JsonObject g = w.guide(guideId);
        String key = guideId + "/" + g.get("guide_version") + "/" + g.get("last_changed");
        return CACHE.computeIfAbsent(key, k -> {
            try {
                return build(w, g);
            } catch (IOException | SQLException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static byte[] zip(World w, int guideId) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> f : files(w, guideId).entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** manifest.json: versions, and each file's version (the time it last changed, in seconds). */
    static JsonObject manifest(World w, JsonObject g, Iterable<String> names) {
        long changed = num(g, "last_changed");
        JsonObject m = new JsonObject();
        m.addProperty("bundleVersion", inum(g, "bundle_version"));
        m.addProperty("guideVersion", inum(g, "guide_version"));
        m.addProperty("minAppVersion-android", inum(g, "min_app_version_android"));
        m.addProperty("manifest.json", changed);
        JsonObject files = new JsonObject();
        for (String name : names) {
            files.addProperty(name, name.equals("guide.db") || name.equals("summary.xml") ? changed : num(g, "created"));
        }
        m.add("files", files);
        return m;
    }

    private static Map<String, byte[]> build(World w, JsonObject g) throws IOException, SQLException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("guide.db", guideDb(w, g, files));
        files.put("summary.xml", summary(g).getBytes(StandardCharsets.UTF_8));
        files.put("logo.png", ICON_PNG);
        files.put("manifest.json", StandInServer.GSON.toJson(manifest(w, g, new ArrayList<>(files.keySet())))
                .getBytes(StandardCharsets.UTF_8));
        return files;
    }

    private static byte[] guideDb(World w, JsonObject g, Map<String, byte[]> files) throws IOException, SQLException {
        int id = inum(g, "id");
        Path file = Files.createTempFile("standin-guide", ".db");
        // the driver itself, not DriverManager: it refuses drivers of another class loader (Robolectric's sandbox)
        try (Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file, new Properties())) {
            db.setAutoCommit(false);
            try (Statement s = db.createStatement()) {
                for (String line : Files.readAllLines(w.dir.resolve("guide_schema.sql"))) {
                    if (line.startsWith("CREATE")) {
                        s.execute(line);
                    }
                }
            }
            JsonObject guide = new JsonObject();
            guide.addProperty("id", id);
            guide.add("theme_id", g.get("theme_id"));
            guide.add("productIdentifier", g.get("product_identifier"));
            guide.add("name", g.get("name"));
            guide.add("description", g.get("description_html"));
            guide.addProperty("image", "cover.png");
            guide.addProperty("cover", "cover.png");
            guide.addProperty("icon", "logo.png");
            guide.addProperty("iconRaw", "logo.png");
            guide.addProperty("rank", 0);
            guide.add("guideVersion", g.get("guide_version"));
            guide.add("bundleVersion", g.get("bundle_version"));
            guide.addProperty("updateDate", World.iso(num(g, "last_changed") * 1000));
            guide.add("startDate", g.get("start_date"));
            guide.add("endDate", g.get("end_date"));
            guide.add("timezone", g.get("timezone"));
            guide.add("shortName", g.get("short_name"));
            guide.add("owner_id", g.get("owner_id"));
            guide.addProperty("isPreview", bool(g, "is_preview") ? 1 : 0);
            guide.addProperty("inviteOnly", bool(g, "invite_only") ? 1 : 0);
            guide.addProperty("loginRequired", bool(g, "login_required") ? 1 : 0);
            insert(db, "guidebook_guide", List.of(guide), id, files);
            JsonObject venue = g.getAsJsonObject("venue").deepCopy();
            insert(db, "guidebook_venue", List.of(venue), id, files);
            int link = 1;
            for (Map.Entry<String, List<JsonObject>> t : w.tables.get(id).entrySet()) {
                if (t.getKey().equals("guidebook_event")) {
                    for (JsonObject e : t.getValue()) {
                        e.addProperty("registered_attendees", w.registered.getOrDefault(num(e, "id"), List.of()).size());
                    }
                }
                insert(db, t.getKey(), t.getValue(), id, files);
            }
            // the options GuideSummary reads, in every bundle as the backend's carry them (the guide's own value where it has one)
            List<JsonObject> options = new ArrayList<>();
            for (String[] o : OPTIONS) {
                if (w.rows(id, "guidebook_options").stream().noneMatch(row -> o[0].equals(str(row, "key")))) {
                    options.add(World.obj("key", o[0], "value", o[1]));
                }
            }
            insert(db, "guidebook_options", options, id, files);
            // link tables, from the comma-separated id lists of sessions and POIs
            link = links(db, w.rows(id, "guidebook_event"), "tracks", "guidebook_event_scheduletrack", "event_id", "schedule_id", link);
            link = links(db, w.rows(id, "guidebook_event"), "locations", "guidebook_event_location", "event_id", "location_id", link);
            link = links(db, w.rows(id, "guidebook_poi"), "locations", "guidebook_poi_location", "poi_id", "location_id", link);
            links(db, w.rows(id, "guidebook_poi"), "categories", "guidebook_poi_category", "poi_id", "poicategory_id", link);
            search(db, w, id);
            db.commit();
        }
        byte[] bytes = Files.readAllBytes(file);
        Files.delete(file);
        return bytes;
    }

    private static int links(Connection db, List<JsonObject> rows, String column, String table, String from, String to, int id)
            throws SQLException {
        try (PreparedStatement ps = db.prepareStatement("INSERT INTO " + table + " (id, " + from + ", " + to + ") VALUES (?, ?, ?)")) {
            for (JsonObject row : rows) {
                for (String ref : String.valueOf(str(row, column)).split("[,|]")) {
                    if (ref.trim().matches("\\d+")) {
                        ps.setInt(1, id++);
                        ps.setLong(2, num(row, "id"));
                        ps.setLong(3, Long.parseLong(ref.trim()));
                        ps.executeUpdate();
                    }
                }
            }
        }
        return id;
    }

    /** The full-text index GuidebookDBAdapter.newSearch reads: search (FTS) and search_meta, one row per session and POI. */
    private static void search(Connection db, World w, int guide) throws SQLException {
        Map<String, JsonObject> locations = byId(w.rows(guide, "guidebook_location"));
        Map<String, JsonObject> tracks = byId(w.rows(guide, "guidebook_schedule"));
        Map<String, JsonObject> categories = byId(w.rows(guide, "guidebook_poicategory"));
        try (PreparedStatement s = db.prepareStatement("INSERT INTO search (rowid, title, label, description, locations, category, track)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)");
             PreparedStatement m = db.prepareStatement("INSERT INTO search_meta (rowid, type, obj_id, catOrTrack, mapRef, startTime, endTime,"
                     + " allday) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
            int rowid = 1;
            for (String type : new String[] {"event", "poi"}) {
                boolean event = type.equals("event");
                for (JsonObject row : w.rows(guide, event ? "guidebook_event" : "guidebook_poi")) {
                    List<JsonObject> locs = refs(row, "locations", locations);
                    String groups = names(refs(row, event ? "tracks" : "categories", event ? tracks : categories));
                    Object[] text = {rowid, str(row, "name"), str(row, "label"), String.valueOf(str(row, "description")).replaceAll("<[^>]*>", ""),
                            names(locs), event ? "" : groups, event ? groups : ""};
                    Object[] meta = {rowid, type, num(row, "id"), groups, locs.isEmpty() ? null : str(locs.get(0), "mapRef"),
                            str(row, "startTime"), str(row, "endTime"), bool(row, "allday") ? 1 : 0};
                    for (int i = 0; i < text.length; i++) {
                        s.setObject(i + 1, text[i]);
                    }
                    for (int i = 0; i < meta.length; i++) {
                        m.setObject(i + 1, meta[i]);
                    }
                    s.executeUpdate();
                    m.executeUpdate();
                    rowid++;
                }
            }
        }
    }

    private static Map<String, JsonObject> byId(List<JsonObject> rows) {
        Map<String, JsonObject> out = new HashMap<>();
        rows.forEach(r -> out.put(r.get("id").getAsString(), r));
        return out;
    }

    private static List<JsonObject> refs(JsonObject row, String column, Map<String, JsonObject> targets) {
        List<JsonObject> out = new ArrayList<>();
        for (String ref : String.valueOf(str(row, column)).split("[,|]")) {
            if (targets.containsKey(ref.trim())) {
                out.add(targets.get(ref.trim()));
            }
        }
        return out;
    }

    private static String names(List<JsonObject> rows) {
        List<String> out = new ArrayList<>();
        rows.forEach(r -> out.add(str(r, "name")));
        return String.join(", ", out);
    }

    /** Inserts rows, keeping the columns the table has; fills guide_id, deleted, last_updated; collects image files. */
    private static void insert(Connection db, String table, List<JsonObject> rows, int guideId, Map<String, byte[]> files)
            throws SQLException {
        List<String> columns = new ArrayList<>();
        try (Statement s = db.createStatement(); ResultSet rs = s.executeQuery("PRAGMA table_info(" + table + ")")) {
            while (rs.next()) {
                columns.add(rs.getString("name"));
            }
        }
        if (columns.isEmpty()) {
            throw new IllegalStateException("guide_schema.sql has no table " + table);
        }
        String sql = "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (" + "?, ".repeat(columns.size() - 1) + "?)";
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (JsonObject row : rows) {
                for (int i = 0; i < columns.size(); i++) {
                    String c = columns.get(i);
                    JsonElement v = row.get(c);
                    Object value = v == null || v.isJsonNull() ? null
                            : v.getAsJsonPrimitive().isBoolean() ? (v.getAsBoolean() ? 1 : 0)
                            : v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsNumber() : v.getAsString();
                    if (value == null && c.equals("guide_id")) {
                        value = guideId;
                    } else if (value == null && c.equals("deleted")) {
                        value = 0;
                    } else if (value == null && c.equals("last_updated")) {
                        value = "2030-01-01 00:00:00";
                    }
                    if (value instanceof Number) {
                        double d = ((Number) value).doubleValue();
                        value = d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
                    }
                    if (value instanceof String && ((String) value).contains("{api}")) {
                        // an address on this server, as the app reaches it
                        value = ((String) value).replace("{api}", URLEncoder.encode(StandInServer.root(), StandardCharsets.UTF_8));
                    }
                    if (table.equals("guidebook_menuitem") && c.equals("url") && value != null) {
                        Matcher file = FILE_PARAM.matcher((String) value);
                        if (file.find()) {
                            files.put(file.group(1), file.group(1).endsWith(".pdf") ? BLANK_PDF : new byte[] {0});
                        }
                    }
                    if (table.equals("guidebook_sponsor") && c.equals("id")) {
                        // the sponsor's banner (SponsorView)
                        files.put("sponsor_" + value + ".png", ICON_PNG);
                    }
                    ps.setObject(i + 1, value);
                    for (String image : IMAGE_COLUMNS) {
                        if (c.equals(image) && value instanceof String && ((String) value).matches("[\\w.@-]+\\.\\w+")) {
                            files.put((String) value, ((String) value).endsWith(".png") ? image((String) value) : new byte[] {0});
                        }
                    }
                }
                ps.executeUpdate();
            }
        }
    }

    private static String summary(JsonObject g) {
        JsonObject v = g.getAsJsonObject("venue");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<convention id=\"" + inum(g, "id") + "\">\n"
                + tag("name", str(g, "name")) + tag("shortName", str(g, "short_name"))
                + tag("description", str(g, "description_html")) + tag("startDate", str(g, "start_date"))
                + tag("endDate", str(g, "end_date")) + tag("productIdentifier", str(g, "product_identifier"))
                + tag("guideVersion", str(g, "guide_version")) + tag("bundleVersion", str(g, "bundle_version"))
                + tag("minAppVersion-android", str(g, "min_app_version_android")) + tag("owner_id", str(g, "owner_id"))
                + "<venue id=\"" + str(v, "id") + "\">" + tag("name", str(v, "name")) + "<address>"
                + tag("street", str(v, "street")) + tag("city", str(v, "city")) + tag("state", str(v, "state"))
                + tag("zip", str(v, "zipcode")) + tag("zoom", str(v, "zoom")) + tag("latitude", str(v, "latitude"))
                + tag("longitude", str(v, "longitude")) + "</address></venue>\n</convention>\n";
    }

    private static String tag(String name, String text) {
        if (text == null) {
            return "";
        }
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">\n";
    }
}
