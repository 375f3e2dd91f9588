package app.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/** The extra under which a screen's args travel, in an intent or in a fragment's arguments. */
const val ARGS_KEY = ".args"

/**
 * Reads an activity's args from its intent when first used; `default` stands in when the intent
 * has none, and with no default that is an error.
 */
class ArgsProvider<T : Parcelable>(private val type: KClass<T>, private val default: T?) : ReadOnlyProperty<Activity, T> {
    private var value: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T =
        value ?: (readArgs(thisRef.intent?.extras, type) ?: default
            ?: throw IllegalStateException("No ${type.simpleName} in ${thisRef.javaClass.simpleName}'s intent")).also { value = it }
}

/** The fragment form of [ArgsProvider]: reads the args from the fragment's arguments. */
class BundleArgs<T : Parcelable>(private val type: KClass<T>, private val default: T?) : ReadOnlyProperty<Fragment, T> {
    private var value: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        value ?: (readArgs(thisRef.arguments, type) ?: default
            ?: throw IllegalStateException("No ${type.simpleName} in ${thisRef.javaClass.simpleName}'s arguments")).also { value = it }
}

private fun <T : Parcelable> readArgs(bundle: Bundle?, type: KClass<T>): T? = bundle?.let {
    it.classLoader = type.java.classLoader
    type.java.cast(it.getParcelable(ARGS_KEY))
}

fun Fragment.setArgs(args: Parcelable) {
    arguments = (arguments ?: Bundle()).apply { putParcelable(ARGS_KEY, args) }
}

fun Intent.putArgs(args: Parcelable): Intent = putExtra(ARGS_KEY, args)
