package com.quararex.cloudary.order;

final class OrderLoadingCallback implements OrderCallback {

    final OrderStartEntryActivity activity;
    
    OrderLoadingCallback(OrderStartEntryActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onStart() {
        
        // The bottom buttons are hidden and the item list is reset before loading. The data and
        // the error are passed on unchanged.
        activity.hideBottomButtons();
        
        activity.initOrderableItemList();
    }
    
    @Override
    public final void onFinish(Object data, Exception e) {
        
        activity.onOrderableItemsLoaded(data, e);
    }
}
