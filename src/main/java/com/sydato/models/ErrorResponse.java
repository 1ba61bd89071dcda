/*
 * Models error replies from the server. Each concrete subclass pairs one TYPE constant with one
 * Android string resource and inherits the shared code, message, reason and server_time fields,
 * which Gson fills by field name or by @SerializedName. getClassForCode looks up the subclass
 * registered for a numeric error code in a static map. NetworkError and ErrorUnknown have no code
 * entry, so that lookup never returns them. ErrorDoesNotExistData is the only subclass with an
 * extra payload: a Parcelable InitialData holding profile fields.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.sydato.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base type for error responses; each subclass maps to a numeric server error code.
 */
public abstract class ErrorResponse {

    /**
     * Boxes the int and looks it up in CLASS_MAP; codes with no entry, such as 0, 4 or 12, give
     * null, so callers must handle a missing class.
     */
    public static Class getClassForCode(int code) {
        return CLASS_MAP.get(code);
    }

    /**
     * Double-brace initialization builds an anonymous HashMap subclass and fills it in its
     * instance initializer; the map stays mutable. The codes are not contiguous (4 has no entry),
     * and listing 9 before 8 changes nothing because HashMap lookup does not depend on insertion
     * order.
     */
    private static final Map<Integer, Class> CLASS_MAP = new HashMap<Integer, Class>() {{
        put(1, ErrorInvalidMethod.class);
        put(2, ErrorInvalidInput.class);
        put(3, ErrorNotAuthorized.class);
        put(5, ErrorInvalidCredentials.class);
        put(6, ErrorAlreadyExists.class);
        put(7, ErrorDoesNotExist.class);
        put(9, ErrorDoesNotExistData.class);
        put(8, ErrorNoPermission.class);
        put(10, ErrorAlreadyExistsData.class);
        put(11, ErrorTooManyRequests.class);
    }};

    /**
     * Each subclass returns one fixed constant, so the type depends only on which class was
     * instantiated, never on the code field.
     */
    public abstract TYPE getType();

    /**
     * Each subclass returns one fixed resource id for the text shown to the user; the message and
     * reason fields play no part in it.
     */
    @StringRes
    public abstract int getStringId();

    /**
     * NETWORK_ERROR and UNKNOWN_ERROR belong to subclasses with no numeric code in CLASS_MAP.
     */
    public enum TYPE {
        NETWORK_ERROR, INVALID_METHOD, INVALID_INPUT,
        NOT_AUTHORIZED, INVALID_CREDENTIALS, ALREADY_EXISTS,
        ALREADY_EXISTS_DATA, UNKNOWN_ERROR, DOES_NOT_EXIST, NO_PERMISSION, DOES_NOT_EXIST_DATA,
        TOO_MANY_REQUESTS
    }

    /**
     * Private and without a setter, so apart from reflection-based deserialization it keeps its
     * default of 0.
     */
    private int code;
    protected String message;
    protected String reason;
    /**
     * Read from the JSON key server_time; it stays 0 when the key is absent.
     */
    @SerializedName("server_time")
    protected long serverTime;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Has no entry in CLASS_MAP, so getClassForCode never yields this class.
     */
    public static class NetworkError extends ErrorResponse {
        @Override
        public TYPE getType() {
            return TYPE.NETWORK_ERROR;
        }

        @StringRes
        @Override
        public int getStringId() {
            return R.string.NO_DATA_CONNECTION;
        }
    }

    public static class ErrorInvalidMethod extends ErrorResponse {
        @Override
        public TYPE getType() {
            return TYPE.INVALID_METHOD;
        }

        @StringRes
        @Override
        public int getStringId() {
            return R.string.INVALID_METHOD;
        }
    }

    public static class ErrorInvalidInput extends ErrorResponse {
        @Override
        public TYPE getType() {
            return TYPE.INVALID_INPUT;
        }

        @StringRes
        @Override
        public int getStringId() {
            return R.string.INVALID_INPUT;
        }
    }

    public static class ErrorNotAuthorized extends ErrorResponse {
        @Override
        public TYPE getType() {
            return TYPE.NOT_AUTHORIZED;
        }

        @StringRes
        @Override
        public int getStringId() {
            return R.string.NOT_AUTHORIZED;
        }
    }

    /**
     * Registered under code 5.
     */
    public static class ErrorInvalidCredentials extends ErrorResponse {
        @Override
        public TYPE getType() {
            return TYPE.INVALID_CREDENTIALS;
        }

        @StringRes
        @Override
        public int getStringId() {
            // Uses a resource asking for a valid email address and password, rather than one named
            // after the type as the other subclasses do.
            return R.string.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS_AND_PASSWORD;
        }
    }

    public static class ErrorAlreadyExists extends ErrorResponse {
        @Override
        public TYPE getType() {
            return TYPE.ALREADY_EXISTS;
        }

        @StringRes
        @Override
        public int getStringId() {
            return R.string.ALREADY_EXISTS;
        }
    }

    public static class ErrorAlreadyExistsData extends ErrorResponse {
        @Override
        public TYPE getType() {
            return TYPE.ALREADY_EXISTS_DATA;
        }

        @StringRes
        @Override
        public int getStringId() {
            return R.string.ALREADY_EXISTS_DATA;
        }
    }

    public static class ErrorDoesNotExist extends ErrorResponse {
        @Override
        public TYPE getType() {
            return TYPE.DOES_NOT_EXIST;
        }

        @StringRes
        @Override
        public int getStringId() {
            return R.string.DOES_NOT_EXIST;
        }
    }

    public static class ErrorNoPermission extends ErrorResponse {
        @Override
        public TYPE getType() {
            return TYPE.NO_PERMISSION;
        }

        @StringRes
        @Override
        public int getStringId() {
            return R.string.NO_PERMISSION;
        }
    }

    /**
     * Registered under code 9. It adds a data payload that the other subclasses lack.
     */
    public static class ErrorDoesNotExistData extends ErrorResponse {
        @Override
        public TYPE getType() {
            return TYPE.DOES_NOT_EXIST_DATA;
        }

        @StringRes
        @Override
        public int getStringId() {
            return R.string.DOES_NOT_EXIST_DATA;
        }

        /**
         * Filled from the JSON key data by field name; it is null when the reply has no such key.
         */
        private InitialData data;

        public InitialData getData() {
            return data;
        }

        /**
         * Each field starts as an empty string, so an instance made through the no-arg constructor
         * reads as empty rather than null until a field is set.
         */
        public static class InitialData implements Parcelable {
            @SerializedName("first_name")
            private String firstName = "";
            @SerializedName("last_name")
            private String lastName = "";
            @SerializedName("email")
            private String email = "";
            private String gender = "";
            @SerializedName("avatar")
            private String avatarUrl = "";
            @SerializedName("cover")
            private String coverUrl = "";

            public String getFirstName() {
                return firstName;
            }

            public void setFirstName(String firstName) {
                this.firstName = firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public void setLastName(String lastName) {
                this.lastName = lastName;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getGender() {
                return gender;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            /**
             * The write order firstName, lastName, email, gender, avatarUrl, coverUrl must match
             * the read order in the Parcel constructor exactly; swapping two lines on either side
             * silently swaps those values.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(firstName);
                dest.writeString(lastName);
                dest.writeString(email);
                dest.writeString(gender);
                dest.writeString(avatarUrl);
                dest.writeString(coverUrl);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public InitialData() {

            }

            /**
             * readString returns null wherever a null was written, so the empty-string defaults do
             * not survive a round trip of a null field.
             */
            protected InitialData(Parcel in) {
                firstName = in.readString();
                lastName = in.readString();
                email = in.readString();
                gender = in.readString();
                avatarUrl = in.readString();
                coverUrl = in.readString();
            }

            /**
             * The CREATOR field is what Parcelable requires to rebuild InitialData instances and
             * arrays from a Parcel.
             */
            public static final Creator<InitialData> CREATOR = new Creator<InitialData>() {
                @Override
                public InitialData createFromParcel(Parcel source) {
                    return new InitialData(source);
                }

                @Override
                public InitialData[] newArray(int size) {
                    return new InitialData[size];
                }
            };
        }
    }

    public static class ErrorTooManyRequests extends ErrorResponse {
        @Override
        public TYPE getType() {
            return TYPE.TOO_MANY_REQUESTS;
        }

        @StringRes
        @Override
        public int getStringId() {
            return R.string.TOO_MANY_REQUESTS;
        }
    }

    /**
     * Has no entry in CLASS_MAP, so getClassForCode never yields this class.
     */
    public static class ErrorUnknown extends ErrorResponse {
        @Override
        public ErrorResponse.TYPE getType() {
            return TYPE.UNKNOWN_ERROR;
        }

        @StringRes
        @Override
        public int getStringId() {
            return R.string.UNKNOWN_ERROR;
        }
    }

}
