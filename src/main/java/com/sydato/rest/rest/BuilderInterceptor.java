package com.sydato.rest.rest;

import android.text.TextUtils;

import i.a0;
import i.c0;
import i.u;

import j.c_2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class BuilderInterceptor implements u {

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
    private int getRequestKey(a0 request) {
        return (request.g() + request.e()).hashCode();
    }

    private boolean isGuidebook(a0 request) {
        return request.g()
                .toString()
                .contains(info.getApiRoot());
    }

    @Override
    public c0 intercept(u.a chain) throws IOException {

        a0 request = chain.request();

        List<Annotation> annotations = callHashes.get(getRequestKey(request));

        // Only alter the requests that have annotations registered.
        if (annotations == null || (
                !containsAnnotation(annotations, BuilderAPI.class)
                        && !containsAnnotation(annotations, BuilderAuthAPI.class))) {
            return chain.a(request);
        }

        a0.a builder = request.f();

        builder.b("Accept", "*/*");
        builder.b("Accept-Language", "en-us");
        builder.b("User-Agent", info.getUserAgent());
        builder.b("X-GB-UID", info.getUUID());
        builder.b("X-GB-SUID", info.getUUIDHash());
        builder.b("Connection", "close");
        builder.b("x-gb-appid", info.getAppId());
        builder.b("GBVersionCode", info.getGuidebookVersion());
        builder.b("api-client", "GuidebookMobileApp");
        builder.b("GB-APPUID", info.getAppUID());

        String spaceUid = info.getCurrentSpaceUid();
        if (!TextUtils.isEmpty(spaceUid)) {
            builder.b("GB-SPACEUID", spaceUid);
        }

        if (containsAnnotation(annotations, BuilderAuthAPI.class)) {
            String jwt = authHandler.getJwt();
            if (!TextUtils.isEmpty(jwt)) {
                builder.b("Authorization", jwt);
            }
        }

        // Only requests with a body are signed; the signature covers url, method and body.
        if (containsAnnotation(annotations, HMACSigned.class)
                && request.a() != null
                && signer.canSign()) {

            c_2 buffer = new c_2();

            buffer.a(request.g()
                    .toString(), StandardCharsets.UTF_8);

            buffer.a(request.e(),
                    StandardCharsets.UTF_8);

            if (request.a() != null) {
                request.a()
                        .writeTo(buffer);
            }

            String body = buffer.q();

            String hash = signer.getHash(body);
            if (hash != null) {
                builder.b("GB-PAYLOAD-SIGN", hash);
                builder.b("GB-SDID", signer.getSdid());
            }
        }

        request = builder.a();
        c0 response = chain.a(request);

        if (!containsAnnotation(annotations, IgnoreUnauthorized.class)
                && isGuidebook(request)
                && response.q() == 401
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
