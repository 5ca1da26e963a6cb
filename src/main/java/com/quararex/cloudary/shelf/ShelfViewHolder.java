/*
 * Holder for one shelf row's views. It is stored as the row's tag, so listeners such as
 * BookItemClickListener can reach the check box, status text, buttons and progress bar without new
 * lookups.
 */
package com.quararex.cloudary.shelf;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.widget.RoundProgressBar;

// 书架列表项的视图缓存
final class ShelfViewHolder {

     ImageView cover;
     Button cancelButton;
     /**
      * Shown checked when the book's key is in the adapter's checkedIds during edit mode.
      */
     CheckBox checkBox;
     TextView title;
     TextView subtitle;
     TextView countText;
     TextView author;
     View divider;
    // 状态容器
     TextView statusText;
    // 按钮栏
     LinearLayout controlsLayout;
     Button listenButton;
    // 下载按钮
     Button downloadButton;
     Button orderButton;
     /**
      * Switched between setNormalState and setWaitingState as the control bar opens or closes, or
      * when a download is cancelled.
      */
     RoundProgressBar progressBar;
     View coverContainer;
     View progressContainer;
     View countContainer;

    ShelfViewHolder() {
    }
}
