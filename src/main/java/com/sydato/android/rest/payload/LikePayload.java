/*
 * Builds the JSON body for liking or unliking one object. The class is both the payload and its
 * own Gson serializer: sGson registers a bare instance as the type adapter, and getGson hands that
 * Gson out. The serializer then writes any LikePayload as {"objects": [...]}, one entry per Like.
 */
package com.sydato.android.rest.payload;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.sydato.models.CustomSerializerModel;
import com.sydato.models.Like;
import com.sydato.models.NaturalKey;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LikePayload implements CustomSerializerModel<LikePayload> {

    /**
     * Created when the class loads, using the empty constructor, so the registered serializer
     * instance holds no likes of its own.
     */
    private static Gson sGson = new GsonBuilder().
            registerTypeAdapter(LikePayload.class, new LikePayload()).create();

    List<Like> mLikeObjects;

    /**
     * Empty constructor used to create the serializer registered with sGson.
     */
    public LikePayload() {
    }

    @Override
    public Gson getGson() { return sGson; }

    /**
     * Always builds a one-element list, e.g. (42, type, true) gives a single Like for object 42.
     */
    public LikePayload(long objectId, NaturalKey.ContentType type, boolean like) {
        mLikeObjects = new ArrayList<>();
        mLikeObjects.add(new Like(objectId, type, like));
    }

    /**
     * Wraps the likes in an "objects" array, with the ID trimmed out of each Like.
     */
    @Override
    public JsonElement serialize(LikePayload src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray jsonArray = new JsonArray();

        for (Like like : src.mLikeObjects) {
            // Each Like goes through the context's normal serialization, because the adapter is
            // registered only for LikePayload, so this does not recurse.
            JsonObject jsonObject = context.serialize(like).getAsJsonObject();
            // Removes any "id" field from the serialized like before it is added to the array.
            jsonObject.remove("id");
            jsonArray.add(jsonObject);
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("objects", jsonArray);
        return jsonObject;
    }
}
