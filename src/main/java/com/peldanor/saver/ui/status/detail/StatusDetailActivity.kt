/*
 * Shows statuses in a swipeable pager with send, share, download and delete buttons. The screen's
 * StatusDetailArgs are passed as parameters when the view model is resolved. The view model's
 * status and homeTypes streams feed the pager through callbacks, while loading and snackbar
 * streams drive the shared binders. A page-change listener and updateCurrentStatus connect pager
 * positions back to the view model: the status item at a given position can be removed from it.
 */
package com.peldanor.saver.ui.status.detail

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.core.ActionClickListener
import app.core.AnalyticsTracker
import app.core.ArgsProvider
import app.core.BaseScreenActivity
import app.core.DetailObserver
import app.core.DownloadClickListener
import app.core.HomeTypesCallback
import app.core.LoadingBinder
import app.core.LoadingObserver
import app.core.SnackBarAction
import app.core.SnackBarBinder
import app.core.SnackBarHost
import app.core.SnackBarObserver
import app.core.StatusDetailViewModel
import app.core.StatusDetailViewModelContract
import app.core.StatusObserverCallback
import app.core.StatusPageChangeListener
import app.core.parametersOf
import app.core.resolveViewModel
import com.peldanor.saver.adapter.StatusPagerAdapter
import com.peldanor.saver.args.StatusDetailArgs
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType
import com.peldanor.saver.R

class StatusDetailActivity : BaseScreenActivity(R.layout.a_status_detail),
    SnackBarHost, SnackBarAction {

    /**
     * Read by args, which the view model factory consumes, so the arguments must resolve before
     * viewModel is first touched.
     */
    private val argsDelegate = ArgsProvider(StatusDetailArgs::class, null)

    /**
     * One adapter instance serves both the pager and updateCurrentStatus, so positions map to the
     * same items list.
     */
    private val pagerAdapterDelegate = lazy { StatusPagerAdapter(this) }

    private val viewModelDelegate = lazy(LazyThreadSafetyMode.NONE) {
        // This parameter lambda runs when the view model is first resolved, during onCreate.
        resolveViewModel(StatusDetailViewModel::class, null) { parametersOf(args) }
    }

    private val args by argsDelegate

    fun getPagerAdapter() = pagerAdapterDelegate.value

    val viewModel: StatusDetailViewModelContract by viewModelDelegate

    companion object {

        private val TAG: String = StatusDetailActivity::class.java.simpleName

        /**
         * Removes the status shown at page position from the view model. Nothing happens if
         * position is out of range, the item is not STATUS or LOCAL_STATUS, or its data is null.
         */
        fun updateCurrentStatus(activity: StatusDetailActivity, position: Int) {
            // Example: with three items, position 3 gives null from getOrNull and the chain stops.
            // Position 1 holding a STATUS item with non-null StatusInfo leads to removeStatus
            // being called with that info.
            activity.getPagerAdapter().items.getOrNull(position)
                ?.takeIf { it.dataType == HomeType.STATUS || it.dataType == HomeType.LOCAL_STATUS }
                ?.run {
                    val statusInfo = getData<StatusInfo>()
                    statusInfo?.let(activity.viewModel::removeStatus)
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is set before the page-change listener is added to the same pager.
        findViewById<ViewPager>(R.id.status_pager).adapter = getPagerAdapter()
        // An empty title leaves only the up arrow in the action bar.
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<ViewPager>(R.id.status_pager)
            .addOnPageChangeListener(StatusPageChangeListener(this))
        // ActionClickListener takes code 0, 1 or 2 for send, share and delete. Download uses its
        // own listener.
        findViewById<TextView>(R.id.text_send).setOnClickListener(ActionClickListener(0, this))
        findViewById<TextView>(R.id.text_share).setOnClickListener(ActionClickListener(1, this))
        findViewById<TextView>(R.id.text_download).setOnClickListener(DownloadClickListener(this))
        findViewById<TextView>(R.id.text_delete).setOnClickListener(ActionClickListener(2, this))
        viewModel.loadingLiveData().observe(this, LoadingObserver(LoadingBinder(this, this)))
        viewModel.snackBarMessages().observe(this, SnackBarObserver(SnackBarBinder(this, this)))
        // DetailObserver indexes 0 and 1 tell the status stream apart from the home-types stream.
        viewModel.status.observe(this, DetailObserver(0, StatusObserverCallback(this)))
        viewModel.homeTypes.observe(this, DetailObserver(1, HomeTypesCallback(this)))
        AnalyticsTracker.Holder.INSTANCE.logWithCallerNameNoParams()
    }

    // The action bar's up arrow goes back, like the back key.
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { onBackPressed(); true } else super.onOptionsItemSelected(item)

    override fun onDestroy() {
        super.onDestroy()
    }

}
