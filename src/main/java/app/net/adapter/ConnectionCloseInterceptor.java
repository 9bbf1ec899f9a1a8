/*
 * Sets "Connection: close" on every request, replacing any earlier value, so the server ends the
 * connection after responding instead of keeping it open for reuse.
 */
package app.net.adapter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectionCloseInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder().header("Connection","close").build();
       return    chain.proceed(request);
    }
}
