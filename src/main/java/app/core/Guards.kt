package app.core

import android.app.Activity
import android.content.Intent

/**
 * Whether screens may be launched now; `FeatureFlags` and `UrlOpenGuard` ask the same question.
 */
object InterruptSettings {
    var launchCondition = LaunchCondition { true }
}

fun interface LaunchCondition {
    fun isSatisfied(): Boolean
}

object FeatureFlags {
    fun isEnabled() = InterruptSettings.launchCondition.isSatisfied()
}

object UrlOpenGuard {
    fun canOpen() = InterruptSettings.launchCondition.isSatisfied()
}

/**
 * A screen shown before another one (an interrupt). It gets the intent it interrupts under
 * ".source.intent", returns RESULT_OK with those extras, and BaseScreenActivity then starts it.
 */
object IntentInterruptHelper {
    /** Interrupt screens, by the class name of the screen they come before. */
    val interrupts = mutableMapOf<String, Class<out Activity>>()

    fun findInterrupt(intent: Intent): ActivityTransition.RouteTarget? =
        interrupts[intent.component?.className]?.let(ActivityTransition::RouteTarget)

    fun startInterrupt(activity: Activity, interrupt: ActivityTransition.RouteTarget, source: Intent, requestCode: Int?) {
        val intent = Intent(activity, interrupt.screen)
            .putExtra(".source.intent", source)
            .putExtra(".action", if (requestCode != null) "startActivityForResult" else "startActivity")
        requestCode?.let { intent.putExtra(".request.code", it) }
        activity.startActivityForResult(intent, 0)
    }
}

/** The Java callers' names for [IntentInterruptHelper]. */
object ActivityTransition {
    class RouteTarget(val screen: Class<out Activity>)

    fun resolve(intent: Intent) = IntentInterruptHelper.findInterrupt(intent)

    fun start(activity: Activity, target: RouteTarget, intent: Intent, requestCode: Int?) =
        IntentInterruptHelper.startInterrupt(activity, target, intent, requestCode)
}
