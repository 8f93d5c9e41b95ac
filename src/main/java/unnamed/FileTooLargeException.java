/*
 * Checked IOException for a copy that goes over its size limit.
 */
package unnamed;

import java.io.IOException;

public final class FileTooLargeException extends IOException {
}
