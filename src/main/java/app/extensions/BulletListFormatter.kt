/*
 * Turns a list of strings into styled text where each item gets a bullet and the blank line
 * between items can be resized. The items are joined with blank lines, then a running offset walks
 * the joined text so each span covers exactly one item.
 */
@file:JvmName("BulletListFormatter")

package app.extensions

import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.RelativeSizeSpan

fun List<String>.buildBulletList(
    gapWidth: Int,
    colorInt: Int,
    bulletRadiusPixel: Int,
    relativeGapHeight: Float
): CharSequence {

    val text = joinToString(separator = "\n\n")
    val spannable = SpannableString(text)

    var start = 0
    for ((index, item) in withIndex()) {
        // The range takes in the two separator newlines except after the last item. For example,
        // ["ab","c"] joins to "ab\n\nc", giving bullet ranges 0..4 and 4..5.
        val end = start + item.length + if (index == lastIndex) 0 else 2

        // The radius argument exists only from API 28; older devices use the default bullet size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            spannable.setSpan(BulletSpan(gapWidth, colorInt, bulletRadiusPixel), start, end, 0)
        } else {
            spannable.setSpan(BulletSpan(gapWidth, colorInt), start, end, 0)
        }

        // scales the empty line between two items
        if (index < lastIndex) {
            // Only the second newline, the empty line itself, is scaled, so item text keeps its
            // size.
            spannable.setSpan(
                RelativeSizeSpan(relativeGapHeight),
                end - 1,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        start = end
    }

    return spannable
}
