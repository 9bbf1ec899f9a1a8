/*
 * Retrofit issues each DVR command as one GET on the root path and turns every params entry into a
 * query parameter.
 */
package app.dvr.core.api.wifi;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The DVR's HTTP command: GET /?custom=1&cmd=NNNN[&par=..][&str=..].
 */
public interface WifiApi {
    @GET("/")
    Observable<ResponseBody> executeCmd(@QueryMap Map<String, Object> params);
}
