/*
 * IOException that only wraps the given cause and adds no fields.
 */
package ch.sbb.mobile.android.vnext.common.calsara

import java.io.IOException

class CalsaRaInvalidGrantException(cause: Throwable) : IOException(cause)
