package com.sydato.rest.rest;

import androidx.annotation.NonNull;

import com.sydato.common.presenter_utils.HandlerWrapper;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideInterceptor implements Interceptor {

    // Temporary store to deliver the guideIdentifier and annotations from the
    // retrofit callAdapterFactory to the interceptor.
    static final Map<Integer, String> callHashToProductIdentifier = Collections.synchronizedMap(new HashMap<Integer, String>());
    /**
     * Keyed by the url plus method hash from HashingCallAdapter. Synchronized because registration
     * and interception may run on different threads.
     */
    static final Map<Integer, List<Annotation>> callHashToAnnotations = Collections.synchronizedMap(new HashMap<Integer, List<Annotation>>());

    /**
     * Notifies any listeners that a guide specific request to an api failed due to an
     * authorization error for the current user. This means that there is an existing set of
     * authorized credentials needed to access the api, but the current user does not have this set.
     * This is different then an unauthenticated request where such credentials do not exist.
     */
    public interface OnForbiddenRequestListener {
        void onForbiddenRequest(String productIdentifier, @NonNull List<Annotation> annotations);
    }

    /**
     * Listeners can be added but never removed.
     */
    private final List<OnForbiddenRequestListener> onForbiddenRequestListeners = new ArrayList<>();
    private HandlerWrapper handler;

    /**
     * Only the annotations are removed. The product identifier stays, so later calls with the same
     * key still pass shouldInterceptRequest.
     */
    private void cleanUpRequest(Request request) {
        int hash = getRequestKey(request);
        callHashToAnnotations.remove(hash);
    }

    private List<Annotation> getAnnotations(Request request) {
        return callHashToAnnotations.get(getRequestKey(request));
    }

    private String getProductIdentifier(Request request) {
        return callHashToProductIdentifier.get(getRequestKey(request));
    }

    static int getRequestKey(Request request) {
        // This must match the hash in HashingCallAdapter, or registered calls are not found.
        return (request.url() + request.method()).hashCode();
    }

    private boolean hasAnnotations(Request request) {
        return callHashToAnnotations.containsKey(getRequestKey(request));
    }

    private void notifyForbiddenListeners(String productIdentifier, List<Annotation> annotations) {
        for (OnForbiddenRequestListener listener : onForbiddenRequestListeners) {
            listener.onForbiddenRequest(productIdentifier, annotations);
        }
    }

    private boolean shouldInterceptRequest(Request request) {
        return callHashToProductIdentifier.containsKey(getRequestKey(request));
    }

    public void addOnForbiddenRequestListener(OnForbiddenRequestListener listener) {
        onForbiddenRequestListeners.add(listener);
    }

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();

        // Only calls that GuideCallAdapter registered carry a product identifier.
        if (!shouldInterceptRequest(request)) {
            return chain.proceed(request);
        }

        final String productIdentifier = getProductIdentifier(request);
        Response response = chain.proceed(request);

        // Only 403 notifies listeners. Any other code, 401 included, drops the annotations at
        // once.
        if (response.code() == 403) {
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
