/*
 * Abstract hook for writing one nesting level's indentation into an OutputGenerator.
 */
package unnamed;

public abstract class Indenter {
    public abstract void writeIndent(OutputGenerator w, int level);
}
