/*
 * Bundles a TypeIntrospector with the enabled features. isEnabled scans the list, so order and
 * duplicates don't matter.
 */
package unnamed;

import java.util.List;

public record MappingConfig(TypeIntrospector introspector, List<MappingFeature> enabled) {
    public TypeIntrospector getIntrospector() {
        return introspector;
    }

    public boolean isEnabled(MappingFeature feature) {
        return enabled.contains(feature);
    }
}
