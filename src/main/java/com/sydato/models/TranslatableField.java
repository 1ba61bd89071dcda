package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.sydato.models.util.TranslatableFieldAdapter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * JSON reading and writing of this type go through TranslatableFieldAdapter rather than Gson's
 * default field mapping.
 */
@JsonAdapter(TranslatableFieldAdapter.class)
public class TranslatableField implements Parcelable {

    private Map<String, String> map;

    public TranslatableField() {
        this.map = new HashMap<>();
    }

    /**
     * Builds the map key as language, hyphen, country; Locale.US gives "en-US". Locale-based
     * lookups only hit entries stored under this exact form.
     */
    private String toBuilderLocaleString(Locale locale) {
        return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
    }

    /**
     * Equal when both hold the same set of locale codes and each code maps to an equal value;
     * insertion order does not matter.
     */
    @Override
    public boolean equals(Object candidate) {
        if (!(candidate instanceof TranslatableField)) {
            return false;
        }

        TranslatableField that = (TranslatableField) candidate;

        if (!this.getLocaleSet().equals(that.getLocaleSet())) {
            return false;
        }

        for (String code : this.getLocaleSet()) {
            if (!this.get(code).equals(that.get(code))) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param locale the locale of the requested value
     * @return the value of the field for the specified locale, or null if there isn't one
     */
    public String get(Locale locale) {
        return map.get(toBuilderLocaleString(locale));
    }

    /**
     * @param localeCode the localeCode of the requested value
     * @return the value of the field for the specified locale, or null if there isn't one
     */
    public String get(String localeCode) {
        return map.get(localeCode);
    }

    /**
     * @return The set of all locale codes with a value in the field
     */
    public Set<String> getLocaleSet() {
        // This is the live key view of the backing HashMap, so removing from it also removes the
        // value.
        return map.keySet();
    }

    /**
     * @return the value of the field for the device's default locale,
     * or the value for en-US if the default locale's value does not exist
     */
    public String getWithDefaultLocale() {
        // Falls back to en-US only when the default locale has no entry; the result can still be
        // null when neither exists.
        String result = get(Locale.getDefault());
        if (result == null) {
            result = get(Locale.US);
        }
        return result;
    }

    /**
     * Sets the value of the field for the specified locale
     */
    public void put(String localeCode, String val) {
        map.put(localeCode, val);
    }

    /**
     * Sets the value of the field for the device's default locale
     */
    public void putWithDefaultLocale(String val) {
        put(toBuilderLocaleString(Locale.getDefault()), val);
    }

    /**
     * Removes the value of the field for the specified locale
     *
     * @return the previous value for the specified locale, or null if there wasn't one
     */
    public String remove(String localeCode) {
        return map.remove(localeCode);
    }

    /**
     * Removes the value of the field for the device's default locale
     *
     * @return the previous value for the specified locale, or null if there wasn't one
     */
    public String removeWithDefaultLocale() {
        return remove(toBuilderLocaleString(Locale.getDefault()));
    }

    /**
     * Reads a count followed by that many key/value pairs, mirroring writeToParcel; both must
     * change together.
     */
    protected TranslatableField(Parcel in) {
        int size = in.readInt();
        map = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String val = in.readString();
            map.put(key, val);
        }
    }

    public static final Creator<TranslatableField> CREATOR = new Creator<TranslatableField>() {
        @Override
        public TranslatableField createFromParcel(Parcel in) {
            return new TranslatableField(in);
        }

        @Override
        public TranslatableField[] newArray(int size) {
            return new TranslatableField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The size goes first so the reading constructor knows how many pairs follow.
        dest.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }
}
