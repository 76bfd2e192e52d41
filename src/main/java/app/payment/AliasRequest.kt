package app.payment

/**
 * Request payload for an operation that works on a single card alias.
 */
class AliasRequest(val alias: String)
