/*
 * Shows the points exchanged for money as a paged list by reusing IntegralRecordFragment and
 * swapping only its page request for operatingtools/app/conversion/log. Loading, paging and
 * refresh all stay as the parent defines them.
 */
package com.selveno.bdintegral.fragments;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.IntegralLog;

import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The withdrawal tab of IntegralRecordActivity2: the points exchanged for money, paged like the
 * points log.
 */
public class ExchangeMoneyRecordFragment extends IntegralRecordFragment {

    /**
     * A Retrofit interface kept inside this fragment, holding just the conversion log request.
     */
    interface ExchangeRecordApi {
        @GET("operatingtools/app/conversion/log")
        Observable<Result<PageItem<IntegralLog>>> getConversionLogs(@Query("page") int page, @Query("size") int size);
    }

    /**
     * Called by the parent's load for each page, with the parent's page size of 20.
     */
    @Override
    Observable<Result<PageItem<IntegralLog>>> request(int page) {
        return ApiClient.getInstance(activity).getRetrofit(false, false).create(ExchangeRecordApi.class)
                .getConversionLogs(page, PAGE_SIZE);
    }
}
