/*
 * Registers defect reporting with the start screen as a feature whose only contribution is one
 * quick-access tile. It returns no module definition, refuses the disable-module dialog and
 * creates no dynamic module.
 */
package ch.sbb.mobile.android.vnext.moduledefektmelden;

import ch.sbb.mobile.android.repository.common.ModuleContext;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleCreator;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleDefinition;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleFeature;
import ch.sbb.mobile.android.vnext.startscreen.modules.SbbFeatureClass;
import ch.sbb.mobile.android.vnext.startscreen.modules.quickaccess.QuickAccessTileItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * SBB Module: Defect reporting
 * This module adds a quick access tile for the defect reporting.
 */
@SbbFeatureClass
public class DefektMeldenSbbFeature extends ModuleFeature {

    private Set<QuickAccessTileItem> mTileItems;

    public DefektMeldenSbbFeature() {
        super();
        Set<QuickAccessTileItem> tmpSet = new HashSet<>();
        tmpSet.add(new DefektMeldenTileItem());
        // The set is built once and wrapped as unmodifiable, so every caller of getTileItems
        // shares one instance that cannot be changed.
        mTileItems = Collections.unmodifiableSet(tmpSet);
    }

    @Override
    public Set<QuickAccessTileItem> getTileItems() {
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
