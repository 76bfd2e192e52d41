/*
 * Pairs an optional source label with an optional target label.
 */
package features

class FromToLabel(val from: Label?, val to: Label?)
