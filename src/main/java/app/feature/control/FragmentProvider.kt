/*
 * Declares how a feature supplies its fragment and titles, loads tabs, saves and clears state, and
 * exposes its CockpitState as a StateFlow; most calls take a Context. createFragment's major
 * defaults to null, and its result pairs the fragment with a String.
 */
package app.feature.control

import android.content.Context
import androidx.fragment.app.Fragment
import cockpit.CockpitPreconditions
import app.cockpit.CockpitState
import kotlinx.coroutines.flow.StateFlow

interface FragmentProvider {
    val activeFragment: Fragment

    fun loadTabs(context: Context)
    fun createFragment(major: Int? = null): Pair<Fragment, String>
    fun getLabel(): String
    fun reset(context: Context)
    fun getTitle(): String
    fun getTitles(): Pair<String, String>
    fun getFragmentWithTitle(): Pair<Fragment, String>
    fun saveState(context: Context)
    fun observeStates(context: Context): StateFlow<CockpitState>
    fun setVisible(context: Context, visible: Boolean)
    fun createSettings(context: Context): CockpitPreconditions
    fun clearCache(context: Context)
    fun attachFragment(fragment: Fragment)
    fun refreshContext(context: Context)
}
