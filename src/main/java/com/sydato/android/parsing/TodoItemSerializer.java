package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoItem;

import java.lang.reflect.Type;

public class TodoItemSerializer implements JsonDeserializer<TodoItem>, JsonSerializer<TodoItem> {

    //== Attr

    public static final String ID = "id";
    public static final String TODO_LIST_ID = "todo_list_id";
    public static final String EDITED = "edited";
    public static final String HIDDEN = "hidden";

    //== Implementation of JsonDeserializer

    @Override
    public TodoItem deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        TodoItem item = new TodoItem();

        // Received is reset to 0 on every read and is never written.
        item.setReceived(0L);
        // id is required. It is read without a has() check, so an object lacking it fails here. It
        // is stored as a string, so a numeric id such as 7 becomes "7".
        item.setId(jsonObject.get(ID).getAsString());

        if (jsonObject.has(TODO_LIST_ID)) {
            item.setTodoListId(jsonObject.get(TODO_LIST_ID).getAsString());
        }

        if (jsonObject.has(EDITED)) {
            item.setEdited(jsonObject.get(EDITED).getAsLong());
        }

        if (jsonObject.has(HIDDEN)) {
            // hidden must be a JSON boolean or a string that parses as one; a JSON null throws
            // here.
            item.setHidden(jsonObject.get(HIDDEN).getAsBoolean());
        }

        return item;
    }

    //== Implementation of JsonSerializer

    @Override
    public JsonElement serialize(TodoItem todoItem, Type type, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        // Unlike deserialize, serialize treats id as optional: a null id simply leaves the key
        // out.
        if (todoItem.getId() != null) {
            jsonObject.addProperty(ID, todoItem.getId());
        }

        if (todoItem.getTodoListId() != null) {
            jsonObject.addProperty(TODO_LIST_ID, todoItem.getTodoListId());
        }

        if (todoItem.getEdited() != null) {
            jsonObject.addProperty(EDITED, todoItem.getEdited());
        }

        if (todoItem.getHidden() != null) {
            jsonObject.addProperty(HIDDEN, todoItem.getHidden());
        }

        return jsonObject;
    }

}
