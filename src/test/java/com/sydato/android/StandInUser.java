package com.sydato.android;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.parsing.UserSignInResponseDataDeserializer;
import com.sydato.common.presenter_utils.AndroidHandler;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.BuilderInterceptor;
import com.sydato.rest.rest.GuideCallAdapterFactory;
import com.sydato.rest.rest.RetrofitProvider;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.function.Consumer;
import java.util.function.Supplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandInServer;

/** A stand-in user signed in, with the start's REST wiring (AppStateUtil.initRest; the start is not in the build yet). */
public final class StandInUser {

    public static User signIn(String email, String password) throws Exception {
        System.setProperty("java.vm.name", "Dalvik"); // as on a device: Retrofit calls back on the main thread
        StandInServer.start();
        RetrofitProvider.BASE_URL_DEFAULT = StandInServer.root();
        RetrofitProvider.MARIE_URL_DEFAULT = StandInServer.root();
        RetrofitProvider.client = null;
        RetrofitProvider.setAuthHandler(stub(BuilderInterceptor.AuthHandler.class, "getJwt", (Supplier<String>) () -> BaseSessionState.getInstance().getData()));
        RetrofitProvider.setAppInfo(stub(BuilderInterceptor.AppInfo.class, "getApiRoot", StandInServer.root(), "getCurrentSpaceUid", null));
        RetrofitProvider.setSigner(stub(BuilderInterceptor.RequestSigner.class));
        RetrofitProvider.setCurrentGuideProvider(stub(GuideCallAdapterFactory.CurrentGuideProvider.class, "hasGuide", true,
                "getCurrentProductIdentifier", (Supplier<String>) () -> GlobalsUtil.GUIDE.getProductIdentifier()));
        RetrofitProvider.setHandler(new AndroidHandler());
        RetrofitProvider.setDefaultGson(new GsonBuilder().create());

        UserSignInResponse.Data data = new GsonBuilder().registerTypeAdapter(UserSignInResponse.Data.class,
                new UserSignInResponseDataDeserializer()).create().fromJson(login(email, password), UserSignInResponse.class).getData();

        String[] token = new String[1];
        BaseSessionState.setInstance(new BaseSessionState(stub(BaseSessionState.Persister.class, "getValue", (Supplier<String>) () -> token[0],
                "setValue", (Consumer<String>) value -> token[0] = value), () -> GlobalsUtil.CURRENT_USER != null));
        GlobalsUtil.CURRENT_USER = data.getUser();
        BaseSessionState.getInstance().setData(data.getJwt());
        return data.getUser();
    }

    private static String login(String email, String password) throws Exception {
        String credentials = "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password;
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
        String jwt = JsonParser.parseString(login(email, password)).getAsJsonObject().getAsJsonObject("data").get("jwt").getAsString();
        return new OkHttpClient().newCall(new Request.Builder().url(StandInServer.root() + path).header("Authorization", "JWT " + jwt)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
    }

    /** An implementation answering the given values (suppliers asked, consumers given the argument), else false, "stand-in" or null. */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Object... answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            for (int i = 0; i < answers.length; i += 2) {
                if (answers[i].equals(method.getName())) {
                    Object answer = answers[i + 1];
                    if (answer instanceof Consumer) {
                        ((Consumer<Object>) answer).accept(args[0]);
                        return null;
                    }
                    return answer instanceof Supplier ? ((Supplier<?>) answer).get() : answer;
                }
            }
            return method.getReturnType() == boolean.class ? false : method.getReturnType() == String.class ? "stand-in" : null;
        }));
    }
}
