/*
 * Declares the Retrofit driver ride endpoints: ride details, past rides, start, loading begin and
 * stop of a ride, location samples, and proof-of-delivery upload. Every call except the map-based
 * upload passes the access token and mobile number as separate fields. Most calls name a ride by
 * its tracking id.
 */
package api;

import java.util.Map;

import okhttp3.RequestBody;

import pojo.ListResultObject;
import pojo.ResultObject;
import pojo.SingleResultObject;
import pojo.TruckForTransit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface DriverApi {

    @Multipart
    @POST("/v1/api/drivers/proof_of_delivery/")
    Call<ResultObject> uploadProofOfDelivery(@Part("access_token") RequestBody key,
                                             @Part("mobile") RequestBody mobile,
                                             @Part("tracking_id") RequestBody tracking,
                                             @Part("way_point_id") RequestBody wayPointId,
                                             @Part("feedback") RequestBody feedback,
                                             @Part("image_field_1\"; filename=\"pp1.png\" ") RequestBody image1,
                                             @Part("image_field_2\"; filename=\"pp2.png\" ") RequestBody image2,
                                             @Part("image_field_3\"; filename=\"pp3.png\" ") RequestBody image3);

    @Multipart
    @POST("/v1/api/drivers/proof_of_delivery/")
    Call<ResultObject> uploadPOD(@PartMap Map<String, RequestBody> map);

    @FormUrlEncoded
    @POST("/v1/api/drivers/ride_details/")
    Call<SingleResultObject<TruckForTransit>> rideDetails(@Field("access_token") String key, @Field("mobile") String mobile, @Field("tracking_id") int tracking);

    @FormUrlEncoded
    @POST("/v1/api/drivers/getpastrides/")
    Call<ListResultObject<TruckForTransit>> getPastRides(@Field("access_token") String key,
                                                         @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("/v1/api/drivers/start_ride/")
    Call<ResultObject> startRide(@Field("access_token") String key,
                                 @Field("mobile") String mobile,
                                 @Field("tracking_id") int tracking_id);

    @FormUrlEncoded
    @POST("/v1/api/drivers/tracking_location/")
    Call<ResultObject> sendLocation(@Field("access_token") String accessToken,
                                     @Field("mobile") String mobile,
                                     @Field("tracking_id") String tracking_id,
                                     @Field("geolocation") String geolocation);

    @FormUrlEncoded
    @POST("/v1/api/drivers/stop_ride/")
    Call<ResultObject> stopRide(@Field("access_token") String key,
                                 @Field("mobile") String mobile,
                                 @Field("tracking_id") int tracking_id);

    @FormUrlEncoded
    @POST("/v1/api/drivers/loading_begin/")
    Call<ResultObject> confirmPreLoading(@Field("access_token") String key,
                                            @Field("mobile") String mobile,
                                            @Field("tracking_id") int tracking_id);

}
