/*
 * Declares one Retrofit GET to a fixed LAN address; the map becomes query parameters and the body
 * comes back raw.
 */
package net.ellazo;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 接口地址
 *
 */
public interface ApiService {
    @GET("http://192.168.1.254/")
    io.reactivex.rxjava3.core.Observable<ResponseBody> fetchData(@QueryMap Map<String, Object> params);
}
