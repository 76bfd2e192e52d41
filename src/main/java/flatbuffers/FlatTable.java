package flatbuffers;

import java.nio.ByteBuffer;

/**
 * Base for tables read from a flatbuffer: resolves the table's vtable and its fields.
 */
public class FlatTable {
    /**
     * The buffer holding the table.
     */
    protected ByteBuffer byteBuffer;
    /**
     * The location of the table within the buffer.
     */
    protected int tablePosition;
    /**
     * Absolute position of the vtable, found by subtracting the signed offset stored at the table
     * start.
     */
    private int vtablePosition;
    /**
     * Vtable size in bytes, read from its first short; field offsets at or beyond it have no
     * entry.
     */
    private int vtableLength;
    VTableCache vtableCache = VTableCache.create();

    /**
     * Points this table at the given position of the buffer, or clears it when the buffer is null.
     */
    protected void init(int _i, ByteBuffer _bb) {
        byteBuffer = _bb;
        if (_bb != null) {
            tablePosition = _i;
            // For example a table at 100 holding 12 has its vtable at 88.
            vtablePosition = _i - byteBuffer.getInt(_i);
            vtableLength = byteBuffer.getShort(vtablePosition);
        } else {
            tablePosition = 0;
            vtablePosition = 0;
            vtableLength = 0;
        }
    }

    /**
     * Compute the location of the vector within the buffer.
     */
    protected int vectorAt(int field) {
        final int pos = field + tablePosition;
        // The stored offset is relative to its own position. The extra 4 skips the length prefix,
        // so the result points at the first element.
        return pos + byteBuffer.getInt(pos) + 4;
    }

    /**
     * Number of elements of the vector referenced by the field.
     */
    protected int vectorLength(int field) {
        final int pos = field + tablePosition;
        // The length is the int at the start of the vector, before its elements.
        return byteBuffer.getInt(pos + byteBuffer.getInt(pos));
    }

    /**
     * Follows the relative offset stored at the given position.
     */
    protected int indirect(int position) {
        return position + byteBuffer.getInt(position);
    }

    /**
     * Offset of the field as stored in the vtable, or 0 if the vtable has no entry for it.
     */
    protected int fieldOffset(int field) {
        // A return of 0 means the field is absent, so callers use the default value.
        return field < vtableLength ? (int) byteBuffer.getShort(vtablePosition + field) : 0;
    }

}
