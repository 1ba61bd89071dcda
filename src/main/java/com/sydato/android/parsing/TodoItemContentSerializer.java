package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoItemContent;

import java.lang.reflect.Type;

public class TodoItemContentSerializer implements JsonDeserializer<TodoItemContent>, JsonSerializer<TodoItemContent> {

    //== Attr

    public static final String TODO_ITEM_ID = "id";
    public static final String EDITED = "edited";
    public static final String TITLE = "title";
    public static final String COMPLETED = "completed";
    public static final String ATTACHMENT_NAME = "attachment_name";
    public static final String ATTACHMENT_URL = "attachment_url";

    //== Implementation of JsonDeserializer

    @Override
    public TodoItemContent deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        TodoItemContent content = new TodoItemContent();

        // Received is reset to 0 on every read and is never written back.
        content.setReceived(0L);

        // id may be absent. When present, it is read as a string, so a number such as 7 becomes
        // "7".
        if (jsonObject.has(TODO_ITEM_ID)) {
            content.setId(jsonObject.get(TODO_ITEM_ID).getAsString());
        }

        // When present, edited must be numeric. A JSON null or a non-numeric string throws here.
        if (jsonObject.has(EDITED)) {
            content.setEdited(jsonObject.get(EDITED).getAsLong());
        }

        if (jsonObject.has(TITLE)) {
            content.setTitle(jsonObject.get(TITLE).getAsString());
        }

        if (jsonObject.has(COMPLETED)) {
            content.setCompleted(jsonObject.get(COMPLETED).getAsBoolean());
        }

        // Only the two attachment keys accept an explicit JSON null, which is treated like a
        // missing key and leaves the field unset. The other keys would throw on null in their
        // getAs calls.
        if (jsonObject.has(ATTACHMENT_NAME) && !jsonObject.get(ATTACHMENT_NAME).isJsonNull()) {
            content.setAttachmentName(jsonObject.get(ATTACHMENT_NAME).getAsString());
        }

        if (jsonObject.has(ATTACHMENT_URL) && !jsonObject.get(ATTACHMENT_URL).isJsonNull()) {
            content.setAttachmentUrl(jsonObject.get(ATTACHMENT_URL).getAsString());
        }

        return content;
    }

    //== Implementation of JsonSerializer

    @Override
    public JsonElement serialize(TodoItemContent content, Type type,
            JsonSerializationContext context) {

        JsonObject jsonObject = new JsonObject();

        // Null fields are left out rather than written as JSON null, so a record without
        // attachments has no attachment keys at all.
        if (content.getId() != null) {
            jsonObject.addProperty(TODO_ITEM_ID, content.getId());
        }

        if (content.getEdited() != null) {
            jsonObject.addProperty(EDITED, content.getEdited());
        }

        if (content.getTitle() != null) {
            jsonObject.addProperty(TITLE, content.getTitle());
        }

        if (content.getCompleted() != null) {
            jsonObject.addProperty(COMPLETED, content.getCompleted());
        }

        if (content.getAttachmentName() != null) {
            jsonObject.addProperty(ATTACHMENT_NAME, content.getAttachmentName());
        }

        if (content.getAttachmentUrl() != null) {
            jsonObject.addProperty(ATTACHMENT_URL, content.getAttachmentUrl());
        }

        return jsonObject;
    }

}
