/*
 * Holds save's source path and destination URI. getPath and getUri duplicate the record accessors.
 */
package app.milorp.mydsm.phone;

public record WriteArgs(String path, String uri) {
    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }
}
