package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoListDetails;

import java.lang.reflect.Type;

public class TodoListDetailsSerializer implements JsonDeserializer<TodoListDetails>,
        JsonSerializer<TodoListDetails> {

    //== Attr

    public static final String TODO_LIST_ID = "id";
    public static final String EDITED = "edited";
    public static final String TITLE = "title";

    //== Implementation of JsonDeserializer

    @Override
    public TodoListDetails deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        // A JSON array or primitive makes getAsJsonObject throw here.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        TodoListDetails details = new TodoListDetails();

        details.setReceived(0L);

        if (jsonObject.has(TODO_LIST_ID)) {
            // getAsString turns a numeric id into text, for example 12 into "12". An id given as
            // JSON null throws here, unlike the title below, which checks for null.
            details.setId(jsonObject.get(TODO_LIST_ID).getAsString());
        }

        if (jsonObject.has(EDITED)) {
            // getAsLong also takes a numeric string, for example "123" becomes 123L.
            details.setEdited(jsonObject.get(EDITED).getAsLong());
        }

        // A title that is JSON null is skipped and stays unset, instead of failing the way
        // getAsString would.
        if (jsonObject.has(TITLE) && !jsonObject.get(TITLE).isJsonNull()) {
            details.setTitle(jsonObject.get(TITLE).getAsString());
        }

        return details;
    }

    //== Implementation of JsonSerializer

    @Override
    public JsonElement serialize(TodoListDetails details, Type type,
            JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        // Null fields are left out rather than written as JSON null, so reading the result back
        // leaves them unset again.
        if (details.getId() != null) {
            jsonObject.addProperty(TODO_LIST_ID, details.getId());
        }

        if (details.getEdited() != null) {
            jsonObject.addProperty(EDITED, details.getEdited());
        }

        if (details.getTitle() != null) {
            jsonObject.addProperty(TITLE, details.getTitle());
        }

        return jsonObject;
    }

}
