/*
 * Shows a two-column grid of statuses for one home source, fed by a status view model and a view
 * model shared with the host activity. onResume checks read-storage permission and reports the
 * result to the shared model. It loads statuses if permission is granted; otherwise the status
 * source asks once, and the storagePermission observer loads when the answer is true.
 * onViewCreated picks the empty layout by source, wires the adapter's callbacks and observes mode,
 * list, removal and open events. Edit mode decides the options menu, deletion behind write
 * permission, back handling, and a reset when the page is hidden.
 */
package app.core

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldanor.saver.R
import com.peldanor.saver.args.StatusDetailArgs
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType
import com.peldanor.saver.ui.status.detail.StatusDetailActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class StatusDetailFragment :
    BaseFragment(R.layout.f_status),
    LoadingBinder,
    SnackBarBinder {

    // MARK: UI

    private val adapter = StatusAdapter()

    // MARK: Args & ViewModel

    private val args: StatusArgs by BundleArgs(StatusArgs::class, null)

    // MARK: ViewModels

    private val statusViewModel: StatusContract by viewModel<StatusViewModel> { parametersOf(args) }
    /**
     * Obtained from the host activity through Koin's sharedViewModel, so sibling fragments share
     * this one instance and its permission state.
     */
    private val sharedViewModel: SharedContract by sharedViewModel<SharedViewModel>()

    // A row's own controls: download, send, and selection.
    private val statusEvents = object : StatusEvents.Listener {
        override fun onDownload(statusInfo: StatusInfo) = statusViewModel.downloadStatus(statusInfo)

        override fun onSend(statusInfo: StatusInfo) = requireContext().shareStatus(statusInfo, true)

        override fun onSelectChanged(statusInfo: StatusInfo, selected: Boolean) {
            // Entering EDIT comes first, so the row's selection happens in edit mode.
            statusViewModel.changeMode(StatusMode.EDIT)
            // Toggles only when the stored state differs from the requested one, so a repeated
            // callback with the same value cannot flip the selection back.
            if (statusInfo.isSelected != selected) statusViewModel.toggleSelect(statusInfo)
        }
    }

    /**
     * Per-instance flag; without it, every resume while permission is still denied would open the
     * request again.
     */
    private var storageRequested = false

    // MARK: Lifecycle Methods

    override fun onResume() {
        super.onResume()
        // A detached fragment has no context, which counts as not granted.
        val granted = context?.hasPermission("android.permission.READ_EXTERNAL_STORAGE") == true
        sharedViewModel.onStoragePermissionChecked(granted)
        if (granted) {
            statusViewModel.loadStatuses()
        } else if (HomeType.STATUS == args.source && !storageRequested) {
            // The status tab asks once per view; the result reaches both tabs.
            storageRequested = true
            // The request result goes only to the shared model; statuses then load through the
            // storagePermission observer set up in onViewCreated.
            PermissionHelper.request(this, arrayOf("android.permission.READ_EXTERNAL_STORAGE")) {
                sharedViewModel.onStoragePermissionChecked(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // the empty layout depends on the position of the home type
        requireView().findViewById<ViewStub>(R.id.empty_view_stub)
            .layoutResource = when (args.source.ordinal) {
            0 -> R.layout.layout_empty_status
            1 -> R.layout.layout_empty_downloaded
            else -> requireView().findViewById<ViewStub>(R.id.empty_view_stub).inflatedId
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(context, 2)
        // Spacing is margin_x2 converted to pixels and truncated by toInt, so 12.7 px becomes 12.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            StatusItemDecoration(
                resources.getDimension(R.dimen.margin_x2).toInt()
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Callbacks are set before any data is observed, so the first rows already report clicks,
        // menu changes and row events.
        adapter.onMenuUpdatedListener = ::onMenuUpdated
        adapter.onItemClickListener = ::onStatusItemClicked
        adapter.eventListener = statusEvents
        // Making a ViewStub visible inflates its layoutResource on first use, so the layout chosen
        // above must be in place before the list observer runs.
        val emptyView = requireView().findViewById<ViewStub>(R.id.empty_view_stub)
        // Both models' loading and snackbar streams are bound to the same UI, so either one can
        // show the spinner or a message.
        bindLoading(statusViewModel.loading)
        bindSnackBar(statusViewModel.snackBarMessage)
        bindLoading(sharedViewModel.loading)
        bindSnackBar(sharedViewModel.snackBarMessage)
        sharedViewModel.storagePermission
            .observe(viewLifecycleOwner, Observer {
                // A false value is ignored; the grid keeps whatever it already shows.
                if (it) {
                    statusViewModel.loadStatuses()
                }
            })
        statusViewModel.mode
            .observe(viewLifecycleOwner, Observer {
                adapter.updateMode(it)
                // Rebuilds the options menu so that onCreateOptionsMenu sees the new mode.
                activity?.invalidateOptionsMenu()
            })

        statusViewModel.homeTypes
            .observe(viewLifecycleOwner, Observer {
                adapter.addOrUpdateData(it)
                // The empty view shows only when the new list has no items, for example a list of
                // size 0.
                emptyView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            })
        statusViewModel.removedStatus
            .observeEvent(viewLifecycleOwner, Observer {
                adapter.removeData(it)
            })
        statusViewModel.statusInfoEvent
            .observeEvent(viewLifecycleOwner, Observer {
                // Opens the detail screen for the emitted status, passing this fragment's source
                // along with it.
                startActivity(Intent(context, StatusDetailActivity::class.java).putArgs(StatusDetailArgs(it, args.source)))
            })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Outside EDIT mode nothing is inflated, so the menu stays empty.
        if (StatusMode.EDIT == statusViewModel.mode.value) {
            inflater.inflate(R.menu.menu_status_edit, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_del -> {
            // The context is captured before the request, and removal runs only if write
            // permission is granted.
            context?.let { ctx ->
                PermissionHelper.request(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    if (it) statusViewModel.removeSelected(ctx)
                }
            }
            // The item counts as handled even when there is no context or permission is denied.
            true
        }
        else -> false
    }

    /**
     * In edit mode, back only leaves edit mode and consumes the press; otherwise false lets the
     * caller handle it.
     */
    override fun onBackPressed(): Boolean = if (StatusMode.EDIT == statusViewModel.mode.value) {
        statusViewModel.changeMode(StatusMode.NONE)
        true
    } else {
        false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Calls that arrive before the fragment is added are ignored, so the view model is not
        // reached that early.
        if (isAdded.not()) {
            return
        }

        if (isVisibleToUser.not()) {
            // Hiding the page leaves edit mode, so its selection mode does not carry over.
            statusViewModel.changeMode(StatusMode.NONE)
        }
    }

    // MARK: Custom Methods

    private fun onMenuUpdated() {
        // The adapter calls this when its state affects the menu.
        activity?.invalidateOptionsMenu()
    }

    private fun onStatusItemClicked(status: StatusInfo) {
        // The click is logged before the view model acts on it.
        reportClick("item", status)
        // Selects in multi-select mode, otherwise opens the status.
        statusViewModel.toggleSelect(status)
    }

    // MARK: Tracking Methods

    fun reportClick(clickFrom: String, statusInfo: StatusInfo) {
        // Type ordinal 0 is logged as "video" and any other ordinal as "image".
        val type = if (statusInfo.type.ordinal != 0) "image" else "video"

        if (HomeType.STATUS == args.source) {
            // The type key includes the click origin, so clickFrom "item" stores it under
            // "type_item".
            val bundle = Bundle()
            bundle.putString("click", clickFrom)
            bundle.putString("type_$clickFrom", type)
            ReportService.getInstance().logEvent(bundle)
        } else {
            val bundle = Bundle()
            bundle.putString("click", clickFrom)
            bundle.putString("type_$clickFrom", type)
            ReportService.getInstance().logEvent(bundle)
        }
    }
}
