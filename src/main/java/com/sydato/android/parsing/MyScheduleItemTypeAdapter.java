/*
 * Streams schedule items to and from JSON with Gson's JsonReader and JsonWriter, using the same
 * keys as the tree-based serializer in this package. read walks one object token by token, checks
 * the token type of each known key before reading its value, and skips anything it does not know.
 * write emits only non-null fields, so its output never holds JSON null. Unlike the tree-based
 * deserializer, read leaves received unset and accepts JSON null for every known key, including
 * event_id.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sydato.persistence.MyScheduleItem;

import java.io.IOException;

public class MyScheduleItemTypeAdapter extends TypeAdapter<MyScheduleItem> {

    /**
     * These keys match those in MyScheduleItemSerializer, so both classes produce and accept the
     * same field names.
     */
    public static final String ID = "event_id";
    public static final String GUIDE_ID = "guide_id";
    public static final String PRIOR = "prior";
    public static final String EDITED = "edited";
    public static final String HIDDEN = "hidden";
    public static final String PRODUCT_IDENTIFIER = "product_identifier";
    public static final String STATUS = "status";
    public static final String SOURCE = "source";

    /**
     * Always returns a new item, even when the input is not an object. For a JSON null, a number
     * or an array, peek() is not BEGIN_OBJECT, so the token is left unconsumed and an empty item
     * comes back rather than null.
     */
    @Override
    public MyScheduleItem read(JsonReader reader) throws IOException {
        MyScheduleItem myScheduleItem = new MyScheduleItem();
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            // Each pass either handles one name and its value or, through the else branch, skips
            // one value that a case left unread. The loop stops at the object's closing brace.
            while (reader.hasNext() && reader.peek() != JsonToken.END_OBJECT) {
                // Only names are dispatched. Any other token reaching this point is a value a case
                // did not consume.
                if (reader.peek() == JsonToken.NAME) {
                    switch (reader.nextName()) {
                        case ID:
                            // Each case accepts only its expected token type or NULL, and throws
                            // JsonParseException naming the key for anything else. A NULL value is
                            // not consumed here: the next loop pass sees a non-NAME token and
                            // skips it. Example: for {"event_id": null} this peeks NULL, the
                            // following pass skips the null, and the id stays unset.
                            if (reader.peek() == JsonToken.NUMBER || reader.peek() == JsonToken.NULL) {
                                if (reader.peek() != JsonToken.NULL) {
                                    // nextLong throws NumberFormatException when the number has a
                                    // fraction or does not fit a long, for example 1.5.
                                    myScheduleItem.setId(reader.nextLong());
                                }
                            } else {
                                throw new JsonParseException("Invalid type for " + ID);
                            }
                            break;

                        case GUIDE_ID:
                            if (reader.peek() == JsonToken.NUMBER || reader.peek() == JsonToken.NULL) {
                                if (reader.peek() != JsonToken.NULL) {
                                    // nextInt is narrower than nextLong. A value beyond the int
                                    // range, such as 3000000000, throws NumberFormatException.
                                    myScheduleItem.setGuideId(reader.nextInt());
                                }
                            } else {
                                throw new JsonParseException("Invalid type for " + GUIDE_ID);
                            }
                            break;
                        case PRIOR:
                            if (reader.peek() == JsonToken.NUMBER || reader.peek() == JsonToken.NULL) {
                                if (reader.peek() != JsonToken.NULL) {
                                    myScheduleItem.setPrior(reader.nextLong());
                                }
                            } else {
                                throw new JsonParseException("Invalid type for " + PRIOR);
                            }
                            break;
                        case EDITED:
                            if (reader.peek() == JsonToken.NUMBER || reader.peek() == JsonToken.NULL) {
                                if (reader.peek() != JsonToken.NULL) {
                                    myScheduleItem.setEdited(reader.nextLong());
                                }
                            } else {
                                throw new JsonParseException("Invalid type for " + EDITED);
                            }
                            break;
                        case HIDDEN:
                            // hidden must be a JSON boolean. A quoted "true" is a STRING token and
                            // is rejected.
                            if (reader.peek() == JsonToken.BOOLEAN || reader.peek() == JsonToken.NULL) {
                                if (reader.peek() != JsonToken.NULL) {
                                    myScheduleItem.setHidden(reader.nextBoolean());
                                }
                            } else {
                                throw new JsonParseException("Invalid type for " + HIDDEN);
                            }
                            break;
                        case PRODUCT_IDENTIFIER:
                            // product_identifier must be a quoted string. A bare number is a
                            // NUMBER token and is rejected here, even though nextString could read
                            // it.
                            if (reader.peek() == JsonToken.STRING || reader.peek() == JsonToken.NULL) {
                                if (reader.peek() != JsonToken.NULL) {
                                    myScheduleItem.setProductIdentifier(reader.nextString());
                                }
                            } else {
                                throw new JsonParseException("Invalid type for " + PRODUCT_IDENTIFIER);
                            }
                            break;
                        case STATUS:
                            if (reader.peek() == JsonToken.NUMBER || reader.peek() == JsonToken.NULL) {
                                if (reader.peek() != JsonToken.NULL) {
                                    myScheduleItem.setStatus(reader.nextInt());
                                }
                            } else {
                                throw new JsonParseException("Invalid type for " + STATUS);
                            }
                            break;
                        case SOURCE:
                            // source follows the same NUMBER-or-NULL rule as the other integer
                            // keys. A null is skipped, leaving source unset rather than explicitly
                            // set to null.
                            if (reader.peek() == JsonToken.NUMBER ||
                                    reader.peek() == JsonToken.NULL) {
                                if (reader.peek() != JsonToken.NULL) {
                                    myScheduleItem.setSource(reader.nextInt());
                                }
                            } else {
                                throw new JsonParseException("Invalid type for " +
                                        SOURCE);
                            }
                            break;
                        // The value of an unknown key is skipped whole, nested objects and arrays
                        // included, so extra keys do not break parsing.
                        default:
                            reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            // Consumes the closing brace. Without it, the enclosing reader would still be
            // positioned inside this object.
            reader.endObject();
        }
        return myScheduleItem;
    }

    @Override
    public void write(JsonWriter writer, MyScheduleItem myScheduleItem) throws IOException {
        // A null item writes nothing at all, not even a JSON null.
        if (myScheduleItem == null) {
            return;
        }

        writer.beginObject();

        // Unlike the tree serializer, id is guarded too. An item without an id produces an object
        // with no event_id key, which read then accepts.
        if (myScheduleItem.getId() != null) {
            writer.name(ID);
            writer.value(myScheduleItem.getId());
        }

        if (myScheduleItem.getGuideId() != null) {
            writer.name(GUIDE_ID);
            writer.value(myScheduleItem.getGuideId());
        }

        if (myScheduleItem.getPrior() != null) {
            writer.name(PRIOR);
            writer.value(myScheduleItem.getPrior());
        }

        if (myScheduleItem.getEdited() != null) {
            writer.name(EDITED);
            writer.value(myScheduleItem.getEdited());
        }

        if (myScheduleItem.getHidden() != null) {
            writer.name(HIDDEN);
            writer.value(myScheduleItem.getHidden());
        }

        if (myScheduleItem.getProductIdentifier() != null) {
            writer.name(PRODUCT_IDENTIFIER);
            writer.value(myScheduleItem.getProductIdentifier());
        }

        if (myScheduleItem.getStatus() != null) {
            writer.name(STATUS);
            writer.value(myScheduleItem.getStatus());
        }

        if (myScheduleItem.getSource() != null) {
            writer.name(SOURCE);
            writer.value(myScheduleItem.getSource());
        }

        // Closes the object opened above once every non-null field has been written, in the fixed
        // key order.
        writer.endObject();

    }
}
