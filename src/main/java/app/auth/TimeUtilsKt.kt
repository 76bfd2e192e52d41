/*
 * Small extensions for picking a maximum and for Instant and Duration arithmetic.
 */
package app.auth

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant

/**
 * Starts from min, so an empty iterable returns min. The strict comparison means ties keep the
 * earlier winner.
 */
fun <T, R: Comparable<R>> Iterable<T>.maxBy(min: T, selector: (T)-> R): T {
  var maxObj = min
  val iterator = iterator()
  while (iterator.hasNext()) {
    val e = iterator.next()
    if (selector(e) > selector(maxObj)) {
      maxObj = e
    }
  }
  return maxObj
}

fun Instant.compareInstants(instant: Instant): Int =
  this.toEpochMilli().compareTo(instant.toEpochMilli())

fun Instant.plusDuration(duration: Duration): Instant =
  this.add(duration)

/**
 * The argument is passed to Duration.between first and the receiver second.
 */
fun Instant.durationBetween(instant: Instant): Duration =
  Duration.between(instant, this)
