/*
 * Builds a sync Node for one value type from a Retrofit endpoint interface. build checks the
 * required settings and fills in a default HTTP client and update parser. It then creates the
 * Retrofit implementation of the given interface and wraps it in a dynamic SyncApi proxy. That
 * proxy is shared by an update wrapper and a pull wrapper, which both take their token from the
 * session state, and these feed the data store and update generator that make up the Node. The
 * setters return the builder for chaining and can be called in any order before build.
 */
package com.sydato.persistence.sync.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.ApiUtils;
import com.sydato.sync.syncables.Node;
import com.sydato.sync.syncables.remote.ApiDataStore;
import com.sydato.sync.syncables.remote.ApiDefaultUpdateParser;
import com.sydato.sync.syncables.remote.ApiDeserializer;
import com.sydato.sync.syncables.remote.ApiGenerateUpdate;
import com.sydato.sync.syncables.remote.ApiGsonSerializer;
import com.sydato.sync.syncables.remote.ApiSerializer;
import com.sydato.sync.syncables.remote.ApiUpdate;
import com.sydato.sync.syncables.remote.ApiUpdateGenerator;
import com.sydato.sync.syncables.remote.ApiUpdateParser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

@SuppressWarnings("unused")
public class SyncApiNodeBuilder {

    /**
     * May stay null; in that case the request interceptor adds no headers.
     */
    private Context context;
    private SharedPreferences sharedPreferences;
    private Gson gson;
    private ApiUpdateParser updateApiParser;
    private Client client;
    private String server;
    /**
     * build does not check this field, so a null value is passed straight to
     * SessionStateJwtProvider.
     */
    private BaseSessionState sessionState;

    /**
     * valueClass is the element type the pulled data is deserialized into. apiClass must be a
     * Retrofit-annotated interface with update(String, String, JsonObject) and
     * generateUpdate(String, long). If either is missing, the proxy throws NoSuchMethodException
     * on the first call, not here.
     */
    public <T> Node<List<T>> build(final Class<T> valueClass, final Class<?> apiClass) {
        // The checks run in this order, so only the first missing setting is reported. Context,
        // client, parser and session state are optional at this point.
        if (sharedPreferences == null) {
            throw new IllegalStateException("Missing shared preferences.");
        } else if (server == null) {
            throw new IllegalStateException("Missing server url.");
        } else if (gson == null) {
            throw new IllegalStateException("Missing Gson.");
        }

        // The default is stored in the field, so later builds from this builder reuse the same
        // OkClient; the same applies to the default parser below.
        if (client == null) {
            client = new OkClient();
        }

        if (updateApiParser == null) {
            updateApiParser = new ApiDefaultUpdateParser();
        }

        // The log level is NONE, so the stdout logger gets no messages unless that level is
        // changed.
        RestAdapter apiAdapter = new RestAdapter.Builder()
                .setClient(client)
                .setEndpoint(server)
                .setRequestInterceptor(new SyncRequestInterceptor(context))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        System.out.println(message);
                    }
                })
                .build();

        // Retrofit generates an implementation of apiClass, and that interface's annotations
        // decide the real paths, methods and headers.
        final Object apiImpl = apiAdapter.create(apiClass);

        // Routes SyncApi calls to the same-named methods of the concrete Retrofit interface
        SyncApi api = (SyncApi) Proxy.newProxyInstance(
                SyncApi.class.getClassLoader(),
                new Class<?>[] { SyncApi.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                        // The lookup runs on every call and matches by name and exact parameter
                        // types, so the concrete interface must mirror SyncApi's signatures.
                        Method realMethod = apiImpl.getClass().getMethod(method.getName(), method.getParameterTypes());
                        try {
                            return realMethod.invoke(apiImpl, objects);
                        } catch (InvocationTargetException e) {
                            // Reflection wraps whatever the Retrofit call throws, such as a
                            // RetrofitError. Rethrowing the cause lets callers see the same error
                            // they would get from calling the interface directly.
                            Throwable t = e.getTargetException();
                            if (t != null) {
                                throw t;
                            } else {
                                throw e;
                            }
                        }
                    }
                });

        ApiSerializer<T> serializer = new ApiGsonSerializer<>(gson);

        ApiDeserializer<T> deserializer = new ApiDeserializer<>(updateApiParser, gson, valueClass);

        // One provider serves both wrappers, so pushes and pulls send the same session token.
        JwtProvider jwtProvider = new SessionStateJwtProvider(sessionState);

        ApiUpdate update = new SyncApiUpdateWrapper(api, jwtProvider);
        ApiGenerateUpdate generateUpdate = new SyncApiGenerateUpdateWrapper(api, jwtProvider);

        // The store is wired to the serializer and the PATCH-side wrapper, and the generator to
        // the deserializer and the GET-side wrapper.
        ApiDataStore<T> apiDataStore = new ApiDataStore<>(serializer, update, gson);
        ApiUpdateGenerator<T> apiUpdateGenerator = new ApiUpdateGenerator<>(deserializer, generateUpdate);

        return new Node<>(apiDataStore, apiUpdateGenerator);
    }

    public SyncApiNodeBuilder setClient(Client client) {
        this.client = client;
        return this;
    }

    public SyncApiNodeBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public SyncApiNodeBuilder setGson(Gson gson) {
        this.gson = gson;
        return this;
    }

    public SyncApiNodeBuilder setServer(String server) {
        this.server = server;
        return this;
    }

    public SyncApiNodeBuilder setSessionState(BaseSessionState sessionState) {
        this.sessionState = sessionState;
        return this;
    }

    public SyncApiNodeBuilder setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        return this;
    }

    public SyncApiNodeBuilder setUpdateApiParser(ApiUpdateParser updateApiParser) {
        this.updateApiParser = updateApiParser;
        return this;
    }

    /**
     * Copies every header from ApiUtils.getHeaders onto each outgoing request, but only when a
     * context was given. The context is used for nothing beyond that null check.
     */
    public static class SyncRequestInterceptor implements RequestInterceptor {

        private Context context;

        public SyncRequestInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public void intercept(RequestFacade requestFacade) {
            if (this.context != null) {
                Map<String, String> headers = ApiUtils.getHeaders();
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    requestFacade.addHeader(key, value);
                }
            }
        }
    }
}
