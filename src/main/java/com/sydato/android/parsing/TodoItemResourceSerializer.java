package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemRank;
import com.sydato.persistence.sync.local.TodoItemResource;

import java.lang.reflect.Type;

public class TodoItemResourceSerializer implements JsonSerializer<TodoItemResource>, JsonDeserializer<TodoItemResource> {

    //== Attr

    public static final String CONTENT = "content";
    public static final String RANK = "rank";

    //== Implementation of JsonDeserializer

    @Override
    public TodoItemResource deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        // The whole object is passed to the item mapping, and content and rank are then read from
        // their nested keys.
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // Deserializes the item.
        TodoItem item = context.deserialize(jsonObject, TodoItem.class);

        // Reads content
        TodoItemContent content =
                context.deserialize(jsonObject.get(CONTENT), TodoItemContent.class);

        // A missing content or rank key gives null, which is kept as is. A nested record without
        // its own id inherits the item's id: {"id":"7","content":{"title":"x"}} yields content
        // whose id is "7".
        if (content != null && content.getId() == null) {
            content.setId(item.getId());
        }

        // Reads rank
        TodoItemRank rank =
                context.deserialize(jsonObject.get(RANK), TodoItemRank.class);

        if (rank != null && rank.getId() == null) {
            rank.setId(item.getId());
        }

        // The resource only groups the three parts; null content or rank is stored unchanged.
        TodoItemResource resource = new TodoItemResource();
        resource.setItem(item);
        resource.setContent(content);
        resource.setRank(rank);

        return resource;
    }

    //== Implementation of JsonSerializer

    @Override
    public JsonElement serialize(TodoItemResource resource, Type type,
            JsonSerializationContext context) {
        TodoItem todoItem = resource.getItem();
        TodoItemContent content = resource.getContent();
        TodoItemRank rank = resource.getRank();

        // Serializes the item.
        JsonElement jsonElement = context.serialize(todoItem);
        JsonObject jsonTodoItemObject = jsonElement.getAsJsonObject();

        // Serializes the content
        JsonElement contentJsonElement = context.serialize(content);
        // A null content or rank is serialized as JSON null, so both keys are always present in
        // the output, unlike the per-record serializers, which omit null fields.
        jsonTodoItemObject.add(CONTENT, contentJsonElement);

        // Serializes the rank.
        JsonElement rankJsonElement = context.serialize(rank);
        jsonTodoItemObject.add(RANK, rankJsonElement);

        return jsonTodoItemObject;
    }

}
