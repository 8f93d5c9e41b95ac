package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Helper class used for resolving textual representations (names and aliases)
 * into {@link java.lang.Enum} instances.
 */
public final class EnumResolver
    implements Serializable
{
    /**
     * All values of the enum type, kept in an array.
     */
    public final Enum[] enumConstants;

    /**
     * Map from textual representations (names and aliases) to enum values.
     */
    public final HashMap nameMap;

    /**
     * Enum type being resolved.
     */
    public final Class enumType;

    /**
     * Optional default value, as found by the introspector.
     */
    public final Enum defaultValue;
    
    /**
     * Flag that indicates case in-sensitive name matching needs to be used.
     */
    public final boolean caseInsensitive;

    /**
     * Extra lookup flag; always {@code false} for resolvers made by {@link #construct}.
     */
    public final boolean fallbackLookup;

    public EnumResolver(Class enumType, Enum[] enumsIn,
            HashMap map, Enum defaultValue,
            boolean caseInsensitive,
            boolean fallbackLookup)
    {
        this.enumType = enumType;
        enumConstants = enumsIn;
        nameMap = map;
        this.defaultValue = defaultValue;
        this.caseInsensitive = caseInsensitive;
        this.fallbackLookup = fallbackLookup;
    }

    public static EnumResolver construct(MappingConfig config, Class enumClass)
    {
        TypeIntrospector intr = config.getIntrospector();
        boolean ci = config.isEnabled(MappingFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);
        Enum[] enumValues = EnumResolver.getEnumValues(enumClass);
        HashMap map = new HashMap();
        String[][] aliasList = new String[enumValues.length][];
        intr.collectEnumAliases(enumClass, enumValues, aliasList);
        for (int i = enumValues.length; --i >= 0; ) {
            Enum en = enumValues[i];
            String n = en.toString();
            map.put(n, en);
            String[] aliases = aliasList[i];
            if (aliases != null) {
                for (String alias : aliases) {
                    map.putIfAbsent(alias, en);
                }
            }
        }
        Enum defaultEnum = intr.defaultEnumValue(enumClass);
        return new EnumResolver(enumClass, enumValues, map, defaultEnum, ci, false);
    }

    public static Enum[] getEnumValues(Class cls) {
        Enum[] inst = (Enum[]) cls.getEnumConstants();
        if (inst != null) {
            return inst;
        }
        Failures.fail("No enum constants for class " + cls.getName());
        return null;
    }

    /**
     * Builds a hashed lookup table from the name map: each key goes to its
     * primary slot, else to a secondary slot, else to an overflow area at the end.
     */
    public final EnumLookupTable toLookupTable()
    {
        if (nameMap.isEmpty()) {
            return EnumLookupTable.EMPTY;
        }

        // Power-of-two table size that leaves some slots free
        int size = nameMap.size();
        int hashSize;
        if (size <= 5) {
            hashSize = 8;
        } else if (size <= 12) {
            hashSize = 16;
        } else {
            int needed = size + (size >> 2);
            for (hashSize = 32; hashSize < needed; hashSize += hashSize) { }
        }
        int mask = hashSize-1;
        int requiredSpace = hashSize + (hashSize >> 1);
        Object[] tokens = new Object[requiredSpace * 2];
        int cursor = 0;

        for (Map.Entry entry : (Set<Map.Entry>) nameMap.entrySet()) {
            String k = (String) entry.getKey();
            if (k == null) {
                continue;
            }
            int ix = k.hashCode() & mask;
            int slot = ix+ix;
            if (tokens[slot] != null) { // collision
                slot = ((hashSize + (ix>>1)) << 1);
                if (tokens[slot] != null) {
                    slot = (requiredSpace << 1) + cursor;
                    cursor += 2;
                    if (slot >= tokens.length) {
                        tokens = Arrays.copyOf(tokens, tokens.length + 4);
                    }
                }
            }
            tokens[slot] = k;
            ++slot;
            tokens[slot] = entry.getValue();
        }
        return new EnumLookupTable(mask, cursor, tokens);
    }

    /**
     * Method that can be called to do an actual lookup using enum name
     * (simple serialization)
     * 
     * @return Enum that matches given name, if name found; null if not
     */
    public final Enum findEnum(String key)
    {
        Enum en = (Enum) nameMap.get(key);
        if (en == null && caseInsensitive) {
            for (Map.Entry entry : (Set<Map.Entry>) nameMap.entrySet()) {
                if (key.equalsIgnoreCase((String) entry.getKey())) {
                    en = (Enum) entry.getValue();
                    break;
                }
            }
        }
        return en;
    }
}
