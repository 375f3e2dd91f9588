/*
 * Lets an activity fetch a Koin view model by KClass, without reified generics, and builds Koin
 * parameter holders. resolveViewModel puts a ViewModelProvider over the activity, with Koin's
 * factory from the root scope, so a view model of that type already held by the activity is
 * returned instead of a new one.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.annotation.KoinInternalApi
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** Gets the activity's view model of [type] from the Koin graph, made with [parameters]. */
@OptIn(KoinInternalApi::class)
fun <T : ViewModel> ComponentActivity.resolveViewModel(
    type: KClass<T>,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): T = ViewModelProvider(
    this,
    getViewModelFactory({ ViewModelOwner.from(this, this) }, type, qualifier, parameters, null, getKoin().scopeRegistry.rootScope)
).get(type.java)

/**
 * Forwards the values, spread as varargs, to Koin's own parametersOf.
 */
fun parametersOf(vararg values: Any?): ParametersHolder = org.koin.core.parameter.parametersOf(*values)
