/*
 * Gson adapter that maps a TranslatableField to a flat JSON object keyed by locale, and back
 * again.
 */
package com.sydato.models.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.sydato.models.TranslatableField;

import java.io.IOException;

public class TranslatableFieldAdapter extends TypeAdapter<TranslatableField> {

    @Override
    public TranslatableField read(JsonReader reader) throws IOException {
        TranslatableField t = new TranslatableField();

        reader.beginObject();
        while (reader.hasNext()) {
            // nextString accepts only string or number values; any other value type makes Gson
            // throw.
            t.put(reader.nextName(), reader.nextString());
        }
        reader.endObject();

        return t;
    }

    @Override
    public void write(JsonWriter writer, TranslatableField field) throws IOException {
        writer.beginObject();
        // Writes one name/value pair per locale from getLocaleSet, in whatever order that set
        // iterates.
        for (String locale : field.getLocaleSet()) {
            writer.name(locale);
            writer.value(field.get(locale));
        }
        writer.endObject();
    }
}
