package com.sydato.rest.rest;

import androidx.annotation.NonNull;

import com.sydato.common.presenter_utils.HandlerWrapper;

import i.a0;
import i.c0;
import i.u;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideInterceptor implements u {

    // Temporary store to deliver the guideIdentifier and annotations from the
    // retrofit callAdapterFactory to the interceptor.
    static final Map<Integer, String> callHashToProductIdentifier = new HashMap<>();
    static final Map<Integer, List<Annotation>> callHashToAnnotations = new HashMap<>();

    /**
     * Notifies any listeners that a guide specific request to an api failed due to an
     * authorization error for the current user. This means that there is an existing set of
     * authorized credentials needed to access the api, but the current user does not have this set.
     * This is different then an unauthenticated request where such credentials do not exist.
     */
    public interface OnForbiddenRequestListener {
        void onForbiddenRequest(String productIdentifier, @NonNull List<Annotation> annotations);
    }

    private final List<OnForbiddenRequestListener> onForbiddenRequestListeners = new ArrayList<>();
    private HandlerWrapper handler;

    private void cleanUpRequest(a0 request) {
        int hash = getRequestKey(request);
        callHashToAnnotations.remove(hash);
    }

    private List<Annotation> getAnnotations(a0 request) {
        return callHashToAnnotations.get(getRequestKey(request));
    }

    private String getProductIdentifier(a0 request) {
        return callHashToProductIdentifier.get(getRequestKey(request));
    }

    static int getRequestKey(a0 request) {
        return (request.g() + request.e()).hashCode();
    }

    private boolean hasAnnotations(a0 request) {
        return callHashToAnnotations.containsKey(getRequestKey(request));
    }

    private void notifyForbiddenListeners(String productIdentifier, List<Annotation> annotations) {
        for (OnForbiddenRequestListener listener : onForbiddenRequestListeners) {
            listener.onForbiddenRequest(productIdentifier, annotations);
        }
    }

    private boolean shouldInterceptRequest(a0 request) {
        return callHashToProductIdentifier.containsKey(getRequestKey(request));
    }

    public void addOnForbiddenRequestListener(OnForbiddenRequestListener listener) {
        onForbiddenRequestListeners.add(listener);
    }

    @Override
    public c0 intercept(@NonNull u.a chain) throws IOException {
        final a0 request = chain.request();

        if (!shouldInterceptRequest(request)) {
            return chain.a(request);
        }

        final String productIdentifier = getProductIdentifier(request);
        c0 response = chain.a(request);

        if (response.q() == 403) {
            if (hasAnnotations(request)) {

                // Listeners are notified through the handler rather than on the calling thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyForbiddenListeners(productIdentifier, getAnnotations(request));
                        cleanUpRequest(request);
                    }
                });
            }
        } else {
            cleanUpRequest(request);
        }

        return response;
    }

    public void setHandler(HandlerWrapper handler) {
        this.handler = handler;
    }

}
