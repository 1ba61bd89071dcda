/*
 * Base class for feed cards that holds a card type, a score, a hash and a view-type number, and
 * also acts as the Gson deserializer that picks a subclass by "card_type". One static map links
 * each type string to its card class, and another links it to a view-type number. deserialize
 * reads the type and score, lets Gson fill the chosen subclass, then sets type and score and
 * computes the hash. Subclasses extend createStringToHash, equals and the parcel layout by calling
 * the parent version first. Their parcel fields follow this class's four fields.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.models.CustomDeserializerModel;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.HashUtil;
import com.sydato.util.JsonUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FeedCard implements Parcelable, CustomDeserializerModel<FeedCard>, Serializable {
    private static final String SERIALIZED_NAME_CARD_HASH = "card_hash";
    private static final String SERIALIZED_NAME_CARD_TYPE = "card_type";
    private static final String SERIALIZED_NAME_SCORE = "score";

    /**
     * Stays null until initCardHash runs or a parcel supplies it.
     */
    protected String cardHash;

    protected String cardType;
    protected double score;
    /**
     * -1 means not yet resolved, and getCardViewType fills it in on demand.
     */
    private int cardViewType;
    public final static Map<String, Class<? extends FeedCard>> sFeedCardTypeMap;
    public final static Map<String, Integer> sFeedViewTypeMap;

    static {
        // Several type strings share one class, such as the two photo types mapping to Photos and
        // four session types mapping to SessionCard. Only the view-type map below tells them
        // apart.
        Map<String, Class<? extends FeedCard>> typeMap = new HashMap<String, Class<? extends FeedCard>>();
        typeMap.put("comment", Post.class);
        typeMap.put("admin_post", AdminPost.class);
        typeMap.put("join_the_fun", JoinTheFun.class);
        typeMap.put("most_popular_photo", Photos.class);
        typeMap.put("most_recent_photo", Photos.class);
        typeMap.put("most_popular_session", SessionCard.class);
        typeMap.put("upcoming_session", SessionCard.class);
        typeMap.put("my_schedule", SessionCard.class);
        typeMap.put("limited_space_session", SessionCard.class);
        typeMap.put("sponsor_post", Sponsor.class);

        sFeedCardTypeMap = Collections.unmodifiableMap(typeMap);

        // Type strings missing from this map get view type 14 in setCardType.
        Map<String, Integer> viewTypeMap = new HashMap<String, Integer>();
        viewTypeMap.put("comment", 1);
        viewTypeMap.put("admin_post", 2);
        viewTypeMap.put("join_the_fun", 3);
        viewTypeMap.put("most_popular_photo", 7);
        viewTypeMap.put("most_recent_photo", 6);
        viewTypeMap.put("most_popular_session", 10);
        viewTypeMap.put("upcoming_session", 9);
        viewTypeMap.put("my_schedule", 11);
        viewTypeMap.put("limited_space_session", 12);
        viewTypeMap.put("sponsor_post", 13);

        sFeedViewTypeMap = Collections.unmodifiableMap(viewTypeMap);
    }

    public FeedCard() {
        this.cardViewType = -1;
    }

    /**
     * Root of the hash string. A subclass calls super and appends, so an AdminPost yields
     * "CARDTYPE<type>" followed by the parent's part and then "TITLE<title>MESSAGE<message>".
     */
    protected StringBuilder createStringToHash() {
        return new StringBuilder(String.format("CARDTYPE%s", cardType));
    }

    /**
     * Score is compared with ==, so a NaN score never equals anything. Subclass equals methods
     * chain to this one.
     */
    public boolean equals(final Object object) {
        boolean ret = false;
        if (object != null && FeedCard.class.isAssignableFrom(object.getClass())) {
            final FeedCard other = (FeedCard) object;
            ret = (
                ComparisonUtil.equals(this.getCardType(), other.getCardType())
                && this.getScore() == other.getScore()
            );
        }

        return ret;
    }

    public String getCardHash() {
        return this.cardHash;
    }

    public String getCardType() {
        return this.cardType;
    }

    public int getCardViewType() {
        // Reuses setCardType to derive the view type from the stored type. This also reassigns
        // cardType to the same value.
        if (this.cardViewType == -1) {
            setCardType(this.cardType); // update card view type as well
        }

        return this.cardViewType;
    }

    /**
     * The adapter is registered for FeedCard exactly, so only requests for FeedCard go through
     * deserialize. The inner context.deserialize for a concrete subclass uses Gson's default
     * reflection and does not recurse here. The static map block above runs first because it
     * appears earlier in the class.
     */
    private static Gson sGson = new GsonBuilder()
            .registerTypeAdapter(FeedCard.class, new FeedCard()).create();
    public Gson getGson() {
        return sGson;
    }

    public double getScore() {
        return this.score;
    }

    public void initCardHash() {
        // Must run after the type is set, because the hash string starts with cardType.
        cardHash = HashUtil.INSTANCE.hashString(this.createStringToHash().toString());
    }

    /**
     * Looks the type up in the view-type map, so "sponsor_post" gives 13. Unknown or null types
     * give 14.
     */
    public void setCardType(final String type) {
        if (sFeedViewTypeMap.containsKey(type)) {
            this.cardViewType = sFeedViewTypeMap.get(type);
        } else {
            this.cardViewType = 14;
        }

        this.cardType = type;
    }

    public void setScore(final double score) {
        this.score = score;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.cardType);
        out.writeDouble(this.score);
        out.writeInt(this.cardViewType);
        out.writeString(this.cardHash);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public FeedCard deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        String cardType = JsonUtil.getAsString(jsonObject, SERIALIZED_NAME_CARD_TYPE);
        Double score = JsonUtil.getAsDouble(jsonObject, SERIALIZED_NAME_SCORE);

        if (sFeedCardTypeMap.containsKey(cardType)) {
            // Gson builds the concrete subclass from the same JSON object, and cast checks it
            // against that class.
            FeedCard value = sFeedCardTypeMap.get(cardType).cast(context.deserialize(jsonObject, sFeedCardTypeMap.get(cardType)));
            value.setCardType(cardType);
            value.setScore(score);
            // Type and score are set before hashing so the hash reflects the type read from the
            // JSON.
            value.initCardHash();

            return value;
        }

        return null;
    }

    public FeedCard(Parcel in) {
        this.cardType = in.readString();
        this.score = in.readDouble();
        this.cardViewType = in.readInt();
        this.cardHash = in.readString();
    }

    /**
     * Rebuilds only the base FeedCard. Subclasses declare their own CREATOR so unparceling yields
     * the right class.
     */
    public static final Parcelable.Creator<FeedCard> CREATOR = new Parcelable.Creator<FeedCard>() {
        public FeedCard createFromParcel(Parcel in) {
            return new FeedCard(in);
        }

        public FeedCard[] newArray(int size) {
            return new FeedCard[size];
        }
    };
}
