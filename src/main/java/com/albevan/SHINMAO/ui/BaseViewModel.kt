/*
 * Holds Rx subscriptions in one CompositeDisposable and disposes them when the model is cleared;
 * it also looks up string resources by name. A subclass passes each subscription to
 * registerDisposable so that it ends with the model.
 */
package com.albevan.SHINMAO.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel(
    application: Application
) : AndroidViewModel(application) {

    protected val context: Context = application.applicationContext

    var compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        unregisterDisposable()
    }

    fun registerDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun unregisterDisposable() {
        // clear disposes every held subscription but keeps the container usable, so later
        // registrations still work.
        compositeDisposable.clear()
    }

    // 透過R.string.string_resource_name來取得對應的String
    fun getResString(context: Context, key: String): String {
        val resId: Int = context.resources.getIdentifier(key, "string", context.packageName)
        return context.getString(resId)
    }

}
