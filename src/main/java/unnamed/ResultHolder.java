/*
 * Contract for an operation's outcome: a success flag, a list of items and a single result object.
 */
package unnamed;

import java.util.List;

interface ResultHolder {
  boolean isSuccess();

  List getItems();

  Object getResult();
}
