/*
 * Gson model pairing a response's status code with its data payload.
 */
package com.albevan.SHINMAO.api

import com.google.gson.annotations.SerializedName

data class HopeResult(@SerializedName("code") val code: Status, @SerializedName("data") val hope: Hope)
