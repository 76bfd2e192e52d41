/*
 * Converts an info box between the backend DTO, a database row and a cursor. fromDto adds the
 * content hash and read flag that the DTO lacks, and it insists on a name and both times.
 * toContentValues and fromCursor must agree on the column names, some of which differ from the
 * property names. toDto drops the hash and read flag again.
 */
package app.connection

import android.content.ContentValues
import android.database.Cursor
import app.ui.helpers.booleanToInt
import ch.sbb.mobile.android.vnext.common.dto.GhettoBoxDto

/**
 * Row form of a message box; ontime and offtime are always stored as non-null longs.
 */
data class GhettoBoxEntity(
    private var name: String?,
    private val title: String?,
    private val textMobileApp: String?,
    private val linkTitle: String?,
    private val linkMobileApp: String?,
    private val onTime: Long,
    private val offTime: Long,
    val isRead: Boolean,
    val hash: String?
) {

    /**
     * No id column is written. The hash and read flag are stored with the content, the flag
     * through booleanToInt.
     */
    fun toContentValues(): ContentValues {
        val cv = ContentValues()
        cv.put("name", name)
        cv.put("title", title)
        // Property and column names differ here: textMobileApp goes to "text" and linkMobileApp to
        // "linkUrl".
        cv.put("text", textMobileApp)
        cv.put("linkTitle", linkTitle)
        cv.put("linkUrl", linkMobileApp)
        cv.put("ontime", onTime)
        cv.put("offtime", offTime)
        cv.put("read", isRead.booleanToInt())
        cv.put("hash", hash)
        return cv
    }

    fun toDto(): GhettoBoxDto {
        // isRead and hash are not carried into the DTO.
        return GhettoBoxDto(name, title, textMobileApp, linkTitle, linkMobileApp, onTime, offTime)
    }

    companion object {
        /**
         * Text columns are null-checked with isNull. ontime, offtime and read are read as numbers,
         * and only read equal to 1 counts as read. A missing column makes getColumnIndexOrThrow
         * throw IllegalArgumentException.
         */
        fun fromCursor(cursor: Cursor): GhettoBoxEntity {
            val index1 = cursor.getColumnIndexOrThrow("name")
            val index2 = cursor.getColumnIndexOrThrow("title")
            val index3 = cursor.getColumnIndexOrThrow("text")
            val index4 = cursor.getColumnIndexOrThrow("linkTitle")
            val index5 = cursor.getColumnIndexOrThrow("linkUrl")

            return GhettoBoxEntity(
                name = if (cursor.isNull(index1)) null else cursor.getString(index1),
                title = if (cursor.isNull(index2)) null else cursor.getString(index2),
                textMobileApp = if (cursor.isNull(index3)) null else cursor.getString(index3),
                linkTitle = if (cursor.isNull(index4)) null else cursor.getString(index4),
                linkMobileApp = if (cursor.isNull(index5)) null else cursor.getString(index5),
                onTime = cursor.getLong(cursor.getColumnIndexOrThrow("ontime")),
                offTime = cursor.getLong(cursor.getColumnIndexOrThrow("offtime")),
                isRead = cursor.getInt(cursor.getColumnIndexOrThrow("read")) == 1,
                hash = cursor.getColumnIndexOrThrow("hash")
                    .let { if (cursor.isNull(it)) null else cursor.getString(it) }
            )
        }

        /**
         * Requires name, onTime and offTime on the DTO; any of them null throws
         * IllegalArgumentException with no message. Title and link fields may stay null.
         */
        fun fromDto(ghettoBoxDto: GhettoBoxDto, hash: String, isRead: Boolean): GhettoBoxEntity {
            // Copied into locals so that the single null check below narrows all three to non-null
            // types for the constructor.
            val onTime = ghettoBoxDto.onTime
            val offTime = ghettoBoxDto.offTime
            val name = ghettoBoxDto.name
            // Example: a DTO with a name and onTime but no offTime throws here. A caller
            // converting a whole list must therefore expect this for each incomplete box.
            if (onTime == null || offTime == null || name == null) {
                throw IllegalArgumentException()
            }
            return GhettoBoxEntity(
                name,
                ghettoBoxDto.title,
                ghettoBoxDto.textMobileApp,
                ghettoBoxDto.linkTitle,
                ghettoBoxDto.linkMobileApp,
                onTime, offTime, isRead, hash
            )
        }
    }
}
