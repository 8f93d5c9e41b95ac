/*
 * Feature flags. Listing ACCEPT_CASE_INSENSITIVE_ENUMS in a MappingConfig turns on
 * case-insensitive enum lookup.
 */
package unnamed;

public enum MappingFeature {
    ACCEPT_CASE_INSENSITIVE_ENUMS
}
