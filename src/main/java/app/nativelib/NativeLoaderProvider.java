/*
 * Supplies the Mapbox SDK with a library loader whose load method passes the given library name
 * straight to System.loadLibrary.
 */
package app.nativelib;

import com.mapbox.mapboxsdk.LibraryLoader;
import com.mapbox.mapboxsdk.LibraryLoaderProvider;

public class NativeLoaderProvider implements LibraryLoaderProvider {

  @Override
  public LibraryLoader getDefaultLibraryLoader() {
    return new NativeLoaderProvider.NativeLoader();
  }

  private static class NativeLoader extends LibraryLoader {

    @Override
    public void load(String libName) {
      System.loadLibrary(libName);
    }
  }
}
