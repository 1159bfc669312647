/*
 * Builds one shared Retrofit client. Its OkHttp stack logs full request and response bodies with
 * pwd and token query values masked, and RetrofitUrlManager lets each request switch host through
 * its Domain-Name header. getInstance creates the singleton, the constructor builds the client and
 * Retrofit, and getService then creates the RetrofitService proxy from that Retrofit.
 */
package com.cyvonia.image.http;

import android.util.Log;

import java.util.regex.Pattern;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitHelper {
    /**
     * Static, but only resetApp assigns it, and only the private constructor calls resetApp.
     */
    private static Retrofit  mRetroFit;
    // 网络请求服务
    private RetrofitService retrofitService;
    private static RetrofitHelper mRetrofitHelper;

    private OkHttpClient client;    //okhttp
    /**
     * Group 1 keeps the ?pwd= or &token= prefix and the value runs to the next & or whitespace, so
     * "a?user=x&pwd=abc&b=1" becomes "a?user=x&pwd=***&b=1".
     */
    private static final Pattern CREDENTIAL_PARAM = Pattern.compile("([?&](?:pwd|token)=)[^&\\s]*");
    /**
     * The field initializer runs before the constructor body, so the interceptor exists when
     * resetApp adds it.
     */
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.e("RetrofitLog", "retrofitBack = " + maskCredentials(message));
        }
    });

    private static String maskCredentials(String message) {
        if (message == null) {
            return null;
        }
        return CREDENTIAL_PARAM.matcher(message).replaceAll("$1***");
    }

    private RetrofitHelper() {
        resetApp();
    }

    public static synchronized RetrofitHelper getInstance() {
        if (mRetrofitHelper == null) {
            synchronized (RetrofitHelper.class) {
                if (mRetrofitHelper == null) {
                    mRetrofitHelper = new RetrofitHelper();
                }
            }
        }
        return mRetrofitHelper;
    }


    private void resetApp() {

        // Log信息拦截器
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        //通过RetrofitUrlManager支持按Domain-Name切换请求地址
        client = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor))
                .build();
        // The base URL is read here; endpoints with a Domain-Name header are redirected by the URL
        // manager wrapped around the client.
        mRetroFit = new Retrofit.Builder()
                .baseUrl(Params.BaseUrl)
                .client(client)
                .addConverterFactory(DecodeConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public RetrofitService getService() {
        // The proxy is created on the first call and reused afterwards.
        if (null == retrofitService) {
            synchronized (RetrofitService.class) {
                if (null == retrofitService) {
                    retrofitService = mRetroFit.create(RetrofitService.class);
                }
            }
        }
        return retrofitService;
    }
}
