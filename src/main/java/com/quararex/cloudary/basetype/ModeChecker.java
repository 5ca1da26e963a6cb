/*
 * Holds a type and a priority; resolveMode folds a SparseArray of these entries into one mode.
 */
package com.quararex.cloudary.basetype;

import android.util.SparseArray;

public final class ModeChecker
{
  public int type;
  
  public int priority;
  
  /**
   * Starts at -1. Type 1 entries give 1, type 2 entries give 2, and having both, in any order,
   * gives 3. Trace for types [2, 1]: the first gives 2, then the 1 meets 2 and gives 3. Null or
   * empty input returns -1, and other types are skipped.
   */
  public static int resolveMode(SparseArray arr)
  {
    int mode = -1;
    
    if(arr !=null && arr.size()>0)
    {
      int size = arr.size();
      
      for(int i=0; i< size; ++i)
      {
        boolean monitor = ((ModeChecker)arr.valueAt(i)).type == 1;
        
        if(monitor)
        {
          if(2 <= mode)
          {
            mode = 3;
          }
          else
          {
            mode = 1;
          }
          
          continue;
        }
        
        boolean control = ((ModeChecker)arr.valueAt(i)).type == 2;
        
        if(control)
        {
          if(mode == 1 || mode == 3)
          {
            mode = 3;
          }
          else
          {
            mode = 2;
          }
          
          continue;
        }
      }
    }
    
    return mode;
  }
}
