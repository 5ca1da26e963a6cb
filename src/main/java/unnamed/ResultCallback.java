/*
 * Callback that receives one untyped map as its result.
 */
package unnamed;

import java.util.Map;

public interface ResultCallback {
   void onResult(Map result);
}
