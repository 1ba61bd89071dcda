package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoList;

import java.lang.reflect.Type;

public class TodoListSerializer implements JsonDeserializer<TodoList>, JsonSerializer<TodoList> {

    //== Attr

    public static final String ID = "id";
    public static final String EDITED = "edited";
    public static final String HIDDEN = "hidden";

    //== Implementation of JsonDeserializer

    @Override
    public TodoList deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        TodoList list = new TodoList();

        list.setReceived(0L);
        // id is required. Without it, get returns null and getAsString throws a
        // NullPointerException, so the whole parse fails.
        list.setId(jsonObject.get(ID).getAsString());

        if (jsonObject.has(EDITED)) {
            list.setEdited(jsonObject.get(EDITED).getAsLong());
        }

        // A JSON boolean is read as is. A string member counts as true only when it equals "true",
        // ignoring case.
        if (jsonObject.has(HIDDEN)) {
            list.setHidden(jsonObject.get(HIDDEN).getAsBoolean());
        }

        return list;
    }

    //== Implementation of JsonSerializer

    @Override
    public JsonElement serialize(TodoList list, Type type, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        // A list whose id is null is written without "id", and deserialize here can't read that
        // object back.
        if (list.getId() != null) {
            jsonObject.addProperty(ID, list.getId());
        }

        if (list.getEdited() != null) {
            jsonObject.addProperty(EDITED, list.getEdited());
        }

        // A null hidden is left out rather than written as false, so reading it back leaves hidden
        // unset.
        if (list.getHidden() != null) {
            jsonObject.addProperty(HIDDEN, list.getHidden());
        }

        return jsonObject;
    }

}
