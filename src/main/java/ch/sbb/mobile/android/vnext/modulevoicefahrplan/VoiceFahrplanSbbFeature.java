/*
 * Registers voice timetable search with the start screen as one quick-access tile. The tile is
 * offered only when the app's language tag resource is de-de or en-gb. The feature returns no
 * module definition, refuses the disable-module dialog and creates no dynamic module.
 */
package ch.sbb.mobile.android.vnext.modulevoicefahrplan;

import android.content.Context;

import ch.sbb.mobile.android.repository.common.ModuleContext;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleCreator;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleDefinition;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleFeature;
import ch.sbb.mobile.android.vnext.startscreen.modules.SbbFeatureClass;
import ch.sbb.mobile.android.vnext.startscreen.modules.quickaccess.QuickAccessTileItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * SBB Module: Voice based schedule search
 * This module adds a quick access tile for the voice based schedule search.
 */
@SbbFeatureClass
public class VoiceFahrplanSbbFeature extends ModuleFeature {

    private static final String TAG = "VoiceFahrplanSbbFeature";
    private Set<QuickAccessTileItem> mTileItems;

    public VoiceFahrplanSbbFeature() {
        super();
        Set<QuickAccessTileItem> tmpSet = new HashSet<>();
        tmpSet.add(new VoiceFahrplanTileItem());
        // Built once. The same unmodifiable set is returned whenever the language check passes.
        mTileItems = Collections.unmodifiableSet(tmpSet);
    }

    @Override
    public Set<QuickAccessTileItem> getTileItems() {
        // The language tag is read from resources on every call, so the answer follows the
        // configuration current at that time.
        Context ctx = ServiceLocator.getApplication().getApplicationContext();
        // Example: a tag of fr-ch fails both comparisons and yields a fresh empty set, while en-gb
        // returns the one-tile set.
        if(!ctx.getString(R.string.language_tag_bcp47).equals("de-de") && !ctx.getString(R.string.language_tag_bcp47).equals("en-gb")){
            //Tile is only shown for German and English languages
            return new HashSet<>();
        }
        return mTileItems;
    }

    @Override
    public ModuleDefinition getModuleDefinition() {
        // Returns null because the feature contributes only its tile.
        return null;
    }

    @Override
    public boolean canShowDisableModuleDialog() {
        return false;
    }

    @Override
    public ModuleCreator createDynamicModuleCreator(ModuleContext moduleContext, String funnelContext) {
        // Returns null: no dynamic module is created for any context.
        return null;
    }
}
