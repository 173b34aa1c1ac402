/*
 * Declares Retrofit calls to the geocode and directions endpoints of a maps web service. Geocode
 * replies are converted into GeoResult. Directions replies come back as a raw ResponseBody, so the
 * caller reads and parses the JSON itself.
 */
package api;

import okhttp3.ResponseBody;

import pojo.GeoResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MapsApi {

    @GET("/maps/api/geocode/json")
    Call<GeoResult> getLatLang(@Query("address") String address);

    @GET("/maps/api/directions/json")
    Call<ResponseBody> getDirections(@Query("origin") String origin,
                                     @Query("destination") String destination,
                                     @Query("sensor") String sensor,
                                     @Query("mode") String mode,
                                     @Query("alternatives") String alternatives,
                                     @Query("key") String key);

    @GET("/maps/api/directions/json")
    Call<ResponseBody> getWaypointsDirection(@Query("origin") String origin,
                                             @Query("destination") String destination,
                                             @Query("waypoints") String waypoints,
                                             @Query("sensor") String sensor,
                                             @Query("mode") String mode,
                                             @Query("alternatives") String alternatives,
                                             @Query("key") String key);

}
