/*
 * Retrofit declarations for the device resource at v1/device: POST uploads configuration and
 * DELETE removes the device. Both return the raw Response.
 */
package com.cyletec.auth.api.api;

import com.cyletec.auth.api.data.DeviceConfigParams;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;

public interface DeviceApiInterface {
    String VERSION_PREFIX = "v1";
    String DEVICE_PATH = VERSION_PREFIX + "/device";

    @POST(DEVICE_PATH)
    Single<Response<com.cyletec.model.api.data.Response>> deviceConfig(@Body DeviceConfigParams deviceConfigParams);

    @DELETE(DEVICE_PATH)
    Single<Response<com.cyletec.model.api.data.Response>> deleteDevice();

}
