package unnamed;

/**
 * Linefeed-based indenter: writes the linefeed string, then two spaces per
 * indentation level. {@link #DEFAULT} uses the system line separator.
 */
public final class LinefeedIndenter extends Indenter
{
    public final static LinefeedIndenter DEFAULT;

    static {
        String lf = "\n";
        try {
            lf = System.getProperty("line.separator");
        } catch (Throwable t) {
            // keep "\n" when the property cannot be read
        }
        DEFAULT = new LinefeedIndenter(lf);
    }

    /**
     * Indentation is written from a pre-filled buffer of spaces
     * (16 levels of two spaces each).
     */
    public final int charsPerLevel = 2;
    public final char[] spaces = new char[32];

    /**
     * Linefeed string written before each indentation.
     */
    public final String eol;

    public LinefeedIndenter(String eol) {
        int ix = 0;
        for (int i = 0; i < spaces.length / charsPerLevel; ++i) {
            "  ".getChars(0, charsPerLevel, spaces, ix);
            ix += charsPerLevel;
        }

        this.eol = eol;
    }

    /**
     * Writes the linefeed, then two spaces per indentation level.
     */
    @Override public final void writeIndent(OutputGenerator w, int level)
    {
        w.writeRaw(eol);
        if (level > 0) {
            level *= charsPerLevel;
            // indentation may be longer than the buffer: write it in chunks
            while (level > spaces.length) {
                w.writeRaw(spaces, spaces.length);
                level -= spaces.length;
            }
            w.writeRaw(spaces, level);
        }
    }
}
