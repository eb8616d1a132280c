/*
 * Maps the string values of a response's code field to named statuses through Gson; Gson yields
 * null for a code with no matching SerializedName.
 */
package com.albevan.SHINMAO.api

import com.google.gson.annotations.SerializedName

enum class Status {
    //http 狀態碼
    @SerializedName("200")
    SUCCESS,
    @SerializedName("201")
    CREATED,
    @SerializedName("400")
    BAD_REQUEST,
    @SerializedName("401")
    UNAUTHORIZED,
    @SerializedName("403")
    FORBIDDEN,
    @SerializedName("404")
    NOT_FOUND,
    @SerializedName("407")
    EMAIL_INVALID,
    @SerializedName("409")
    CONFLICT,
    @SerializedName("410")
    GONE,
    @SerializedName("500")
    FAILURE,
}
