/*
 * Builds an EditViewModel from the Application for ViewModelProvider. modelClass is ignored, so
 * the unchecked cast only holds for that type.
 */
package com.albevan.SHINMAO.ui.activity.edit

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class EditViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EditViewModel(application) as T
    }
}
