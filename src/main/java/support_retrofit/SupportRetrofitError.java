package support_retrofit;

import retrofit.converter.Converter;

/**
 * Retrofit 1 error glue.
 */
public final class SupportRetrofitError {

    /**
     * Holds the converter used to read error bodies.
     */
    public static class Factory {
        private final Converter converter;

        /**
         * The converter is stored as given. A null is not rejected.
         */
        public Factory(Converter converter) {
            this.converter = converter;
        }
    }
}
