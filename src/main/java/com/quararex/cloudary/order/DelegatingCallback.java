/*
 * Base for order callbacks that forward every ChargeData query and setter to an optional delegate,
 * so subclasses only supply prepare and onFinished. When no delegate is set, setters do nothing
 * and getters fall back to null, false or 0. succeed hands the result to the delegate as its
 * source and then always runs onFinished. fail passes the payload to the delegate as data and does
 * not call onFinished.
 */
package com.quararex.cloudary.order;

import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.JsonResponse;

import java.util.ArrayList;

public abstract class DelegatingCallback implements ChargeData {
    public abstract void prepare();
    
    /**
     * May be null, and every forwarding method checks it before use; because the field is public
     * it can be replaced at any time.
     */
    public ChargeData delegate;
    
    public void succeed(Object source) {
        if (delegate != null) {
            delegate.setSource(source);
        }
        onFinished();
    }
    
    public abstract void onFinished();
    
    public void fail(Object data) {
        if (delegate != null) {
            delegate.setData(data);
        }
    }
    
    @Override
    public final void setSource(Object source) {
        if (delegate != null) {
            delegate.setSource(source);
        }
    }
    
    @Override
    public final void setData(Object data) {
        if (delegate != null) {
            delegate.setData(data);
        }
    }
    
    @Override
    public final ChapterOrderInfo getInfo() {
        // The ChargeData overrides are final, so subclasses cannot change how calls reach the
        // delegate.
        return (delegate != null) ? delegate.getInfo() : null;
    }
    
    @Override
    public final boolean isEmpty() {
        return (delegate != null) ? delegate.isEmpty() : false;
    }
    
    @Override
    public final int getChapterCount() {
        return (delegate != null) ? delegate.getChapterCount() : 0;
    }
    
    @Override
    public final int getPrice() {
        return (delegate != null) ? delegate.getPrice() : 0;
    }
    
    @Override
    public final boolean hasData() {
        return (delegate != null) ? delegate.hasData() : false;
    }
    
    @Override
    public final boolean isIncomplete() {
        return (delegate != null) ? delegate.isIncomplete() : false;
    }
    
    @Override
    public final boolean isValid() {
        return (delegate != null) ? delegate.isValid() : false;
    }
    
    @Override
    public final int getInfoCount() {
        return (delegate != null) ? delegate.getInfoCount() : 0;
    }
    
    @Override
    public final void setPosition(int position) {
        if (delegate != null) {
            delegate.setPosition(position);
        }
    }
    
    @Override
    public final SelectionState getSelection() {
        return (delegate != null) ? delegate.getSelection() : null;
    }
    
    @Override
    public final ArrayList getChapters() {
        return (delegate != null) ? delegate.getChapters() : null;
    }
    
    @Override
    public final boolean isPaid() {
        return (delegate != null) ? delegate.isPaid() : false;
    }
    
    @Override
    public final JsonResponse getBookInfo() {
        return delegate != null ? delegate.getBookInfo() : null;
    }
    
    /**
     * Adds up the price field of every element; for example, chapters priced 5 and 8 give 13, and
     * a null or empty list gives 0. Each element must be a Chapter, or the cast throws
     * ClassCastException.
     */
    public static int totalLength(ArrayList cs) {
        int length = 0;
        if (cs != null && cs.size() > 0) {
            for (int i = 0, size = cs.size(); i < size; i++) {
                final Chapter chapter = (Chapter) cs.get(i);
                length += chapter.price;
            }
        }
        return length;
    }
}
