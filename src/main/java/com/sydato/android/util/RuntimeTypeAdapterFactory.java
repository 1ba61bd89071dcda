/*
 * Gives Gson an adapter for one base type that picks the concrete subtype from a label field in
 * the JSON object. Subtypes must be registered before Gson first asks for the adapter, because
 * create copies the registrations into its own maps at that point. Reading parses the whole
 * element into a tree, finds the delegate for its label and lets it bind the tree. Writing finds
 * the delegate by the value's runtime class.
 */
package com.sydato.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a base type whose JSON names its subtype in a field (e.g. {@code card_type}).
 * Objects without a label, or of a label that no subtype is registered for, are read as null.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<?> baseType;
    private final String typeFieldName;
    /**
     * Keeps registration order; registering a second subtype under the same label replaces the
     * first.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        labelToSubtype.put(label, type);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // The match is on the exact class, so a request for a subtype or a supertype gets no
        // adapter here and Gson keeps looking.
        if (type.getRawType() != baseType) {
            return null;
        }

        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype gets Gson's next adapter for
            // it rather than coming back here.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        // nullSafe makes JSON null read as null and a null value write JSON null without reaching
        // read or write.
        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement jsonElement = Streams.parse(in);
                if (!jsonElement.isJsonObject()) {
                    return null;
                }
                // A missing label field gives null here, and so does a label that is an object or
                // an array on the next check.
                JsonElement labelJsonElement = jsonElement.getAsJsonObject().get(typeFieldName);
                if (labelJsonElement == null || !labelJsonElement.isJsonPrimitive()) {
                    return null;
                }
                // A primitive label is matched by its string form, e.g. JSON true matches a label
                // registered as "true".
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(labelJsonElement.getAsString());
                if (delegate == null) {
                    return null;
                }
                return delegate.fromJsonTree(jsonElement);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                // The subtypes keep their label in a field of their own
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(value.getClass());
                // Only the exact registered classes have a delegate; the lookup does not walk up
                // superclasses.
                delegate.write(out, value);
            }
        }.nullSafe();
    }
}
