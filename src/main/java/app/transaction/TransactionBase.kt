/*
 * Abstract base that only holds the identifier string passed at construction.
 */
package app.transaction

abstract class TransactionBase(val transactionId: String) {


}
