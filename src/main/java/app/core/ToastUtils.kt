package app.core

import android.content.Context
import android.widget.Toast
import org.koin.core.context.GlobalContext

/** Shows short toasts in the application's context, the one the Koin graph holds. */
class ToastUtils private constructor() {

    fun show(message: CharSequence) =
        Toast.makeText(GlobalContext.get().get<Context>(), message, Toast.LENGTH_SHORT).show()

    companion object {
        @JvmField
        val toast = ToastUtils()
    }
}
