package unnamed;

import java.util.List;
import java.util.Set;

public final class CollectionUtil {
  /**
   * Blank strings are skipped and the separator only goes between kept items: ["a", " ", "b"] with
   * "," gives "a,b". A null list gives "".
   */
  public static String join(List paramList, String paramString) {
    String str2;
    StringBuffer stringBuffer = new StringBuffer("");
    if (paramList == null) {
      str2 = stringBuffer.toString();
    } else {
      int i = 0;
      for (Object object : paramList) {
        String str = object.toString();
        if (str == null || "".equals(str.trim()))
          continue; 
        if (i > 0)
          stringBuffer.append(paramString); 
        stringBuffer.append(str.toString());
        i++;
      } 
      str2 = stringBuffer.toString();
    } 
    return str2;
  }
  
  /**
   * Same rules as the List version; the order follows the set's iteration order.
   */
  public static String join(Set paramSet, String paramString) {
    String str2;
    StringBuffer stringBuffer = new StringBuffer("");
    if (paramSet == null) {
      str2 = stringBuffer.toString();
    } else {
      int i = 0;
      for (Object object : paramSet) {
        String str = object.toString();
        if (str == null || "".equals(str.trim()))
          continue; 
        if (i > 0)
          stringBuffer.append(paramString); 
        stringBuffer.append(str.toString());
        i++;
      } 
      str2 = stringBuffer.toString();
    } 
    return str2;
  }
}
