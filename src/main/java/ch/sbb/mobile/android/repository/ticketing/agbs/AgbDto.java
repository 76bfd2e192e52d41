/*
 * Read-only Serializable holder of the terms text and version; both stay null unless a
 * deserializer sets the fields.
 */
package ch.sbb.mobile.android.repository.ticketing.agbs;

import java.io.Serializable;

/**
 * Terms of use of one type as served by the backend; filled by deserialization.
 */
public class AgbDto implements Serializable {
    private String content;
    private String version;

    public String getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }
}
