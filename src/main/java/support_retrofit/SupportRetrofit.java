package support_retrofit;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

/**
 * Runs Retrofit 2 calls synchronously for code that still handles Retrofit 1 errors.
 */
public final class SupportRetrofit {

    private static final Converter CONVERTER = new GsonConverter(new Gson());

    private SupportRetrofit() {
    }

    /**
     * Executes the call and returns the response body.
     *
     * @throws RetrofitError a network error if the call failed with an IOException, an http error
     *                       (with the error body readable through getBodyAs) if the response was
     *                       not successful, and an unexpected error otherwise.
     */
    public static <T> T execute(retrofit2.Call<T> call) {
        // Stays null if call.request() itself throws, so that error carries no url.
        String url = null;
        retrofit2.Response<T> response;
        try {
            url = call.request().url().toString();
            response = call.execute();
        } catch (IOException e) {
            throw RetrofitError.networkError(url, e);
        } catch (RuntimeException e) {
            throw RetrofitError.unexpectedError(url, e);
        }

        if (response.isSuccessful()) {
            return response.body();
        }
        // Reached only for a non-2xx response. CONVERTER parses the error body when getBodyAs is
        // called.
        throw RetrofitError.httpError(url, toResponse(url, response), CONVERTER, Object.class);
    }

    /**
     * Copies status, headers and error body of a failed Retrofit 2 response into a Retrofit 1 one.
     */
    private static Response toResponse(String url, retrofit2.Response<?> response) {
        List<Header> headers = new ArrayList<>();
        Headers source = response.headers();
        for (int i = 0; i < source.size(); i++) {
            headers.add(new Header(source.name(i), source.value(i)));
        }

        // Stays null when there is no error body or it cannot be read.
        TypedByteArray body = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                MediaType contentType = errorBody.contentType();
                // A missing content type is passed on as null rather than guessed.
                body = new TypedByteArray(contentType != null ? contentType.toString() : null,
                        errorBody.bytes());
            } catch (IOException ignored) {
                // The error body could not be read; leave it empty.
            } finally {
                // Closed in finally, so the body is released even when bytes() throws.
                errorBody.close();
            }
        }

        return new Response(url, response.code(), response.message(), headers, body);
    }
}
