/*
 * Sends requests through an OkHttp client whose first interceptor is BuilderInterceptor and whose
 * second records the request it receives and answers with a canned status, so no network is used.
 * The annotations of a method on the local Api interface, stored in callHashes under the request's
 * key, tell the interceptor which headers to add. The anonymous AppInfo, RequestSigner and
 * AuthHandler supply the header values and count token expiry. The tests check the headers for
 * each annotation mix and which responses make the interceptor expire the token.
 */
package com.sydato.rest.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

public class BuilderInterceptorTest {

    /**
     * The methods are never called. They only carry three annotation mixes: authenticated and
     * signed, plain, and authenticated but ignoring unauthorized responses.
     */
    interface Api {
        @BuilderAuthAPI @HMACSigned void signed();
        @BuilderAPI void open();
        @BuilderAuthAPI @IgnoreUnauthorized void ignoring();
    }

    private final Map<Integer, List<Annotation>> callHashes = new HashMap<>();
    /**
     * Mutable so a test can set it to empty and see the GB-SPACEUID header dropped.
     */
    private String spaceUid = "space-1";
    /**
     * Number of expireToken calls made by the interceptor.
     */
    private int expired;
    /**
     * The request as it looks after BuilderInterceptor, captured by the second interceptor.
     */
    private Request sent;

    private final BuilderInterceptor.AppInfo info = new BuilderInterceptor.AppInfo() {
        public String getAppId() { return "app-7"; }
        public String getUUID() { return "uuid"; }
        public String getUUIDHash() { return "hash"; }
        public String getUserAgent() { return "agent"; }
        public String getAppUID() { return "app-uid"; }
        public String getCurrentSpaceUid() { return spaceUid; }
        public String getGuidebookVersion() { return "42"; }
        // Unauthorized handling compares against this root: a 401 from this host expires the
        // token, while one from another host does not.
        public String getApiRoot() { return "http://api.test/"; }
    };

    private final BuilderInterceptor.RequestSigner signer = new BuilderInterceptor.RequestSigner() {
        public boolean canSign() { return true; }
        public String getHash(String body) { return "sign:" + body; }
        public String getSdid() { return "sdid-1"; }
    };

    private final BuilderInterceptor.AuthHandler auth = new BuilderInterceptor.AuthHandler() {
        public String getJwt() { return "JWT abc"; }
        public boolean isLoginEnabled() { return true; }
        public void expireToken() { expired++; }
    };

    /** Sends the request through the interceptor, registered under the api method (if any); answers code. */
    private Request send(String apiMethod, String url, String body, int code) throws Exception {
        Request request = new Request.Builder().url(url)
                .method(body == null ? "GET" : "POST",
                        body == null ? null : RequestBody.create(MediaType.parse("application/json"), body))
                .build();
        if (apiMethod != null) {
            callHashes.put((request.url() + request.method()).hashCode(),
                    Arrays.asList(Api.class.getDeclaredMethod(apiMethod).getAnnotations()));
        }
        // Application interceptors run in the order added. The recorder therefore sees
        // BuilderInterceptor's output, and its status code passes back through BuilderInterceptor.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BuilderInterceptor(callHashes, auth, info, signer))
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(code)
                            .message("").body(ResponseBody.create(null, "")).build();
                })
                .build();
        // execute runs the chain synchronously, so sent is set when it returns; close releases the
        // response body.
        client.newCall(request).execute().close();
        return sent;
    }

    @Test
    public void annotatedRequestsGetAppHeadersAuthAndPayloadSignature() throws Exception {
        Request signed = send("signed", "http://api.test/api/device/ping-guide/", "{\"a\":1}", 200);
        assertEquals("app-7", signed.header("x-gb-appid"));
        assertEquals("GuidebookMobileApp", signed.header("api-client"));
        assertEquals("uuid", signed.header("X-GB-UID"));
        assertEquals("space-1", signed.header("GB-SPACEUID"));
        assertEquals("JWT abc", signed.header("Authorization"));
        // The signer receives the URL, the method and the body joined with no separator, giving
        // "sign:" + URL + "POST" + {"a":1}.
        assertEquals("sign:http://api.test/api/device/ping-guide/POST{\"a\":1}", signed.header("GB-PAYLOAD-SIGN"));
        assertEquals("sdid-1", signed.header("GB-SDID"));

        // An empty space uid makes the interceptor leave out GB-SPACEUID, as checked below.
        spaceUid = "";
        Request open = send("open", "http://api.test/api/feed/", null, 200);
        assertEquals("agent", open.header("User-Agent"));
        assertNull(open.header("GB-SPACEUID"));
        // A plain @BuilderAPI call gets the user agent but no JWT.
        assertNull(open.header("Authorization"));

        assertNull(send(null, "http://api.test/other/", null, 200).header("x-gb-appid"));
    }

    @Test
    public void unauthorizedFromApiRootExpiresTokenUnlessIgnored() throws Exception {
        // None of these three counts: the method ignores unauthorized responses, the second host
        // lies outside the API root, and 403 is not 401.
        send("ignoring", "http://api.test/a/", null, 401);
        send("open", "http://elsewhere.test/b/", null, 401);
        send("open", "http://api.test/c/", null, 403);
        assertEquals(0, expired);
        // A 401 from the API root on a plain @BuilderAPI call does expire the token.
        send("open", "http://api.test/d/", null, 401);
        assertEquals(1, expired);
    }
}
