/*
 * Holds form and text helpers: payment card checks (a Luhn checksum, expiry format and issuer
 * detection from the number's prefix), slug and URL encoding, and HTML rewriting. Expiry
 * validation runs the required-field check first, so empty input reports that error rather than a
 * format error. htmlToBulletList turns list markup into plain items and hands them to
 * buildBulletList. The regex patterns are compiled once at file level and shared by the functions.
 */
@file:JvmName("FormTextUtils")

package app.extensions

import android.graphics.Color
import ch.sbb.mobile.android.vnext.common.model.CreditCardType
import ch.sbb.mobile.android.vnext.uicomponents.R
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.text.Normalizer
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * URLEncoder writes a space as '+', and this pattern finds those.
 */
private val plusPattern = Pattern.compile("\\+")
private val nonAsciiPattern = Pattern.compile("[^\\p{ASCII}]")
private val wordPattern = Pattern.compile("\\W")
/**
 * Lazy, so each tag or comment matches on its own. Without DOTALL, a comment that spans lines is
 * not matched.
 */
private val divPattern = Pattern.compile("(<div.*?>|</div>|\t|<!--.*?-->)")
/**
 * Lazy and with DOTALL: spans from the first "<style" to the next "</style>", across lines,
 * so the text between two style blocks is kept.
 */
private val stylePattern = Pattern.compile("(<style.*?</style>)", Pattern.DOTALL)

// Luhn checksum: every second digit from the right is doubled
fun String.isLuhnValid(): Boolean {
    var sum = 0
    var doubleDigit = false
    for (index in length - 1 downTo 0) {
        // Only digits are expected; any other character, such as a space, makes toInt throw.
        var digit = substring(index, index + 1).toInt()
        if (doubleDigit) {
            digit *= 2
            if (digit > 9) {
                // Equals digit - 9 for 10..18. For example, 7 doubles to 14, and 14 % 10 + 1 gives
                // 5.
                digit = digit % 10 + 1
            }
        }
        sum += digit
        doubleDigit = !doubleDigit
    }
    // For example, for "18", 8 counts as is and 1 doubles to 2, so the sum is 10 and the number is
    // valid.
    return sum.rem(10) == 0
}

fun String.validateExpiry(): Int? {

    val parts: Array<String> = this.split("/").toTypedArray()

    // The regex must match before toInt runs, so the month parse never sees non-digits. "13/25"
    // and "1/25" both give the format error.
    return this
        .requiredFieldError()
        ?: if (parts.size != 2 || !Regex("\\d{2}/\\d{2}").matches(this) || (parts[0].toInt(10) < 1 || parts[0].toInt(10) > 12)) {
            R.string.registration_error_format
        } else {
            null
        }
}

fun String.detectCardType(): CreditCardType? {
    val cleanNumber = this.replace(" ", "")

    // An empty string passes this check but matches no prefix below, so it returns null.
    if (!cleanNumber.all { it.isDigit() }) {
        return null
    }

    val length = cleanNumber.length

    // Prefixes are tested from shortest to longest and the first match wins. For example, "6011…"
    // misses 60 and 601 and becomes DISCOVER at four digits.
    if (length >= 1) {
        val firstDigit = cleanNumber[0]
        if (firstDigit == '4') {
            return CreditCardType.VISA
        }
    }

    if (length >= 2) {
        val firstTwoDigits = cleanNumber.substring(0, 2).toInt()

        when (firstTwoDigits) {
            in 51..55 -> return CreditCardType.MASTER_CARD
            34, 37 -> return CreditCardType.AMERICAN_EXPRESS
            65 -> return CreditCardType.DISCOVER
            36, 38, 39 -> return CreditCardType.DINERS_CLUB
        }
    }

    if (length >= 3) {
        val firstThreeDigits = cleanNumber.substring(0, 3).toInt()

        if ((firstThreeDigits in 300..305) || (firstThreeDigits == 309)) {
            return CreditCardType.DINERS_CLUB
        }

        if (firstThreeDigits in 644..649) {
            return CreditCardType.DISCOVER
        }
    }

    if (length >= 4) {
        val firstFourDigits = cleanNumber.substring(0, 4).toInt()

        if (firstFourDigits in 2221..2720) {
            return CreditCardType.MASTER_CARD
        }

        if (firstFourDigits == 6011) {
            return CreditCardType.DISCOVER
        }

        if (firstFourDigits == 2014 || firstFourDigits == 2149) {
            return CreditCardType.DINERS_CLUB
        }
    }

    if (length >= 6) {
        val firstSixDigits = cleanNumber.substring(0, 6).toInt()

        if (firstSixDigits in 622126..622925) {
            return CreditCardType.DISCOVER
        }
    }

    return null
}

/**
 * Picks from 52 ASCII letters. A len of zero or less gives an empty string.
 */
fun randomLetters(len: Int): String {
    val alphabet = ('a'..'z') + ('A'..'Z')
    return (1..len)
        .map { alphabet.random() }
        .joinToString("")
}

fun String.htmlToBulletList(
    gapWidth: Int = 32,
    colorInt: Int = Color.BLACK,
    bulletRadiusPixel: Int = 6,
    relativeGapHeight: Float = 0f
): CharSequence {
    // Only closing tags and list wrappers are removed; opening <li>/<p> stay as item markers.
    val removeTokens = arrayOf("<ul>", "</ul>", "</li>", "</p>")
    val cleaned = removeTokens.fold(this) { str, token -> str.replace(token, "") }

    // The lookahead splits before each opening tag without consuming it.
    val bulletItemSplitPattern = "(?=(<li>|<p>))"

    // For example, "<ul><li>A</li><li>B</li></ul>" cleans to "<li>A<li>B" and yields ["A","B"].
    // Empty pieces are dropped.
    val bulletItems = Regex(bulletItemSplitPattern)
        .split(cleaned, 0)
        .map { it.replace("<li>", "").replace("<p>", "").trim().toString() }
        .filter { it.isNotEmpty() }

    return bulletItems.buildBulletList(
        gapWidth = gapWidth,
        colorInt = colorInt,
        bulletRadiusPixel = bulletRadiusPixel,
        relativeGapHeight = relativeGapHeight
    )
}

fun String.stripAccents(): String {
    // NFD splits "é" into "e" plus a combining mark, which the next step removes. Other non-ASCII
    // characters vanish entirely.
    val normalized = Normalizer.normalize(this, Normalizer.Form.NFD)
    return nonAsciiPattern.matcher(normalized).replaceAll("")
}

fun String.toSlug(): String {
    val stripped = this.stripAccents()
    // \W removes spaces, hyphens and punctuation, so "Café Bar" becomes "cafebar".
    return wordPattern.matcher(stripped).replaceAll("").lowercase()
}

fun String.injectIntoHtml(replacement: String): String {
    return when {
        // The first style block is replaced as a whole. quoteReplacement keeps '$' and '\' in the
        // replacement literal.
        this.contains("<style") -> stylePattern.matcher(this).replaceFirst(Matcher.quoteReplacement(replacement))
        // Without a style block, the content goes before </head>, then before </body>, and is
        // otherwise appended.
        this.contains("</head>") -> this.replace("</head>", "$replacement</head>")
        this.contains("</body>") -> this.replace("</body>", "$replacement</body>")
        else -> "$this$replacement"
    }
}

/**
 * A literal '+' is already "%2B", so only encoded spaces change: "a b+c" becomes "a%20b%2Bc".
 */
fun String.urlEncode(): String = plusPattern
    .matcher(URLEncoder.encode(this, StandardCharsets.UTF_8.name()))
    .replaceAll("%20")

// form ################################################
fun String.requiredFieldError() = if (this.isEmpty()) R.string.label_form_error_requiredField else null

/**
 * Div content is kept; only the tags, tabs and HTML comments are removed.
 */
fun String.stripDivTags(): String = divPattern.matcher(this).replaceAll("")
