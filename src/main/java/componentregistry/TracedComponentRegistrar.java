/*
 * Rebuilds a registrar's component list so that the factory of each named component runs between
 * Tracer.begin and Tracer.end, while unnamed components pass through unchanged. wrapComponents
 * copies the list and swaps in a wrapping factory through withFactory, and runTraced calls the
 * component's own factory inside a try/finally.
 */
package componentregistry;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import components.ComponentContext;
import components.ComponentDefinition;
import components.ComponentRegistrar2;

/**
 * Wraps the components of a {@link ComponentRegistrar} so that the creation of named
 * components is traced.
 */
public class TracedComponentRegistrar implements ComponentRegistrar2 {
    @Override
    public List<ComponentDefinition<?>> wrapComponents(ComponentRegistrar registrar) {
        List<ComponentDefinition<?>> wrappedComponents = new ArrayList<>();
        for (final var component : registrar.getComponents()) {
            var wrapped = component;
            final String componentName = component.getName();
            // A null name leaves nothing to trace under, so the component is added as it is.
            if (componentName != null) {
                // The lambda captures the original component, so runTraced calls its unwrapped
                // factory instead of calling back into the wrapper.
                wrapped = component.withFactory(
                        c -> runTraced(componentName, component, c));
            }
            wrappedComponents.add(wrapped);
        }

        return wrappedComponents;
    }

    /**
     * The finally block ends the trace even when the factory throws, so begin and end calls stay
     * paired.
     */
    private static Object runTraced(String componentName, ComponentDefinition<?> component, ComponentContext context) {
        try {
            Tracer.begin(componentName);
            return component.getFactory().create(context);
        } finally {
            Tracer.end();
        }
    }
}
