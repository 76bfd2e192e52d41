/*
 * Abstract base for content providers; adds nothing beyond ContentProvider itself.
 */
package ch.sbb.mobile.android.vnext.common.provider;

import android.content.ContentProvider;

public abstract class CommonProvider extends ContentProvider {
}
