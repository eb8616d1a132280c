/*
 * Gson model for the data object of a HopeResult response.
 */
package com.albevan.SHINMAO.api

import com.google.gson.annotations.SerializedName

data class Hope(@SerializedName("package_name") val packageName: String,
                @SerializedName("platform") val platform: String,
                @SerializedName("version") val version: String)
