package unnamed;

import com.github.houbb.opencc4j.core.impl.ZhConvertBootstrap;
import com.github.houbb.opencc4j.support.segment.impl.Segments;
import com.quararex.cloudary.CloudaryApplication;

/**
 * Maps text between simplified and traditional characters, one character for one, so offsets
 * into the text stay valid. Reading mode 2 shows traditional characters.
 */
public final class CharMapper {

    private static ZhConvertBootstrap converter;

    private static synchronized ZhConvertBootstrap converter() {
        if (converter == null) {
            converter = ZhConvertBootstrap.newInstance(Segments.chars());
        }
        return converter;
    }

    /** toTraditional true maps simplified to traditional, false the other way. */
    public static String mapChars(boolean toTraditional, String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return toTraditional ? converter().toTraditional(text) : converter().toSimple(text);
    }

    /** The text in traditional characters when the reading mode asks for them. */
    public static String mapIfEnabled(String text) {
        if (CloudaryApplication.readingMode == 2) {
            return mapChars(true, text);
        }
        return text;
    }
}
