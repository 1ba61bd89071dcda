/*
 * Retrofit declarations for account creation, each marked @BuilderAPI. createUser and setPassword
 * both post a CreateUserBody and return SetPasswordResponse, and setPassword also sends an
 * Authorization header. saveProfile sends a multipart PUT with an app_profile part and an avatar
 * file part to the user's profile path.
 */
package com.sydato.android.registration.create_user;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.User;
import com.sydato.rest.rest.BuilderAPI;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Creating a Guidebook account with a password, setting the password (and name) of an account that signed in
 * with a temporary one, and the new account's avatar, company and position.
 */
public interface CreateUserApi {

    @BuilderAPI
    @POST("api/auth/create-user/")
    Call<SetPasswordResponse> createUser(@Body CreateUserBody body);

    /**
     * Uses the same body as createUser, with the header identifying the account whose password is
     * set.
     */
    @BuilderAPI
    @POST("api/auth/set-password/")
    Call<SetPasswordResponse> setPassword(@Header("Authorization") String authorization, @Body CreateUserBody body);

    /**
     * userId fills the {user_id} segment. For example, 42 gives api/profiles/42/.
     */
    @BuilderAPI
    @Multipart
    @PUT("api/profiles/{user_id}/")
    Call<User> saveProfile(@Path("user_id") int userId, @Header("Authorization") String authorization,
                           @Part("app_profile") RequestBody appProfile, @Part MultipartBody.Part avatar);

    /**
     * Gson writes these fields under the snake_case names given. They are final and set only
     * through this package-private constructor.
     */
    class CreateUserBody {
        @SerializedName("email")
        final String email;
        @SerializedName("password")
        final String password;
        @SerializedName("first_name")
        final String firstName;
        @SerializedName("last_name")
        final String lastName;

        CreateUserBody(String email, String password, String firstName, String lastName) {
            this.email = email;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }
}
