package com.quararex.cloudary.order;

import android.widget.TextView;

/**
 * 视图持有者。减少View的创建销毁，可以提高效率
 * 
 * 
 */
final class ViewHolder {
    
    /**
     * 标签
     */
    TextView label;
}
