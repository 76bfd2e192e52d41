/*
 * Replaces every regex match with the span-carrying text the callback returns, keeping the spans
 * outside the matches, and returns a new builder instead of changing the receiver.
 */
package app.extensions

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import java.util.regex.MatchResult
import java.util.regex.Pattern

fun Spannable.replaceMatches(pattern: Pattern, callback: (m: MatchResult, sub: Spanned) -> Spanned): Spannable {
    // With anchoring bounds off, ^ and $ do not match at the region edges; with transparent bounds
    // on, lookaround can see text before the region.
    val m = pattern.matcher(toString())
        .useAnchoringBounds(false)
        // TODO: not sure what transparentBouds do, try to use it here or remove it
        .useTransparentBounds(true)
    val sb = SpannableStringBuilder(this)
    while (m.find()) {
        val g = m.toMatchResult()
        val sub = sb.subSequence(g.start(), g.end()) as Spanned
        val rep: Spanned = callback(g, sub)
        sb.replace(g.start(), g.end(), rep)
        // The search restarts on the changed builder just after the inserted text, so replacements
        // are never matched again; a match at 3..5 replaced by 4 characters resumes at 7.
        m.reset(sb).region(g.start() + rep.length, sb.length)
    }
    return sb
}
