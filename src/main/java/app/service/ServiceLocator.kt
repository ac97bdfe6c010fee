/*
 * Process-wide singleton for app services. init must run first, with the Application, because the
 * controller and context() read the stored app. The controller and the Retrofit factory are each
 * built once, on first use, and shared by every caller after that.
 */
package app.service

import android.app.Application
import android.content.Context
import app.vpn.RemoteServiceModel
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/** Holds the application-wide services: the VPN controller and the Retrofit factory. */
object ServiceLocator {

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    private lateinit var app: Application

    /**
     * Built on the first service() or currentServer() call and reused afterward, so init must come
     * before that first call.
     */
    private val controller by lazy { VpnController(app) }

    /**
     * One OkHttpClient serves every API client the factory makes, so all of them share its
     * connection pool.
     */
    private val retrofitFactory by lazy { RetrofitFactory(OkHttpClient()) }

    fun get(): ServiceLocator = this

    fun instance(): ServiceLocator = this

    fun init(app: Application) {
        this.app = app
    }

    fun context(): Context = app

    fun service(): VpnController = controller

    /**
     * Returns the server last set through configure, or null if none was set.
     */
    fun currentServer(): RemoteServiceModel? = service().currentServer()

    fun provideRetrofitFactory(): RetrofitFactory = retrofitFactory

    /** Builds API clients on one shared OkHttp client; bodies and responses are plain strings. */
    class RetrofitFactory(private val client: OkHttpClient) {
        /**
         * Each call builds a new Retrofit instance; Retrofit requires baseUrl to end in "/".
         */
        fun <T> create(baseUrl: String, api: Class<T>): T = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(api)
    }
}
