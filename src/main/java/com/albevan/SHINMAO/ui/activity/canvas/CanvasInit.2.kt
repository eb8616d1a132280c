package com.albevan.SHINMAO.ui.activity.canvas

/**
 * Log tag for this file; it is private, so other files may declare their own TAG.
 */
private const val TAG = "CanvasInit"
