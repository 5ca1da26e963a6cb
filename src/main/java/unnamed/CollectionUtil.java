/*
 * Joins the string forms of a list's or set's elements with a separator, skipping elements whose
 * string is blank, and returns an empty string for a null collection.
 */
package unnamed;

import java.util.List;
import java.util.Set;

public final class CollectionUtil {
  public static String join(List list, String separator) {
    String result;
    StringBuffer stringBuffer = new StringBuffer("");
    if (list == null) {
      result = stringBuffer.toString();
    } else {
      // Counts appended elements, not visited ones, so a skipped blank never leaves a doubled
      // separator: [a, " ", b] with "," gives "a,b".
      int i = 0;
      for (Object object : list) {
        String text = object.toString();
        if (text == null || "".equals(text.trim()))
          continue; 
        if (i > 0)
          stringBuffer.append(separator); 
        stringBuffer.append(text.toString());
        i++;
      } 
      result = stringBuffer.toString();
    } 
    return result;
  }
  
  public static String join(Set set, String separator) {
    String result;
    StringBuffer stringBuffer = new StringBuffer("");
    if (set == null) {
      result = stringBuffer.toString();
    } else {
      int i = 0;
      // Works the same as the list form; the output order follows the set's iteration order.
      for (Object object : set) {
        String text = object.toString();
        if (text == null || "".equals(text.trim()))
          continue; 
        if (i > 0)
          stringBuffer.append(separator); 
        stringBuffer.append(text.toString());
        i++;
      } 
      result = stringBuffer.toString();
    } 
    return result;
  }
}
