/*
 * Builds the main screen: a ViewPager with two tabs, each a StatusDetailFragment, whose titles
 * appear in the TabLayout above it. The two tabs differ only in the HomeType argument handed to
 * the fragment: STATUS for the first and LOCAL_STATUS for the second. Back presses go first to any
 * fragment that handles them. When none does, a yes/no dialog asks before the app exits.
 */
package com.peldanor.saver.ui.main

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.core.AnalyticsTracker
import app.core.AppGraph
import app.core.BaseScreenActivity
import app.core.DismissListeners
import app.core.ExitClickListener
import app.core.HomeTypeArgs
import app.core.StatusDetailFragment
import app.core.TabPagerAdapter
import app.core.TabProvider
import app.core.setArgs
import com.peldanor.saver.R
import com.peldanor.saver.model.enums.HomeType
import com.google.android.material.tabs.TabLayout

class MainActivity : BaseScreenActivity(R.layout.a_main) {

    companion object {
        private val TAG: String = MainActivity::class.java.simpleName
    }

    /**
     * When hasBackHandledFragment() returns true, this method does nothing more. Otherwise the
     * dialog is the only response, and exiting happens only through ExitClickListener on the yes
     * button.
     */
    override fun onBackPressed() {
        if (!hasBackHandledFragment()) {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.exit)
                setMessage(getText(R.string.dialog_exit_app))
                setPositiveButton(R.string.yes, ExitClickListener(this@MainActivity))
                setNegativeButton(R.string.no, DismissListeners.NEGATIVE)
                show()
            }
        }
    }

    /**
     * Built on first access in onCreate. The list order fixes the tab order: status first, then
     * downloaded.
     */
    private val pagerAdapter by lazy {
        TabPagerAdapter(supportFragmentManager, listOf(PagerTab.StatusTab, PagerTab.DownloadedTab))
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TabLayout listens for adapter changes on the pager it is set up with, so its tabs fill
        // in once the adapter is assigned on the next line.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.view_pager))
        findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter
        AnalyticsTracker.Holder.INSTANCE.logWithCallerNameNoParams()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each tab is a singleton object. Its title is read from appContext once, when that object is
     * first initialized, and createFragment returns a new fragment on every call.
     */
    sealed class PagerTab : TabProvider {

        val appContext = AppGraph.instance.appContext()

        object StatusTab : PagerTab() {
            override val title: String = appContext.getString(R.string.tab_status)
            override fun createFragment(): Fragment = StatusDetailFragment().apply {
                setArgs(HomeTypeArgs(HomeType.STATUS))
            }
        }

        object DownloadedTab : PagerTab() {
            override val title: String = appContext.getString(R.string.tab_downloaded)
            override fun createFragment(): Fragment = StatusDetailFragment().apply {
                setArgs(HomeTypeArgs(HomeType.LOCAL_STATUS))
            }
        }
    }

}
