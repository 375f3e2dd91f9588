package app.core

import com.peldanor.saver.R
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The splash's view model; a Koin property "update_url" stands in for the update_url setting. */
val splashModule = module {
    viewModel { SplashViewModel(androidContext(), getProperty("update_url", androidContext().getString(R.string.update_url))) }
}
