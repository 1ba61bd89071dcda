/*
 * Converts PermissionResponse to and from a JSON object in which each key is a GBPermission name
 * and each value is an array of integer user ids. Reading drops keys that are not enum names, and
 * writing emits every entry using the enum's name.
 */
package com.sydato.models;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PermissionResponseAdapter extends TypeAdapter<PermissionResponse> {

    @Override
    public PermissionResponse read(JsonReader reader) throws IOException {
        Map<GBPermission,List<Integer>> permissionSet = new HashMap<>();

        reader.beginObject();
        // Continues while the next token is a property name, so the loop ends at the closing brace
        // and endObject then consumes it.
        while (reader.peek() == JsonToken.NAME) {
            String name = reader.nextName();

            List<Integer> userIds = new LinkedList<>();
            reader.beginArray();
            // Collects numbers until the first non-number token. If the array holds anything other
            // than numbers, endArray throws, because the reader is not yet at the end of the
            // array.
            while (reader.peek() == JsonToken.NUMBER) {
                userIds.add(reader.nextInt());
            }
            reader.endArray();

            // valueOf throws IllegalArgumentException for an unknown name. The array has already
            // been consumed, so the reader stays positioned at the next key. If a key appears
            // twice, the later list replaces the earlier one.
            try {
                permissionSet.put(GBPermission.valueOf(name), userIds);
            } catch (IllegalArgumentException err) {
                // Ignore error; do not include unrecognized permissions in
                // permission set
            }
        }
        reader.endObject();

        return new PermissionResponse(permissionSet);
    }

    @Override
    public void write(JsonWriter writer, PermissionResponse response) throws IOException {
        writer.beginObject();
        for (Map.Entry<GBPermission,List<Integer>> entry : response.permissionSet.entrySet()) {
            // Writes the enum's name(), which is the same form that valueOf parses on read.
            writer.name(entry.getKey().name());
            writer.beginArray();
            for (Integer id : entry.getValue()) {
                writer.value(id);
            }
            writer.endArray();
        }
        writer.endObject();
    }
}
