/*
 * Retrofit interface for guide photos: listing an album, uploading into an album or as a feed
 * card, reporting and deleting. Paths built on PATH need productIdentifier as a path value, while
 * the card upload sends it as a multipart part instead.
 */
package com.sydato.android.rest.api;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.card.Post;
import com.sydato.rest.rest.BuilderAPI;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PhotoApi {

    String PATH = "service/v2/guides/{productIdentifier}/photos/";

    /**
     * Form part names for image files. A MultipartBody.Part carries its own name, so the name is
     * set where the part is built, not in these signatures.
     */
    String UPLOAD_PHOTO_IMAGE_FILE_PART_NAME = "imgFile";
    String UPLOAD_PHOTO_IMAGE_CARD_FILE_PART_NAME = "image";

    @BuilderAPI
    @GET(PATH)
    Call<List<AlbumPhoto>> getAlbum(@Path("productIdentifier") String productIdentifier, @Query("album") Integer album);

    /**
     * Album id and caption go as RequestBody parts beside the file part, and the token goes in the
     * Authorization header.
     */
    @BuilderAPI
    @Multipart
    @POST(PATH + "upload/")
    Call<AlbumPhoto> uploadPhoto(@Header("Authorization") String authorization,
                                 @Path("productIdentifier") String productIdentifier,
                                 @Part("album") RequestBody albumId,
                                 @Part MultipartBody.Part photo,
                                 @Part("caption") RequestBody caption);

    /**
     * The leading slash resolves from the host root. albumId is a plain Integer part, so
     * Retrofit's configured converter serializes it, unlike the RequestBody parts beside it.
     */
    @BuilderAPI
    @Multipart
    @POST("/api/photos/create-photo-for-feed/")
    Call<Post> uploadPhotoCard(@Header("Authorization") String authorization,
                               @Part("product_identifier") RequestBody productIdentifier,
                               @Part("album") Integer albumId,
                               @Part MultipartBody.Part photo,
                               @Part("caption") RequestBody caption,
                               @Part("tags") RequestBody tagIds);

    /**
     * Reporting a photo needs only the product and photo ids and sends no Authorization header.
     */
    @BuilderAPI
    @POST(PATH + "report/{photoId}/")
    Call<ResponseBody> reportPhoto(@Path("productIdentifier") String productIdentifier, @Path("photoId") Integer photoId);

    /**
     * Deletes by photo id on an api/photos path outside PATH, authorized by the token header.
     */
    @BuilderAPI
    @DELETE("api/photos/{photoId}/")
    Call<ResponseBody> deletePhoto(@Header("Authorization") String token, @Path("photoId") Integer photoId);
}
