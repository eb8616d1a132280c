package com.albevan.SHINMAO.ui.activity.main_program

/**
 * File-private log tag; each activity file keeps its own TAG.
 */
private const val TAG = "MainProgramActivity"
