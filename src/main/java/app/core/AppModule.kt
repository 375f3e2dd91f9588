package app.core

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    single { StatusRepository(androidContext()) }
    single<FileRepositoryContract> { FileRepository() }
    single { StatusUseCase(get(), get()) }
    single<StatusUseCaseContract> { get<StatusUseCase>() }
    single { ScreenTracker() }
    viewModel { (args: StatusArgs) -> StatusViewModel(args, get()) }
    viewModel { SharedViewModel() }
}

/** The app's graph as its screens reach it outside Koin. */
class AppGraph(private val context: Context) {
    /** The context the tabs read their strings from. */
    fun appContext(): Context = context

    companion object {
        lateinit var instance: AppGraph
    }
}
