package com.sydato.android.parsing;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.sync.local.TodoItemResource;
import com.sydato.persistence.sync.local.TodoListResource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TodoListResourceSerializer implements JsonSerializer<TodoListResource>, JsonDeserializer<TodoListResource> {

    //== Attr

    public static final String DETAILS = "details";
    public static final String ITEMS = "items";

    //== Implementation of JsonDeserializer

    @Override
    public TodoListResource deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        // The input must be a JSON object; getAsJsonObject throws otherwise.
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // Deserializes the list.
        TodoList list = context.deserialize(jsonObject, TodoList.class);

        // Reads details
        TodoListDetails details =
                context.deserialize(jsonObject.get(DETAILS), TodoListDetails.class);

        // Missing or JSON-null details come back from the context as null and stay null. Details
        // without an id take the list's, for example list "L1" gives details id "L1".
        if (details != null && details.getId() == null) {
            details.setId(list.getId());
        }

        // Reads items
        List<TodoItemResource> items = new ArrayList<>();
        // Without an "items" member the resource gets an empty list, never null.
        if (jsonObject.has(ITEMS)) {
            for (JsonElement item : jsonObject.getAsJsonArray(ITEMS)) {
                TodoItemResource itemResource = context.deserialize(item, TodoItemResource.class);

                // An item that doesn't name its list is tied to this one; an item that names
                // another list keeps it.
                if (itemResource.getItem().getTodoListId() == null) {
                    itemResource.getItem().setTodoListId(list.getId());
                }

                items.add(itemResource);
            }
        }

        TodoListResource resource = new TodoListResource();
        resource.setList(list);
        resource.setDetails(details);
        resource.setItems(items);

        return resource;
    }

    //== Implementation of JsonSerializer

    @Override
    public JsonElement serialize(TodoListResource resource, Type type,
            JsonSerializationContext context) {

        // Serializes the list.
        JsonObject jsonTodoListObject = context.serialize(resource.getList()).getAsJsonObject();

        // Serializes the details
        jsonTodoListObject.add(DETAILS, context.serialize(resource.getDetails()));

        // Serializes the items.
        JsonArray items = new JsonArray();
        // A null item list is written as an empty array, so reading it back gives an empty list.
        if (resource.getItems() != null) {
            for (TodoItemResource item : resource.getItems()) {
                items.add(context.serialize(item));
            }
        }
        // The array is added to the list's own object after the details. JsonObject.add replaces
        // any member of the same name the list adapter wrote.
        jsonTodoListObject.add(ITEMS, items);

        return jsonTodoListObject;
    }

}
