/*
 * Records the outcome of a sync: a status, a status code and a timestamp that defaults to the
 * creation time in milliseconds. The timestamp is part of equals and hashCode, so two states with
 * the same status and code made at different times are not equal.
 */
package ch.sbb.mobile.android.vnext.common.model

class LastSyncState(val lastSyncState: SyncStatus, val statusCode: Int, val timestamp: Long = System.currentTimeMillis()) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LastSyncState) return false

        if (lastSyncState != other.lastSyncState) return false
        if (statusCode != other.statusCode) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lastSyncState.hashCode()
        result = 31 * result + statusCode
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "LastSyncStateModel(lastSyncState=$lastSyncState, statusCode=$statusCode, timestamp=$timestamp)"
    }
}
