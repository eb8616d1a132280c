package com.albevan.SHINMAO.ui.activity.ble_scan

/**
 * Tag for log output from this file; private const keeps it file-scoped.
 */
private const val TAG = "BleScanActivity"
