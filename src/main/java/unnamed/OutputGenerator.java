/*
 * Collects written text in memory. writeRaw appends either a string or the first len chars of an
 * array.
 */
package unnamed;

import java.io.StringWriter;

public class OutputGenerator extends StringWriter {
    public void writeRaw(String s) {
        write(s);
    }

    public void writeRaw(char[] chars, int len) {
        write(chars, 0, len);
    }
}
