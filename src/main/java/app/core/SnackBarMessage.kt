package app.core

import androidx.annotation.StringRes

class SnackBarMessage(val type: Type, @StringRes val textRes: Int) {
    enum class Type { NORMAL, ERROR }
}

/** The view models' other name for a message's kind; its order matches [SnackBarMessage.Type]. */
class UiMessage {
    enum class ToastType { NORMAL, ERROR }
}
