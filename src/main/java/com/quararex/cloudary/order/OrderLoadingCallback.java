package com.quararex.cloudary.order;

final class OrderLoadingCallback implements OrderCallback {

    final OrderStartEntryActivity activity;
    
    OrderLoadingCallback(OrderStartEntryActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onStart() {
        
        // The ordering progress shows while the single chapter is ordered. The data and the
        // error are passed on unchanged.
        activity.showOrderingDialog();
    }
    
    @Override
    public final void onFinish(Object data, Exception e) {
        
        activity.onSingleChapterOrderResult(data, e);
    }
}
