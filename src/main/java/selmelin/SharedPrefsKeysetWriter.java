/*
 * Stores Tink keysets, plain or encrypted, as Base64 text in Android SharedPreferences under one
 * fixed key. The constructor picks either the default preferences or a named private file and
 * keeps a single editor. Each write serializes the keyset proto, encodes it and commits
 * synchronously, so a later write under the same keysetName replaces the earlier one.
 */
package selmelin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.crypto.tink.KeysetWriter;

import java.io.IOException;

import com.google.crypto.tink.proto.EncryptedKeyset;
import com.google.crypto.tink.proto.Keyset;

import com.google.crypto.tink.subtle.Base64;

/** An implementation of KeysetWriter that writes to SharedPreferences using a keyName. */
public final class SharedPrefsKeysetWriter implements KeysetWriter {

  private final String keysetName;
  private final SharedPreferences.Editor editor;

  public SharedPrefsKeysetWriter(
      Context context, String keysetName, String sharedPrefsFileName) {
    // A null name is rejected because it serves as the preference key for every write.
    if (keysetName == null) {
      throw new IllegalArgumentException("keysetName cannot be null");
    }
    this.keysetName = keysetName;
    Context appContext = context.getApplicationContext();
    if (sharedPrefsFileName == null) {
      this.editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
    } else {
      this.editor = appContext.getSharedPreferences(sharedPrefsFileName,
          Context.MODE_PRIVATE).edit();
    }
  }

  @Override
  public void write(EncryptedKeyset keyset) throws IOException {
    // commit() returns false when the value was not persisted; that is raised as an IOException so
    // callers do not assume the keyset is stored.
    if (!editor.putString(keysetName, Base64.encode(keyset.toByteArray()))
            .commit()) {
      throw new IOException("Failed to write to SharedPreferences");
    }
  }

  @Override
  public void write(Keyset keyset) throws IOException {
    if (!editor.putString(keysetName, Base64.encode(keyset.toByteArray()))
            .commit()) {
      throw new IOException("Failed to write to SharedPreferences");
    }
  }
}
