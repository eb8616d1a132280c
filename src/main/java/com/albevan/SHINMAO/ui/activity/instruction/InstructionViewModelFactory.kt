/*
 * Builds an InstructionViewModel from the Application for ViewModelProvider. modelClass is
 * ignored, so the unchecked cast only holds for that type.
 */
package com.albevan.SHINMAO.ui.activity.instruction

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InstructionViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return InstructionViewModel(application) as T
    }
}
