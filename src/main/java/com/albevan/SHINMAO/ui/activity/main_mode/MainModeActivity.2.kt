package com.albevan.SHINMAO.ui.activity.main_mode

/**
 * File-private log tag, so each activity file can declare its own TAG.
 */
private const val TAG = "MainModeActivity"
