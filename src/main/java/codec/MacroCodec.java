package codec;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.commons.text.translate.CharSequenceTranslator;

/**
 * Macros are stored with Java escapes such as \u0001 or \r. A bad escape throws
 * IllegalArgumentException.
 */
public final class MacroCodec {
	public static final CharSequenceTranslator ENCODER = StringEscapeUtils.ESCAPE_JAVA;
	public static final CharSequenceTranslator DECODER = StringEscapeUtils.UNESCAPE_JAVA;
	public static final CharSequenceTranslator UNESCAPER = StringEscapeUtils.UNESCAPE_JAVA;
}
