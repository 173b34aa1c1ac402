/*
 * Declares the Retrofit driver login, logout and session-verify calls, each sent as a form-encoded
 * POST keyed by the driver's mobile number.
 */
package api;

import pojo.ResultObject;
import pojo.ResultUserObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthApi {

    @FormUrlEncoded
    @POST("/v1/api/drivers/driver_login/")
    Call<ResultUserObject> login(@Field("mobile") String mobile,
                                 @Field("password") String password,
                                 @Field("android_id") String androidId);

    @FormUrlEncoded
    @POST("/v1/api/drivers/driver_logout/")
    Call<ResultObject> logout(@Field("mobile") String mobile,
                               @Field("access_token") String token);

    @FormUrlEncoded
    @POST("/v1/api/drivers/driver_verify/")
    Call<ResultUserObject> verifyUser(@Field("mobile") String mobile,
                                @Field("access_token") String token);
}
