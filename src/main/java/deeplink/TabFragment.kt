/*
 * Holds a deep link's resolved fragment, its tag and target tab.
 */
package deeplink

import androidx.fragment.app.Fragment
import navigation.Section

class TabFragment(val fragment: Fragment?, val tag: String?, val tab: Section)
