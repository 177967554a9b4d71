/*
 * Builds the two Retrofit services once: getService on Constants.BASE_URL_RETRIEVE and
 * getWebsiteService on Constants.BASE_URL_WEBSITE, both read when the manager is first used, so
 * an app points them at its backend before that. Gson reads the answers, and the calls come back
 * as RxJava 1 Observables.
 */
package com.quarovex.sdk.model.http.api;

import com.quarovex.sdk.Constants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static volatile RetrofitManager mRetrofitManager = null;

    private final ApiService mService;
    private final ApiService mWebsiteService;

    private RetrofitManager() {
        mService = create(Constants.BASE_URL_RETRIEVE);
        mWebsiteService = create(Constants.BASE_URL_WEBSITE);
    }

    public static RetrofitManager getInstance() {
        if (mRetrofitManager == null) {
            synchronized (RetrofitManager.class) {
                if (mRetrofitManager == null) {
                    mRetrofitManager = new RetrofitManager();
                }
            }
        }
        return mRetrofitManager;
    }

    private static ApiService create(String baseUrl) {
        // Retrofit wants a base URL that ends in "/" to resolve the relative paths of ApiService.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getService() {
        return mService;
    }

    public ApiService getWebsiteService() {
        return mWebsiteService;
    }
}
