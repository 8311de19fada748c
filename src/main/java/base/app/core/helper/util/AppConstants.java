/*
 * Holds shared string constants; the private constructor keeps the class from being instantiated.
 */
package base.app.core.helper.util;

public final class AppConstants {
    public static final String TYPE_TV = "tv";

    private AppConstants() {
    }
}
