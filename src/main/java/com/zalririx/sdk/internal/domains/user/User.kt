package com.zalririx.sdk.internal.domains.user

import m2.a_2
import text.j_2

// Turns a leading "00" into "+" and requires "+" followed by at least two digits.
fun normalizeAndValidatePhoneNumber(phone: String): a_2<IllegalArgumentException, String> =
    j_2("^00").c(phone, "+")
        .let {
            // The pattern is tested after the "00" rewrite, so "0041…" passes as "+41…"; a number
            // with neither prefix is rejected.
            if (j_2("\\+\\d{2,}").b(it)) a_2.c_2(it)
            else a_2.b_2(IllegalArgumentException("Invalid phone number."))
        }
