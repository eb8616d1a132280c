/*
 * Streams one file over HTTP with OkHttp into the app's files directory and reports progress,
 * success or failure through OnDownloadListener. get() lazily creates a single shared instance.
 * download enqueues the call asynchronously and keeps it so cancelDownload can stop it. Listener
 * methods run on the OkHttp callback thread, not the main thread.
 */
package com.albevan.SHINMAO.ota

import com.albevan.SHINMAO.MyApplication
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads the firmware file into filesDir under the URL's last path segment, reporting percent.
 */
class DownloadUtil private constructor() {

    private val okHttpClient = OkHttpClient()
    private var call: Call? = null

    fun download(url: String, listener: OnDownloadListener) {
        val request = Request.Builder().url(url).build()
        call = okHttpClient.newCall(request)
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onDownloadFailed()
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    response.close()
                    listener.onDownloadFailed()
                    return
                }
                // The file name is everything after the last slash, so a/b/fw.bin gives fw.bin. A
                // URL without a slash gives lastIndexOf -1, so the whole string is used.
                val file = File(MyApplication.context.filesDir, url.substring(url.lastIndexOf("/") + 1))
                try {
                    val total = body.contentLength()
                    var sum = 0L
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            val buf = ByteArray(2048)
                            var len: Int
                            while (input.read(buf).also { len = it } != -1) {
                                output.write(buf, 0, len)
                                sum += len
                                // contentLength is -1 when unknown, and then no progress is sent.
                                // The Long product avoids Int overflow: 2048 of 10000 bytes gives
                                // 204800 / 10000 = 20.
                                if (total > 0) listener.onDownloading((sum * 100 / total).toInt())
                            }
                        }
                    }
                } catch (e: IOException) {
                    listener.onDownloadFailed()
                    return
                }
                // This is reached only after use has closed both streams, so the file is complete
                // when success is reported.
                listener.onDownloadSuccess()
            }
        })
    }

    fun cancelDownload() {
        // A cancel surfaces as onFailure or as the IOException caught during the read, so either
        // way the listener gets onDownloadFailed.
        call?.cancel()
    }

    interface OnDownloadListener {
        fun onDownloadSuccess()

        fun onDownloading(progress: Int)

        fun onDownloadFailed()
    }

    companion object {
        private var downloadUtil: DownloadUtil? = null

        fun get(): DownloadUtil? {
            if (downloadUtil == null) {
                downloadUtil = DownloadUtil()
            }
            return downloadUtil
        }
    }
}
