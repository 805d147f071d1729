/*
 * Builds two OkHttp interceptors that steer HTTP caching. Each interceptor is created lazily on
 * the first call to its getter and reused on later calls. The offline interceptor rewrites the
 * outgoing request when the device has no network, asking for a cached reply up to one day old.
 * The online interceptor rewrites responses so they may be cached for 60 seconds, unless the
 * request carried the header Sport-Cache-Control with the value no-cache. The stored context is
 * used only for the network check.
 */
package sport.sport.ba.service.network;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sport.sport.ba.service.utils.UtilCenterKt;

public class UtilNetwork {

    private Interceptor onlineInterceptor;
    private Interceptor offlineInterceptor;
    private Context context;


    public UtilNetwork(Context context) {
        this.context = context;
    }

    //cache for 24H
    public Interceptor getOfflineInterceptor() {

        if (offlineInterceptor == null) {
            offlineInterceptor = new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {

                    Request request = chain.request();
                    //check if network is available
                    if (!UtilCenterKt.isNetworkAvailable(context)) {
                        // 60 * 60 * 24 = 86400 seconds. With only-if-cached set, a cached reply
                        // older than this is not used and no network call is made.
                        int maxStale = 60 * 60 * 24; // tolerate 1-day stale
                        request = request.newBuilder()
                                .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                .removeHeader("Pragma")
                                .build();
                    }
                    return chain.proceed(request);
                }
            };
        }
        return offlineInterceptor;
    }


    //cache 1min
    public Interceptor getOnlineInterceptor() {

        if (onlineInterceptor == null) {
            onlineInterceptor = new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {

                    Response response = chain.proceed(chain.request());
                    int maxAge = 60;
                    // The response header is overwritten for every request except those that
                    // explicitly send Sport-Cache-Control: no-cache; those keep the server's own
                    // caching headers.
                    if (null == chain.request().header("Sport-Cache-Control")
                        || !chain.request().header("Sport-Cache-Control").equals("no-cache")) {
                        return response.newBuilder()
                                .header("Cache-Control", "public, max-age=" + maxAge)
                                .removeHeader("Pragma")
                                .build();
                    }
                    return response;
                }
            };
        }
        return onlineInterceptor;
    }
}
