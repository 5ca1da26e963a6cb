// Stand-in for the SlidingMenu library (com.slidingmenu.lib): the listener told when the menu
// has opened (short name as its callers use it).
package com.slidingmenu.lib;

public interface k {
    /** The menu has opened. */
    void a();
}
