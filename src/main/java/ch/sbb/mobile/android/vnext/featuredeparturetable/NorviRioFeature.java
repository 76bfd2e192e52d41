/*
 * Registers a start-screen module feature with the module system. It builds a new DraviRexCreator
 * for each dynamic module identifier and reports DraviRex.MODULE_DEFINITION as its definition.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable;

import ch.sbb.mobile.android.repository.common.ModuleContext;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleCreator;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleDefinition;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleFeature;
import ch.sbb.mobile.android.vnext.startscreen.modules.SbbFeatureClass;

@SbbFeatureClass
public class NorviRioFeature extends ModuleFeature {

    @Override
    public ModuleCreator createDynamicModuleCreator(ModuleContext moduleContext,
                                                    String dynamicModuleIdentifier) {
        // Each call builds a new creator from this feature, the module context and the identifier
        // as given.
        return new DraviRexCreator(this, moduleContext,
                dynamicModuleIdentifier);
    }

    @Override
    public ModuleDefinition getModuleDefinition() {
        return DraviRex.MODULE_DEFINITION;
    }

}
