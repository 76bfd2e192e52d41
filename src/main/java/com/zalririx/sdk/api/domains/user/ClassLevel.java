/*
 * Lists the two travel classes, FIRST and SECOND, that passes reference.
 */
package com.zalririx.sdk.api.domains.user;

/**
 * Travel class of a pass or ticket; written by Gson under the constant's name.
 */
public enum ClassLevel {
    FIRST,
    SECOND
}
