/*
 * Looks keys up in one array of key/value cells. It has mask+1 primary pairs, then a secondary
 * area half that size, then a run of overflow cells that is scanned in order.
 */
package unnamed;

/** Made by {@link EnumResolver#toLookupTable()}. */
public record EnumLookupTable(int mask, int overflow, Object[] tokens) {
    public static final EnumLookupTable EMPTY = new EnumLookupTable(0, 0, new Object[2]);

    public Object find(String key) {
        int ix = key.hashCode() & mask;
        int slot = ix + ix;
        if (tokens[slot] != null && !key.equals(tokens[slot])) { // taken by another key: look on
            int hashSize = mask + 1;
            int overflowStart = (hashSize + (hashSize >> 1)) << 1;
            // With mask 7 and index 5, the primary pair is at cell 10. On a clash the secondary
            // pair is at (8 + 2) * 2 = 20, shared with index 4, and overflow starts at (8 + 4) * 2
            // = 24.
            slot = (hashSize + (ix >> 1)) << 1;
            for (int i = overflowStart; i < overflowStart + overflow && !key.equals(tokens[slot]); i += 2) {
                slot = i;
            }
        }
        return key.equals(tokens[slot]) ? tokens[slot + 1] : null;
    }
}
