/*
 * Declares a contract that returns the list of component factory entries available for a given
 * scope.
 */
package componentfactory;

import java.util.List;

import componentspec.ComponentFactoryEntry;
import componentscope.ComponentScope;

public interface ComponentFactoryProvider {
    List<ComponentFactoryEntry> getComponentFactories(ComponentScope scope);
}
