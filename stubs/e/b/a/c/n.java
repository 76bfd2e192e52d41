/* Stand-in for the attribute map of the cockpit's analytics SDK (unknown, not served). */
package e.b.a.c;

import java.util.LinkedHashMap;

public class n extends LinkedHashMap<String, String> {

    /** Adds one attribute, its value as text, and returns this map for chaining. */
    public n b_5(String name, Object value) {
        put(name, String.valueOf(value));
        return this;
    }
}
