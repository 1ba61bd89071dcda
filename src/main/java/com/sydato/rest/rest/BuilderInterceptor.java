/*
 * Adds app headers, an optional auth token and a payload signature to OkHttp requests that a call
 * adapter registered under their URL-plus-method hash. It expires the token on a 401. Unregistered
 * requests pass through unchanged. Entries are only read here, so any later request with the same
 * URL and method gets the same treatment.
 */
package com.sydato.rest.rest;

import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import okio.Buffer;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class BuilderInterceptor implements Interceptor {

    /**
     * Filled by the call adapter. Keys must match getRequestKey, which uses the same
     * URL-plus-method hash as HashingCallAdapter.
     */
    private final Map<Integer, List<Annotation>> callHashes;
    private final AuthHandler authHandler;
    private final AppInfo info;
    private final RequestSigner signer;

    public BuilderInterceptor(
            Map<Integer, List<Annotation>> callHashes,
            AuthHandler authHandler,
            AppInfo info,
            RequestSigner signer) {

        this.callHashes = callHashes;
        this.authHandler = authHandler;
        this.info = info;
        this.signer = signer;
    }

    private boolean containsAnnotation(List<Annotation> annotations,
            Class<? extends Annotation> annotation) {
        for (Annotation a : annotations) {
            if (annotation.isInstance(a)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Request tracking is done by hashing off of the request url plus request method.
     *
     * @param request The original request made by retrofit.
     * @return The hash used for tracking in {@code #callHashes}.
     * @see #callHashes
     */
    private int getRequestKey(Request request) {
        // Example: a GET to url U is keyed by the hash of U's text followed by "GET". A POST to
        // the same url gets a different key.
        return (request.url() + request.method()).hashCode();
    }

    /**
     * True when the API root appears anywhere in the URL text.
     */
    private boolean isGuidebook(Request request) {
        return request.url()
                .toString()
                .contains(info.getApiRoot());
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();

        List<Annotation> annotations = callHashes.get(getRequestKey(request));

        // Only alter the requests that have annotations registered.
        if (annotations == null || (
                !containsAnnotation(annotations, BuilderAPI.class)
                        && !containsAnnotation(annotations, BuilderAuthAPI.class))) {
            return chain.proceed(request);
        }

        // header() replaces any value already set for that name, so these override headers
        // declared on the service method.
        Request.Builder builder = request.newBuilder();

        builder.header("Accept", "*/*");
        builder.header("Accept-Language", "en-us");
        builder.header("User-Agent", info.getUserAgent());
        builder.header("X-GB-UID", info.getUUID());
        builder.header("X-GB-SUID", info.getUUIDHash());
        builder.header("Connection", "close");
        builder.header("x-gb-appid", info.getAppId());
        builder.header("GBVersionCode", info.getGuidebookVersion());
        builder.header("api-client", "GuidebookMobileApp");
        builder.header("GB-APPUID", info.getAppUID());

        String spaceUid = info.getCurrentSpaceUid();
        if (!TextUtils.isEmpty(spaceUid)) {
            builder.header("GB-SPACEUID", spaceUid);
        }

        // Only BuilderAuthAPI requests get the token. With no token, the request is sent without
        // Authorization instead of failing.
        if (containsAnnotation(annotations, BuilderAuthAPI.class)) {
            String jwt = authHandler.getJwt();
            if (!TextUtils.isEmpty(jwt)) {
                builder.header("Authorization", jwt);
            }
        }

        // Only requests with a body are signed; the signature covers url, method and body.
        if (containsAnnotation(annotations, HMACSigned.class)
                && request.body() != null
                && signer.canSign()) {

            // The signed text is the URL, then the method, then the raw body bytes, joined with no
            // separator and read back as one UTF-8 string.
            Buffer buffer = new Buffer();

            buffer.writeString(request.url()
                    .toString(), StandardCharsets.UTF_8);

            buffer.writeString(request.method(),
                    StandardCharsets.UTF_8);

            if (request.body() != null) {
                request.body()
                        .writeTo(buffer);
            }

            String body = buffer.readUtf8();

            String hash = signer.getHash(body);
            // A null hash leaves the request unsigned. The SDID header is sent only together with
            // a signature.
            if (hash != null) {
                builder.header("GB-PAYLOAD-SIGN", hash);
                builder.header("GB-SDID", signer.getSdid());
            }
        }

        request = builder.build();
        Response response = chain.proceed(request);

        // The token expires only when all four hold: no IgnoreUnauthorized, a URL under the API
        // root, status 401, and login enabled. The 401 response is still returned.
        if (!containsAnnotation(annotations, IgnoreUnauthorized.class)
                && isGuidebook(request)
                && response.code() == 401
                && authHandler.isLoginEnabled()) {
            authHandler.expireToken();
        }

        return response;
    }

    public interface AppInfo {
        String getAppId();
        String getUUID();
        String getUUIDHash();
        String getUserAgent();
        String getAppUID();
        String getCurrentSpaceUid();
        String getGuidebookVersion();
        String getApiRoot();
    }

    public interface RequestSigner {
        boolean canSign();
        String getHash(String body);
        String getSdid();
    }

    public interface AuthHandler {
        String getJwt();
        boolean isLoginEnabled();
        void expireToken();
    }

}
