// Stand-in for the hosted chat service the app's chat module used (not served here), with the backend's chat sign-in: conversations and messages between the stand-in's users.
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.on;
import static standin.StandInServer.world;
import static standin.World.array;
import static standin.World.inum;
import static standin.World.iso;
import static standin.World.now;
import static standin.World.obj;
import static standin.World.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

/**
 * The chat service's sign-in as its client does it: a nonce from the service ({@code chat/nonces}), an identity
 * token for it from the backend ({@code ua/v1/layer-auth}, the signed-in user's account id), then a session
 * ({@code chat/sessions}) whose token the client sends as {@code Authorization: Layer session-token="..."}.
 * Conversations are between accounts; a distinct one is found again by its participants. The seed's
 * {@code conversations} start the chat state.
 */
final class ChatRoutes {

    private static final Pattern SESSION = Pattern.compile("session-token=\"([^\"]+)\"");

    private static final Set<String> NONCES = new HashSet<>();
    /** identity token -> account */
    private static final Map<String, Integer> IDENTITIES = new HashMap<>();
    /** session token -> account */
    private static final Map<String, Integer> SESSIONS = new HashMap<>();
    /** account -> push token of its device */
    static final Map<Integer, String> PUSH_TOKENS = new HashMap<>();
    private static final List<JsonObject> CONVERSATIONS = new ArrayList<>();
    private static final List<JsonObject> MESSAGES = new ArrayList<>();
    /** "conversation/account" -> id of the last message the account read */
    private static final Map<String, Integer> READ = new HashMap<>();

    private ChatRoutes() {}

    static void register() {
        JsonElement seed = StandInServer.seed("conversations");
        if (seed != null) {
            for (JsonElement c : seed.getAsJsonArray()) {
                JsonObject conversation = c.getAsJsonObject().deepCopy();
                JsonArray messages = conversation.remove("messages").getAsJsonArray();
                CONVERSATIONS.add(conversation);
                for (JsonElement m : messages) {
                    JsonObject message = m.getAsJsonObject().deepCopy();
                    message.addProperty("id", world.newId());
                    message.addProperty("conversation", str(conversation, "id"));
                    MESSAGES.add(message);
                }
            }
        }

        on("POST", "ua/v1/layer-auth", r -> {
            int user = r.auth();
            JsonObject body = r.json();
            if (!NONCES.remove(String.valueOf(str(body, "nonce")))) {
                throw fail(400, 2, "Unknown nonce");
            }
            if (!String.valueOf(user).equals(str(body, "user_id"))) {
                throw fail(403, 8, "user_id is not the signed-in user");
            }
            String token = "identity-" + UUID.randomUUID();
            IDENTITIES.put(token, user);
            return obj("identity_token", token);
        });
        on("POST", "chat/nonces", r -> {
            String nonce = UUID.randomUUID().toString();
            NONCES.add(nonce);
            return Reply.json(201, obj("nonce", nonce));
        });
        on("POST", "chat/sessions", r -> {
            Integer user = IDENTITIES.remove(String.valueOf(str(r.json(), "identity_token")));
            if (user == null) {
                throw fail(401, 3, "Invalid identity token");
            }
            String token = "session-" + UUID.randomUUID();
            SESSIONS.put(token, user);
            return Reply.json(201, obj("session_token", token));
        });
        on("POST", "chat/push-tokens", r -> {
            int user = session(r);
            PUSH_TOKENS.put(user, str(r.json(), "token"));
            return Reply.empty(204);
        });
        on("GET", "chat/conversations", r -> {
            int user = session(r);
            return array(CONVERSATIONS.stream().filter(c -> participants(c).contains(user))
                    .sorted((a, b) -> lastSent(b).compareTo(lastSent(a))).map(c -> conversation(c, user)).toList());
        });
        on("POST", "chat/conversations", r -> {
            int user = session(r);
            JsonObject body = r.json();
            Set<Integer> participants = new TreeSet<>();
            participants.add(user);
            for (JsonElement p : body.getAsJsonArray("participants")) {
                participants.add(world.user(p.getAsInt()).get("id").getAsInt());
            }
            if (participants.size() < 2) {
                throw fail(400, 2, "A conversation needs another participant");
            }
            if (!body.has("distinct") || body.get("distinct").getAsBoolean()) {
                for (JsonObject c : CONVERSATIONS) {
                    if (participants(c).equals(participants)) {
                        return conversation(c, user);
                    }
                }
            }
            JsonArray ids = new JsonArray();
            participants.forEach(ids::add);
            JsonObject c = obj("id", "conversation-" + world.newId(), "participants", ids, "created_at", iso(now()),
                    "metadata", body.has("metadata") ? body.get("metadata") : new JsonObject());
            CONVERSATIONS.add(c);
            return Reply.json(201, conversation(c, user));
        });
        on("GET", "chat/conversations/{id}/messages", r -> {
            int user = session(r);
            JsonObject c = find(r.p(1), user);
            List<JsonObject> messages = messages(c);
            if (!messages.isEmpty()) {
                READ.put(str(c, "id") + "/" + user, inum(messages.get(messages.size() - 1), "id"));
            }
            return array(messages.stream().map(m -> message(m, user)).toList());
        });
        on("POST", "chat/conversations/{id}/messages", r -> {
            int user = session(r);
            JsonObject c = find(r.p(1), user);
            StringBuilder text = new StringBuilder();
            for (JsonElement part : r.json().getAsJsonArray("parts")) {
                text.append(str(part.getAsJsonObject(), "body"));
            }
            if (text.toString().trim().isEmpty()) {
                throw fail(400, 2, "A message needs a body");
            }
            JsonObject m = obj("id", world.newId(), "conversation", str(c, "id"), "sender", user, "text", text.toString(),
                    "sent_at", iso(now()));
            MESSAGES.add(m);
            READ.put(str(c, "id") + "/" + user, inum(m, "id"));
            return Reply.json(201, message(m, user));
        });
    }

    private static int session(Req r) {
        Matcher m = SESSION.matcher(String.valueOf(r.header("Authorization")));
        Integer user = m.find() ? SESSIONS.get(m.group(1)) : null;
        if (user == null) {
            throw fail(401, 3, "Invalid session");
        }
        return user;
    }

    private static JsonObject find(String id, int user) {
        for (JsonObject c : CONVERSATIONS) {
            if (id.equals(str(c, "id")) && participants(c).contains(user)) {
                return c;
            }
        }
        throw fail(404, 7, "Does not exist");
    }

    private static Set<Integer> participants(JsonObject c) {
        Set<Integer> out = new TreeSet<>();
        c.getAsJsonArray("participants").forEach(p -> out.add(p.getAsInt()));
        return out;
    }

    private static List<JsonObject> messages(JsonObject c) {
        return MESSAGES.stream().filter(m -> str(c, "id").equals(str(m, "conversation"))).toList();
    }

    private static String lastSent(JsonObject c) {
        List<JsonObject> messages = messages(c);
        return messages.isEmpty() ? str(c, "created_at") : str(messages.get(messages.size() - 1), "sent_at");
    }

    private static JsonObject identity(int user) {
        JsonObject u = world.user(user);
        return obj("user_id", String.valueOf(user), "display_name", str(u, "first_name") + " " + str(u, "last_name"),
                "avatar_url", World.media("avatar_" + user + ".png"));
    }

    private static JsonObject conversation(JsonObject c, int user) {
        List<JsonObject> messages = messages(c);
        int read = READ.getOrDefault(str(c, "id") + "/" + user, 0);
        JsonArray participants = new JsonArray();
        participants(c).forEach(p -> participants.add(identity(p)));
        return obj("id", c.get("id"), "participants", participants, "distinct", true, "created_at", c.get("created_at"),
                "metadata", c.has("metadata") ? c.get("metadata") : new JsonObject(),
                "last_message", messages.isEmpty() ? null : message(messages.get(messages.size() - 1), user),
                "unread_message_count", messages.stream().filter(m -> inum(m, "sender") != user && inum(m, "id") > read).count());
    }

    private static JsonObject message(JsonObject m, int user) {
        int read = READ.getOrDefault(str(m, "conversation") + "/" + user, 0);
        JsonArray parts = new JsonArray();
        parts.add(obj("mime_type", "text/plain", "body", m.get("text")));
        return obj("id", m.get("id"), "conversation_id", m.get("conversation"), "sender", identity(inum(m, "sender")), "parts", parts,
                "sent_at", m.get("sent_at"), "is_unread", inum(m, "sender") != user && inum(m, "id") > read);
    }
}
