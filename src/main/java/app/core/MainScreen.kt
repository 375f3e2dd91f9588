package app.core

import android.app.Activity
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** A tab of the main screen: its title and the fragment it shows. */
interface TabProvider {
    val title: String
    fun createFragment(): Fragment
}

/** The main screen's pages, one a tab, in the given order. */
class TabPagerAdapter(fragmentManager: FragmentManager, private val tabs: List<TabProvider>) :
    FragmentPagerAdapter(fragmentManager) {

    override fun getCount() = tabs.size

    override fun getItem(position: Int) = tabs[position].createFragment()

    override fun getPageTitle(position: Int): CharSequence = tabs[position].title
}

/** Dialog buttons that only close their dialog. */
object DismissListeners {
    @JvmField
    val NEGATIVE = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
}

/** The exit dialog's "Yes": closes the screen. */
class ExitClickListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = activity.finish()
}
