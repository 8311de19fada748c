// Stand-in for a string-protection runtime: it returns its first argument unchanged and decodes nothing.
package protect.strings.runtime.decoder.support.core;

public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String text, String key) {
        return text;
    }
}
