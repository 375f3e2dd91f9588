package app.core

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the screen's layout as its content view when it is created.
 */
abstract class BaseActivity(@LayoutRes layoutResourceId: Int) : AppCompatActivity(layoutResourceId)
