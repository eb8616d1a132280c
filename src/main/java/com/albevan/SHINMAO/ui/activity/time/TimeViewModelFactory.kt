/*
 * Builds a TimeViewModel from the Application for ViewModelProvider. modelClass is ignored, so the
 * unchecked cast only holds for that type.
 */
package com.albevan.SHINMAO.ui.activity.time

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TimeViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TimeViewModel(application) as T
    }
}
