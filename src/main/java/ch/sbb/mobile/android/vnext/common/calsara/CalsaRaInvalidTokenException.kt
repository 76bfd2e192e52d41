package ch.sbb.mobile.android.vnext.common.calsara

import app.calsara.ErrorInfo

/**
 * Same message and fields as its parent, so a catch on CalsaRaException also catches this.
 */
class CalsaRaInvalidTokenException(response: ErrorInfo, callname: String) : CalsaRaException(response, callname)
