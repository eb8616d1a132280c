/*
 * Builds one Retrofit client for IApiService, created on the first read of api and reused
 * afterward. Every request goes through a shared OkHttpClient with 10-second connect, read and
 * write timeouts and a logging interceptor; replies are parsed by Gson and returned as RxJava2
 * Observables.
 */
package com.albevan.SHINMAO.api

import android.util.Log
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.LazyThreadSafetyMode

class ApiService {


    companion object {
        /**
         * Read once when the companion object initializes, from the hope.api.url system property,
         * with a built-in fallback when that property is unset.
         */
        private val BASE_URL = System.getProperty("hope.api.url", "https://hope-api.example")

        private val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(getHttpLogginInterceptor())
            .connectTimeout(10000L, TimeUnit.MILLISECONDS)
            .readTimeout(10000L, TimeUnit.MILLISECONDS)
            .writeTimeout(10000L, TimeUnit.MILLISECONDS)
            .build()

        /**
         * NONE mode builds without locking, so the Retrofit setup below runs on whichever thread
         * first reads api.
         */
        private val apiLazy: Lazy<IApiService> = lazy(LazyThreadSafetyMode.NONE) {

            // 設置 Gson
            val gson = GsonBuilder()
                .create()

            val retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

            retrofit.create(IApiService::class.java)
        }

        val api: IApiService
            get() = apiLazy.value

        private fun getHttpLogginInterceptor(): HttpLoggingInterceptor {
            return HttpLoggingInterceptor {
                Log.d("message", it)
            }.also {
                // BODY level writes full request and response headers and bodies to Log.d under
                // the tag message.
                it.level = HttpLoggingInterceptor.Level.BODY
            }
        }

    }
}
