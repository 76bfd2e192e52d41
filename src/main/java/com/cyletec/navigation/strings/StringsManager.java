package com.cyletec.navigation.strings;

/**
 * Supplies the texts of the navigation feed; the host sets one on {@link com.cyletec.vibe.Navigation}.
 */
public interface StringsManager {
}
