package sport.sport.ba.service.network

import android.content.Context
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import sport.sport.ba.service.utils.BASE_URL_N
import sport.sport.ba.service.utils.PrefUtils
import java.io.File

/**
 * Builds the one ApiService: OkHttp with UtilNetwork's interceptors and a cache, Gson, the Deferred
 * call adapter and the saved `token` sent as the Authorization header. The base URL is the
 * `base_url` setting of the `network` preferences (kept through logout), BASE_URL_N when unset.
 */
object RetrofitFactory {

    const val PREFS_NETWORK = "network"
    const val KEY_BASE_URL = "base_url"

    private var service: ApiService? = null
    private var baseUrl: String? = null
    private var cache: Cache? = null

    @JvmStatic
    fun getInstance(context: Context?): ApiService? {
        val appContext = context?.applicationContext ?: return service
        val url = appContext.getSharedPreferences(PREFS_NETWORK, Context.MODE_PRIVATE)
            .getString(KEY_BASE_URL, null) ?: BASE_URL_N
        if (service == null || url != baseUrl) {
            val network = UtilNetwork(appContext)
            // One cache per directory: a new client keeps the open one, and a cache for another
            // directory replaces it, closed.
            val dir = File(appContext.cacheDir, "http")
            val httpCache = cache?.takeIf { it.directory == dir }
                ?: Cache(dir, 10L * 1024 * 1024).also { cache?.close(); cache = it }
            val client = OkHttpClient.Builder()
                .cache(httpCache)
                .addInterceptor { chain ->
                    val token = PrefUtils.getStringSP(appContext, "token")
                    val request = chain.request().newBuilder()
                    if (token != null) request.header("Authorization", "Bearer $token")
                    chain.proceed(request.build())
                }
                .addInterceptor(network.offlineInterceptor)
                .addNetworkInterceptor(network.onlineInterceptor)
                .build()
            service = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
                .create(ApiService::class.java)
            baseUrl = url
        }
        return service
    }
}
