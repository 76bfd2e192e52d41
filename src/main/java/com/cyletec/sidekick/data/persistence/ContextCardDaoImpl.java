/*
 * Persists the whole list of context cards as one UTF-8 JSON file in the app cache directory,
 * using the injected Gson for both directions. save replaces the file contents with the given
 * list. get reads the file back and falls back to an empty list when the file is missing, empty or
 * unreadable. clear removes the file, so the next get also yields an empty list.
 */
package com.cyletec.sidekick.data.persistence;

import android.content.Context;
import android.util.Log;

import com.cyletec.model.domain.sidekick.card.ContextCard;
import com.cyletec.sidekick.data.ContextCardDao;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of {@link ContextCardDao} for persisting cards in a file.
 */
public class ContextCardDaoImpl implements ContextCardDao {

    private static final String TAG = "ContextCardDaoImpl";
    private static final String FILE_NAME = "context_cards.json";

    private final File cache;
    private final Gson gson;

    /**
     * Constructor.
     *
     * @param context Context used to access the file.
     * @param gson Parser for json data.
     */
    public ContextCardDaoImpl(final Context context, final Gson gson) {
        // The file sits under the cache directory, so the system may remove it at any time; get
        // then returns an empty list.
        this.cache = new File(context.getCacheDir(), FILE_NAME);
        this.gson = gson;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public void clear() {
        if (cache.exists()) {
            cache.delete();
        }
    }

    @Override
    public List<ContextCard> get() {
        if (cache.exists()) {
            try {
                // newDecoder() reports malformed bytes instead of replacing them, so a corrupt
                // file surfaces as an IOException that is caught below.
                final InputStreamReader reader =
                        new InputStreamReader(new FileInputStream(cache),
                                Charset.forName("UTF-8").newDecoder());
                // The anonymous TypeToken subclass keeps the List<ContextCard> element type that
                // erasure would drop, so Gson builds ContextCard objects rather than maps.
                final Type type = new TypeToken<List<ContextCard>>() {
                }.getType();
                final List<ContextCard> cards = gson.fromJson(reader, type);
                reader.close();

                // Gson returns null for an empty file, which takes the logging branch and then the
                // empty-list return.
                if (cards != null) {
                    return cards;
                } else {
                    Log.e(TAG, "File exists but no data");
                }
            } catch (IOException e) {
                Log.e(TAG, "Failed to read cache", e);
            } catch (JsonParseException e) {
                Log.e(TAG, "Failed to read cache", e);
            }
        }

        return Collections.emptyList();
    }

    @Override
    public void save(final List<ContextCard> cards) {
        try {
            // FileOutputStream without append truncates the file, so each save fully replaces the
            // previously stored cards.
            final OutputStreamWriter writer =
                    new OutputStreamWriter(new FileOutputStream(cache),
                            Charset.forName("UTF-8").newEncoder());
            gson.toJson(cards, writer);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, "Failed to persist context cards", e);
        }
    }
}
