/*
 * Base activity for screens that share a toolbar, a navigation controller, screen tracking and
 * re-launching of a forwarded intent. onCreate hands the lazily found toolbar to setupToolbar, and
 * the first read of navController binds that toolbar to the navigation graph. onResume and onPause
 * call enterScreen and leaveScreen in pairs with one tag, built from the class name and an
 * optional suffix. finish and onActivityResult both check InterruptSettings.launchCondition, then
 * start either an interrupt found by IntentInterruptHelper or the plain intent. Permission results
 * are forwarded to permissionHelper.
 */
package app.core

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowInsets
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.peldanor.saver.R
import org.koin.android.ext.android.get

abstract class BaseScreenActivity(
    @LayoutRes layoutResourceId: Int
) : BaseActivity(layoutResourceId) {

    /**
     * Looked up on first read; it is null when the layout has no tool_bar view, which setupToolbar
     * and onDestroy allow for.
     */
    val toolbar: Toolbar? by toolbarLazy()
    /**
     * Navigation.findNavController throws if fragment_container holds no NavController. The first
     * read also binds the toolbar, with the graph's start destination as the top level.
     */
    val navController: NavController by navControllerLazy()
    @JvmField
    val permissionHelper: PermissionHelper = PermissionHelper(lifecycleScope)
    /**
     * Resolved from Koin on first use, with no locking; it is read only from onPause and onResume.
     */
    private val screenTracker: ScreenTracker by screenTrackerLazy()

    protected open val trackingEnabled = true
    /**
     * When non-empty, this is joined to the class name with a hyphen, e.g. "HomeActivity-list".
     */
    protected open val screenTagSuffix: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(toolbar)
    }

    @CallSuper
    override fun finish() {
        super.finish()

        // A parcelable under ".source.intent" makes the close use the interrupt exit animation.
        val source = intent?.extras?.getParcelable<Parcelable>(".source.intent")

        if (source != null) {
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_interrupt_exit)
        }

        // Relaunch the parent screen when this activity was the root of its task.
        val parent = parentActivityIntent
        if (!isTaskRoot || parent == null)
            return

        // The parent is not relaunched while the interrupt launch condition fails.
        if (!InterruptSettings.launchCondition.isSatisfied())
            return

        // A matching interrupt is shown in place of the parent, and the parent is handed along
        // with no request code.
        val interrupt = IntentInterruptHelper.findInterrupt(parent)
        if (interrupt != null) {
            IntentInterruptHelper.startInterrupt(this, interrupt, parent, null)
        } else {
            startActivity(parent)
        }
    }

    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 0 with RESULT_OK carries an intent to forward. Every other result is
        // just logged.
        if (requestCode != 0 || RESULT_OK != resultCode)
            return Logger.d(TAG, "[onActivityResult] Don't need to handle result. (requestCode: $requestCode, resultCode:, $resultCode)")

        val extras = data?.extras ?: return Logger.log(Log.WARN, TAG, "[onActivityResult] extras is null", null)
        val sourceIntent = extras.getParcelable<Intent>(".source.intent") ?: return Logger.log(Log.WARN, TAG, "[onActivityResult] sourceIntent is null", null)
        // A missing ".action" becomes empty and takes the plain startActivity branch.
        val action = extras.getString(".action").orEmpty()

        Logger.d(TAG, "[onActivityResult] Intent to sourceIntent. ($sourceIntent)")

        if ("startActivityForResult" == action) {
            // getInt yields 0 when ".request.code" is absent.
            val requestCode = extras.getInt(".request.code")
            if (!InterruptSettings.launchCondition.isSatisfied())
                return
            val interrupt = IntentInterruptHelper.findInterrupt(sourceIntent)
            if (interrupt != null) {
                IntentInterruptHelper.startInterrupt(this, interrupt, sourceIntent, requestCode)
            } else {
                startActivityForResult(sourceIntent, requestCode)
            }
        } else {
            if (!InterruptSettings.launchCondition.isSatisfied())
                return
            val interrupt = IntentInterruptHelper.findInterrupt(sourceIntent)
            if (interrupt != null) {
                IntentInterruptHelper.startInterrupt(this, interrupt, sourceIntent, null)
            } else {
                startActivity(sourceIntent)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        if (trackingEnabled) {
            screenTracker.leaveScreen(this, getScreenTag())
        }

    }

    override fun onResume() {
        super.onResume()
        if (trackingEnabled) {
            screenTracker.enterScreen(this, getScreenTag())
        }
    }

    override fun onBackPressed() {
        // Fragments are asked first, and the dispatcher runs only when none consumed the press.
        if (!hasBackHandledFragment()) {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Clearing the listener drops the lambda that holds this activity.
        toolbar?.setOnApplyWindowInsetsListener(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    protected fun hasBackHandledFragment(): Boolean {
        // any stops at the first fragment whose handleBackPress returns true, so the later ones
        // are not asked. No such fragments gives false.
        return supportFragmentManager.fragments
            .filterIsInstance<BackHandledFragment>()
            .takeUnless(List<BackHandledFragment>::isEmpty)
            ?.any(BackHandledFragment::handleBackPress)
            ?: false
    }

    open fun setupToolbar(toolBar: Toolbar?) {
        if (toolBar == null) {
            return
        }

        setSupportActionBar(toolBar)

        // rootWindowInsets exists from API 23 and is null until the view is attached. Applying it
        // now covers insets that were dispatched before the listener was set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toolBar.rootWindowInsets?.also {
                applyWindowInsets(toolBar, it)
            }
        }
        toolBar.setOnApplyWindowInsetsListener { view, windowInsets ->
            applyWindowInsets(view, windowInsets)
        }
        toolBar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun getScreenTag(): String {
        return StringBuilder()
            .append(javaClass.simpleName)
            .apply {
                if (!TextUtils.isEmpty(screenTagSuffix))
                    append("-").append(screenTagSuffix)
            }
            .toString()
    }

    private fun applyWindowInsets(view: View, windowInsets: WindowInsets): WindowInsets {
        // The toolbar takes the top system inset as padding. The returned insets have top set to
        // 0, so views handled later do not add it again.
        view.setPaddingRelative(0, windowInsets.systemWindowInsetTop, 0, 0)
        return windowInsets.replaceSystemWindowInsets(windowInsets.systemWindowInsetLeft, 0, windowInsets.systemWindowInsetRight, windowInsets.systemWindowInsetBottom)
    }

    private fun toolbarLazy() = lazy { findViewById<Toolbar?>(R.id.tool_bar) }
    private fun navControllerLazy() = lazy {
        Navigation.findNavController(this, R.id.fragment_container).also {
            toolbar?.setupWithNavController(it, AppBarConfiguration(it.graph))
        }
    }
    private fun screenTrackerLazy() = lazy(LazyThreadSafetyMode.NONE) { get<ScreenTracker>() }

    companion object {
        /**
         * Log lines from this class appear under this tag.
         */
        private const val TAG = "IntentInterruptHelper"
    }

}
