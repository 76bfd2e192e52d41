package com.zalririx.sdk.internal.domains.user

import arrow.core.Either

// Turns a leading "00" into "+" and requires "+" followed by at least two digits.
fun normalizeAndValidatePhoneNumber(phone: String): Either<IllegalArgumentException, String> =
    Regex("^00").replace(phone, "+")
        .let {
            // The pattern is tested after the "00" rewrite, so "0041…" passes as "+41…"; a number
            // with neither prefix is rejected.
            if (Regex("\\+\\d{2,}").matches(it)) Either.Right(it)
            else Either.Left(IllegalArgumentException("Invalid phone number."))
        }
