/*
 * Converts a to-do item's rank record to and from a Gson JSON tree with three optional keys: id,
 * edited and rank. Absent keys leave fields unset on read, and null fields are omitted on write.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoItemRank;

import java.lang.reflect.Type;

public class TodoItemRankSerializer implements JsonDeserializer<TodoItemRank>,
        JsonSerializer<TodoItemRank> {

    //== Attr

    public static final String EDITED = "edited";
    public static final String TODO_ITEM_ID = "id";
    public static final String RANK = "rank";

    //== Implementation of JsonDeserializer

    @Override
    public TodoItemRank deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        TodoItemRank rank = new TodoItemRank();

        // Received is reset to 0 on each read and is never serialized.
        rank.setReceived(0L);

        if (jsonObject.has(TODO_ITEM_ID)) {
            rank.setId(jsonObject.get(TODO_ITEM_ID).getAsString());
        }

        if (jsonObject.has(EDITED)) {
            rank.setEdited(jsonObject.get(EDITED).getAsLong());
        }

        if (jsonObject.has(RANK)) {
            // When present, rank must be numeric. A JSON null throws in getAsInt.
            rank.setRank(jsonObject.get(RANK).getAsInt());
        }

        return rank;
    }

    //== Implementation of JsonSerializer

    @Override
    public JsonElement serialize(TodoItemRank rank, Type type,
            JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        // Each field is written only when non-null, so an empty rank record serializes as {}.
        if (rank.getId() != null) {
            jsonObject.addProperty(TODO_ITEM_ID, rank.getId());
        }

        if (rank.getEdited() != null) {
            jsonObject.addProperty(EDITED, rank.getEdited());
        }

        if (rank.getRank() != null) {
            jsonObject.addProperty(RANK, rank.getRank());
        }

        return jsonObject;
    }

}
