/*
 * Sets up process-wide state when the application starts: static references to itself, the app
 * scope and graph, then the Koin graph with three modules, then the first-launch work of
 * AppInitializer.
 */
package com.peldanor.saver

import android.app.Application
import app.core.AppContext
import app.core.AppGraph
import app.core.AppInitializer
import app.core.AppScope
import app.core.appModule
import app.core.detailModule
import app.core.splashModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class XApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else so that code run later in onCreate can already reach the
        // application.
        instance = this
        AppContext.context = this
        appScope = AppScope()
        AppGraph.instance = AppGraph(this)
        startKoin {
            androidContext(this@XApplication)
            modules(appModule, splashModule, detailModule)
        }
        AppInitializer(this).run()
    }

    override fun onTerminate() {
        // Releases the global graph that startKoin created.
        stopKoin()
        super.onTerminate()
    }

    companion object {
        lateinit var instance: XApplication
        lateinit var appScope: AppScope
    }
}
