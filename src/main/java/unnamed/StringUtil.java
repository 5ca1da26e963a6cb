/*
 * Provides string helpers that shorten long text, print arrays and split text on a literal
 * delimiter.
 */
package unnamed;


import com.quararex.cloudary.util.Logger;
import java.util.Arrays;
import java.util.Vector;

public final class StringUtil {
  public static String abbreviateMiddle(String text) {
    String value = text;
    if (text == null || "".equals(text.trim()))
      value = ""; 
    text = value;
    // Text over 100 characters keeps its first 50 and last 50 with no marker between them, so 150
    // characters become 100; shorter text is returned as is, and null or blank text as empty.
    if (value.length() > 100)
      try {
        String head = value.substring(0, 50);
        String tail = value.substring(value.length() - 50);
        text = (new StringBuilder()).append(head).append(tail).toString();
      } catch (Exception exception) {
        Logger.error("E", "e", exception);
      }  
    return text;
  }
  
  public static String arrayToString(String[] array) {
    String result;
    try {
      result = Arrays.toString(array);
    } catch (Exception exception) {
      Logger.error("E", "e", exception);
      result = "null";
    } 
    return result;
  }
  
  /**
   * Splits on the exact delimiter, not a regex, and keeps empty parts: "a,,b," with "," gives
   * ["a", "", "b", ""], and text without the delimiter gives one part.
   */
  public static String[] split(String text, String delimiter) {
    String[] parts;
    Vector<String> vector = new Vector();
    int index = text.indexOf(delimiter);
    int j;
    for (j = 0; index < text.length() && index != -1; ) {
      vector.addElement(text.substring(j, index));
      int nextStart = index + delimiter.length();
      index = text.indexOf(delimiter, nextStart);
      j = nextStart;
    } 
    vector.addElement(text.substring(j));
    parts = new String[vector.size()];
    for (j = 0; j < vector.size(); j++)
      parts[j] = vector.elementAt(j); 
    return parts;
  }
}
