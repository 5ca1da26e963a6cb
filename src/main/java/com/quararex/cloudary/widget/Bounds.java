/*
 * Axis-aligned rectangle held as four public int edges, with an overlap test that can be widened
 * by a tolerance.
 */
package com.quararex.cloudary.widget;

public final class Bounds {
    public int left;
    public int right;
    public int top;
    public int bottom;

    public Bounds()
    {
    }

    /**
     * Grows this rectangle by slop on every side, so left 0, right 10, slop 3 still hits r.left
     * 12.
     */
    public final boolean intersects(Bounds r, int slop)
    {
        return r.left < right + slop && r.right > left + -slop && r.top < bottom + slop && r.bottom > top + -slop;
    }
}
