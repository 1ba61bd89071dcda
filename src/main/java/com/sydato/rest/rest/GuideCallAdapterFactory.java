/*
 * Wraps the next Retrofit call adapter in a GuideCallAdapter for service methods marked
 * UsesGuidePermissions, but only while the provider reports a current guide. Otherwise the next
 * adapter is returned unchanged, and such calls are never registered for the interceptor.
 */
package com.sydato.rest.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class GuideCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Allows whatever class initialize this to get the current guideProductIdentifier. This allows
     * apps to decide on how the guideProductIdentifier is being initialized.
     */
    public interface CurrentGuideProvider {
        /**
         * Checked first. getCurrentProductIdentifier is called only when this returns true.
         */
        boolean hasGuide();

        String getCurrentProductIdentifier();
    }

    private final CurrentGuideProvider currentGuideProvider;

    public GuideCallAdapterFactory(CurrentGuideProvider currentGuideProvider) {
        this.currentGuideProvider = currentGuideProvider;
    }

    private boolean isGuideApi(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof UsesGuidePermissions) {
                return true;
            }
        }

        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> nextCallAdapter = retrofit.nextCallAdapter(this, type, annotations);

        // Decided when an adapter is requested, not for each call. The identifier read here is the
        // one registered for every call made through the returned adapter.
        if (isGuideApi(annotations) && currentGuideProvider.hasGuide()) {
            return new GuideCallAdapter<>(
                    nextCallAdapter, currentGuideProvider.getCurrentProductIdentifier(),
                    Arrays.asList(annotations));
        } else {
            return nextCallAdapter;
        }
    }

}
