/*
 * Fixes the onCreate order for subclasses: setContentView runs before initListeners, so the
 * layout's views exist when listeners are attached.
 */
package com.tortara.library.satisfaction.views.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initListeners()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initListeners()
    }
}
