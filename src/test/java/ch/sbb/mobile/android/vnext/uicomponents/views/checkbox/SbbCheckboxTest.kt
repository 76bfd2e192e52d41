/*
 * Exercises the checkbox through toggle, applySelection and isChecked, recording each selection
 * change with its announce flag. It also wires a group, a parent and two children built in code.
 * Finally, it checks that the login form fades its password icon when the text is cleared. Views
 * built in code skip inflation, so two tests call onFinishInflate themselves.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.checkbox

import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox.SelectionState
import ch.sbb.mobile.android.vnext.user.login.UsernamePasswordView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Checkbox states: ANY is partial, a tap on ANY checks fully, a group parent follows its children.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SbbCheckboxTest {

    /**
     * A getter, so each use wraps the application in a fresh themed context.
     */
    private val context get() = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun toggleAndPartialStates() {
        val box = SbbCheckbox(context)
        val seen = mutableListOf<Pair<SelectionState, Boolean>>()
        box.addListener(object : SbbCheckboxListener {
            override fun onSelectionChanged(checkbox: SbbCheckbox, selection: SelectionState, announce: Boolean) {
                seen += selection to announce
            }
        })
        assertFalse(box.isChecked)
        box.toggle()
        assertEquals(SelectionState.ALL, box.selection)
        box.toggle()
        assertEquals(SelectionState.NONE, box.selection)
        box.applySelection(SelectionState.ANY, false)
        // ANY counts as checked.
        assertTrue(box.isChecked)
        box.toggle()
        assertEquals(SelectionState.ALL, box.selection)
        box.isChecked = false
        // Toggles report announce true, applySelection passes its false through, and setting
        // isChecked to false reports NONE without announcing.
        assertEquals(listOf(SelectionState.ALL to true, SelectionState.NONE to true, SelectionState.ANY to false,
            SelectionState.ALL to true, SelectionState.NONE to false), seen)
    }

    @Test
    fun groupParentFollowsChildrenAndChildrenFollowParent() {
        val group = SbbCheckboxGroup(context)
        val parent = SbbCheckboxParent(context)
        val first = SbbCheckbox(context)
        val second = SbbCheckbox(context)
        listOf(parent, first, second).forEach(group::addView)
        // onFinishInflate is protected and called only during inflation, so it is invoked through
        // reflection. The group behaviour checked below relies on this call.
        View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(group)

        first.toggle()
        // One of two children checked gives the parent ANY; both checked give ALL.
        assertEquals(SelectionState.ANY, parent.selection)
        second.toggle()
        assertEquals(SelectionState.ALL, parent.selection)
        // Toggling the parent from ALL clears both children; toggling it again checks both.
        parent.toggle()
        assertFalse(first.isChecked || second.isChecked)
        parent.toggle()
        assertTrue(first.isChecked && second.isChecked)
    }

    @Test
    fun passwordIconFadesOutWhenThePasswordIsDeleted() {
        val form = UsernamePasswordView(context, null)
        var fadedOut = false
        val password = form.findViewById<EditText>(R.id.password)
        // This drawable records a reverseTransition call instead of running it. It is set before
        // onFinishInflate runs on the form.
        password.setCompoundDrawables(object : TransitionDrawable(arrayOf(ColorDrawable(), ColorDrawable())) {
            override fun reverseTransition(duration: Int) { fadedOut = true }
        }, null, null, null)
        form.findViewById<EditText>(R.id.username)
            .setCompoundDrawables(TransitionDrawable(arrayOf(ColorDrawable(), ColorDrawable())), null, null, null)
        View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(form)

        password.setText("secret")
        // Clearing the text after it held some is what brings the fade-out.
        password.setText("")
        assertTrue(fadedOut)
    }
}
