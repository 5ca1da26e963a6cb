/*
 * Stand-in for the bundled login SDK's charset setting (outside SDK).
 */
package unnamed;

public final class CharsetConfig {
    public static String defaultCharset = "UTF-8";
}
