/*
 * Declares the form-encoded POST that sends a package name for a platform path segment and returns
 * an Observable of HopeResult.
 */
package com.albevan.SHINMAO.api

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface IApiService {

    @FormUrlEncoded
    @POST("/hope/api/application/{platform}")
    fun apiHope(
        @Path("platform") platform: String,
        @Field("package_name") packageName: String
    ): Observable<HopeResult>
}
