package app.core

import com.peldanor.saver.args.StatusDetailArgs
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The detail screen's view model, made with the screen's launch args. */
val detailModule = module {
    viewModel { (args: StatusDetailArgs) -> StatusDetailViewModel(args, get()) }
}
