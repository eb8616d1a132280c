package com.albevan.SHINMAO.ota

/**
 * Ota upload listener.
 */
interface ProgressListener {

    /**
     * 进度实时回调
     *
     * @param progress 进度
     */
    fun onProgress(progress: Int)
}
