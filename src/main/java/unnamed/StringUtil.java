package unnamed;


import com.quararex.cloudary.util.Logger;
import java.util.Arrays;
import java.util.Vector;

public final class StringUtil {
  /**
   * Null or blank input becomes "". Longer than 100 chars keeps the first 50 and last 50 with no
   * marker, e.g. 150 chars gives 100.
   */
  public static String abbreviateMiddle(String paramString) {
    String str = paramString;
    if (paramString == null || "".equals(paramString.trim()))
      str = ""; 
    paramString = str;
    if (str.length() > 100)
      try {
        String str1 = str.substring(0, 50);
        String str2 = str.substring(str.length() - 50);
        paramString = (new StringBuilder()).append(str1).append(str2).toString();
      } catch (Exception exception) {
        Logger.error("E", "e", exception);
      }  
    return paramString;
  }
  
  public static String arrayToString(String[] paramArrayOfString) {
    String str;
    try {
      // Arrays.toString gives "null" for a null array, matching the fallback below.
      String str1 = Arrays.toString(paramArrayOfString);
      str = str1;
    } catch (Exception exception) {
      Logger.error("E", "e", exception);
      str = "null";
    } 
    return str;
  }
  
  /**
   * Splits on the literal delimiter, not a regex, keeping empty pieces: "a,,b," on "," gives ["a",
   * "", "b", ""]. No match gives a single element.
   */
  public static String[] split(String paramString1, String paramString2) {
    String[] arrayOfString;
    Vector<String> vector = new Vector();
    int i = paramString1.indexOf(paramString2);
    int j;
    for (j = 0; i < paramString1.length() && i != -1; ) {
      vector.addElement(paramString1.substring(j, i));
      int k = i + paramString2.length();
      i = paramString1.indexOf(paramString2, k);
      j = k;
    } 
    vector.addElement(paramString1.substring(j));
    arrayOfString = new String[vector.size()];
    for (j = 0; j < vector.size(); j++)
      arrayOfString[j] = vector.elementAt(j); 
    return arrayOfString;
  }
}
