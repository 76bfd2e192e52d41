/*
 * Loads the native library once, when the class is initialized, and holds the single Gson
 * instance, set to write null fields, that every caller shares.
 */
package ch.ubique.viadi.sharedlib;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SharedLibrary {
    private static final String LIB_BINARY = "UBB";

    private static Gson gson = new GsonBuilder().serializeNulls().create();
    static {
        System.loadLibrary(LIB_BINARY);
    }

    /**
     *
     * @return the Gson instance used for all calls
     */
    public static Gson getGson() {
        return gson;
    }

}
