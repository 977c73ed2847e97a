/*
 * Hilt module that builds one app-wide network stack: a token-attaching interceptor, a header
 * logger, the OkHttpClient combining them, and the Retrofit instance with its ApiService. Dagger
 * resolves the chain by parameter type, so ApiService needs Retrofit, which needs the client,
 * which needs both interceptors.
 */
package com.example.wonderlaaudit.retrofit

import com.example.wonderlaaudit.WonderlaApp
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideAuthInterceptor(): Interceptor {
        return Interceptor { chain ->
            val original = chain.request()
            // The token is read on every request, so one saved after login takes effect on the
            // next call without rebuilding the client.
            val token = WonderlaApp.sharedPreferenceManager.getStringData("token_data")
            val request = original.newBuilder()
                .addHeader("Authorization", "Bearer $token")
                .build()

            chain.proceed(request)
        }
    }

    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        // HEADERS logs request and response lines with their headers but not bodies.
        interceptor.level = HttpLoggingInterceptor.Level.HEADERS
        // Keep the bearer token out of the logs
        interceptor.redactHeader("Authorization")
        return interceptor
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        authInterceptor: Interceptor
    ): OkHttpClient {
        // Interceptors run in the order they are added, so the logger sees each request before the
        // Authorization header is attached.
        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(authInterceptor)
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
      return  Retrofit.Builder()
            .baseUrl(System.getProperty("audit.server")?.let { "$it/api/" } ?: "https://audit-server.example/api/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService {
        return retrofit.create(ApiService::class.java)
    }
}
