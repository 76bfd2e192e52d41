/*
 * Maps a null string to an empty one; the three int arguments are ignored.
 */
package app.resources;

import brut.androlib.AndrolibException;

public class ResourceStrings {
    public String nullToEmpty(int first, int second, String value, int third) throws AndrolibException {
        return (value == null) ? "" : value;
    }
}
