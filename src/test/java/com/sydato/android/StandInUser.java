package com.sydato.android;

import com.google.gson.JsonParser;

import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandInServer;

/** Another stand-in user's part: an account made, requests of their own to the stand-in. */
public final class StandInUser {

    /** The stand-in's answer to a seed user's login, as the app's login screen receives it. */
    static String login(String email, String password) throws Exception {
        // Credentials are a form-encoded string carried inside the "credentials" form field. Only
        // the email is URL-encoded here.
        String credentials = "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password;
        // Returns the body whatever the status, so a failed login comes back as its error JSON.
        return new OkHttpClient().newCall(new Request.Builder().url(StandInServer.root() + "ua/v1/login/")
                .post(new FormBody.Builder().add("provider", "gb").add("credentials", credentials).build()).build()).execute().body().string();
    }

    /** A new stand-in account, with no company or title yet. */
    public static void signUp(String email, String password, String firstName, String lastName) throws Exception {
        StandInServer.start();
        new OkHttpClient().newCall(new Request.Builder().url(StandInServer.root() + "ua/v1/user/").post(new FormBody.Builder()
                .add("credentials", "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password)
                .add("firstName", firstName).add("lastName", lastName).build()).build()).execute().close();
    }

    /** Another user's request to the stand-in (setting the scene), e.g. ("POST", "api/connection-invitations/", "{...}"). */
    public static String call(String email, String password, String method, String path, String json) throws Exception {
        // Throws when the login answer has no data object, for example after wrong credentials.
        String jwt = JsonParser.parseString(login(email, password)).getAsJsonObject().getAsJsonObject("data").get("jwt").getAsString();
        // This path uses a "JWT " prefix, unlike the session data sent as it is by
        // StandInMenu.api.
        return new OkHttpClient().newCall(new Request.Builder().url(StandInServer.root() + path).header("Authorization", "JWT " + jwt)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
    }
}
