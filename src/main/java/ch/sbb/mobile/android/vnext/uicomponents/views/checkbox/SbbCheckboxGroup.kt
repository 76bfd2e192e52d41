/*
 * Links a parent checkbox and its child checkboxes so each side follows the other. After inflation
 * it collects the direct SbbCheckbox children and the last SbbCheckboxParent among them. It
 * attaches one listener to the parent and another to every child. A parent change sets every child
 * to ALL or NONE, and a child change sets the parent to ALL, ANY or NONE from the children's
 * states. The shared updating flag stops each listener from reacting to changes the other is
 * making.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.checkbox

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.VisibleForTesting

/**
 * Implements a Group of Checkboxes.
 *
 * - Supports parent (indicator) checkbox
 */
@Suppress("LeakingThis")
class SbbCheckboxGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {
    private val checkboxes = mutableListOf<SbbCheckbox>()
    private var parent: SbbCheckboxParent? = null
    private var updating = false

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The parent's isAllChecked is also true for ANY, but a click on a partial parent first
        // toggles it to ALL, so all children become checked.
        val parentListener = object: SbbCheckboxListener {
            override fun onSelectionChanged(
                checkbox: SbbCheckbox,
                selection: SbbCheckbox.SelectionState,
                announce: Boolean
            ) {
                if (updating) {
                    return
                }

                this@SbbCheckboxGroup.parent?.also {
                    updating = true
                    setAllChecked(it.isAllChecked)
                    updating = false
                }
            }
        }
        val checkboxListener = object: SbbCheckboxListener {
            override fun onSelectionChanged(
                checkbox: SbbCheckbox,
                selection: SbbCheckbox.SelectionState,
                announce: Boolean
            ) {
                // Set while the parent listener pushes state to the children, so their changes do
                // not feed back into the parent.
                if (updating) {
                    return
                }

                this@SbbCheckboxGroup.parent?.also {
                    updating = true
                    // Example: with three children and one checked, the parent becomes ANY; with
                    // all three checked, ALL.
                    if (allChecked()) {
                        it.applySelection(SbbCheckbox.SelectionState.ALL, false)
                    } else if (anyChecked()) {
                        it.applySelection(SbbCheckbox.SelectionState.ANY, false)
                    } else {
                        it.applySelection(SbbCheckbox.SelectionState.NONE, false)
                    }
                    updating = false
                }
            }
        }

        for (i in 0 .. childCount) {
            val child = getChildAt(i)
            if (child is SbbCheckboxParent) {
                child.addListener(parentListener)
                this.parent = child
            } else if (child is SbbCheckbox) {
                child.addListener(checkboxListener)
                this.checkboxes.add(child)
            }
        }
    }

    private fun setAllChecked(checked: Boolean) {
        val selection = when (checked) {
            true -> SbbCheckbox.SelectionState.ALL
            else -> SbbCheckbox.SelectionState.NONE
        }
        checkboxes.forEach { checkbox ->
            checkbox.applySelection(selection, false)
        }
    }

    @VisibleForTesting
    internal fun allChecked() = checkboxes.all { it.isChecked }

    @VisibleForTesting
    internal fun anyChecked() = checkboxes.any { it.isChecked }
}
