/*
 * Shows the splash screen. It subscribes to four LiveData streams from SplashViewModel (loading
 * state, snackbar messages, update info and the splash-finished flag), each through its own binder
 * or handler, and only then starts the view model's countdown. A ServiceConnection, if other code
 * has stored one, is unbound when the activity is destroyed.
 */
package com.peldanor.saver.ui.splash

import android.content.ServiceConnection
import android.os.Bundle
import app.core.BaseScreenActivity
import app.core.IndexedObserver
import app.core.LoadingBinder
import app.core.LoadingObserver
import app.core.SnackBarAction
import app.core.SnackBarBinder
import app.core.SnackBarHost
import app.core.SnackBarObserver
import app.core.SplashFlagHandler
import app.core.SplashViewModel
import app.core.SplashViewModelContract
import app.core.UpdateInfoHandler
import app.core.resolveViewModel
import com.peldanor.saver.R

class SplashActivity : BaseScreenActivity(R.layout.a_splash), SnackBarHost, SnackBarAction {

    /**
     * Resolved on the first read of viewModel, which happens in onCreate.
     */
    private val viewModelDelegate = lazy(LazyThreadSafetyMode.NONE) {
        resolveViewModel(SplashViewModel::class, null, null)
    }

    /**
     * Exposed as a plain field so other code can set it. While it is null, onDestroy skips the
     * unbind.
     */
    @JvmField
    var serviceConnection: ServiceConnection? = null

    private val viewModel: SplashViewModelContract by viewModelDelegate

    companion object {
        const val BASE_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadingLiveData().observe(this, LoadingObserver(LoadingBinder(this, this)))
        viewModel.snackBarMessages().observe(this, SnackBarObserver(SnackBarBinder(this, this)))
        viewModel.updateInfo().observe(this, IndexedObserver(0, UpdateInfoHandler(this)))
        viewModel.isSplashFinished().observe(this, IndexedObserver(1, SplashFlagHandler(this)))
        // Called after all four observers are attached.
        viewModel.startCountdown(30L)
    }

    override fun onDestroy() {
        serviceConnection?.let(::unbindService)
        super.onDestroy()
    }
}
