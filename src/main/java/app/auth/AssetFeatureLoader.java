/*
 * Reads a JSON asset from the app's assets as UTF-8 text through an Okio buffer, then maps it onto
 * a FeatureCollection with the injected Gson instance. A read or open failure is printed and
 * becomes a null result, so callers must check for null.
 */
package app.auth;

import android.content.Context;

import com.zalririx.sdk.api.domains.FeatureCollection;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okio.BufferedSource;
import okio.Okio;

public class AssetFeatureLoader {

    private final Context context;
    private final Gson gson;

    public AssetFeatureLoader(final Context context, final Gson gson) {
        this.context = context;
        this.gson = gson;
    }

    /**
     * Load the given asset file and parse it into a FeatureCollection.
     * Returns null if the file could not be read.
     */
    public FeatureCollection load(final String path) {
        // Declared outside the try so the finally block can close it. It stays null if open()
        // throws, and the null check then skips the close.
        InputStream stream = null;
        try {
            stream = context.getAssets().open(path);
            final BufferedSource source = Okio.buffer(Okio.source(stream));
            final String fileContent = source.readString(Charset.forName("utf-8"));
            // The return value is computed before the finally block runs, so the stream is still
            // closed on success. Gson's own parse errors are unchecked, so this catch does not
            // handle them.
            return gson.fromJson(fileContent, FeatureCollection.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
