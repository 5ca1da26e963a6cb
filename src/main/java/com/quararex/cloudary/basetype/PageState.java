/*
 * Mutable paging state: current page, loaded items, and loading and finished flags.
 */
package com.quararex.cloudary.basetype;

import java.util.ArrayList;

public final class PageState {
    public boolean finished;
    public ArrayList items;
    public boolean loading;
    public int page;
}
