package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig2.DensityUtil;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.quararex.cloudary.R;

public class QDReadImageAltPopupWindow extends QDPopupWindow
{
  private Context context;
  private TextView altText;
  private View contentView;
  private ScrollView scrollView;

  public QDReadImageAltPopupWindow(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Only this constructor sets the context and the views that setAltText depends on.
   */
  public QDReadImageAltPopupWindow(Context context)
  {
    super(context);
    this.context = context;
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setFocusable(true);
    // A non-null background lets the focusable PopupWindow handle the back key and dismiss itself.
    setBackgroundDrawable(new BitmapDrawable());
    setOutsideTouchable(false);
    this.contentView = LayoutInflater.from(this.context).inflate(R.layout.read_img_alt_popup_window_layout, null);
    this.altText = ((TextView)this.contentView.findViewById(R.id.txvImgAlt));
    this.scrollView = ((ScrollView)this.contentView.findViewById(R.id.svAlt));
    setContentView(this.contentView);
  }

  /**
   * text must not be null, because its length is read. Past 300 characters the scroll view
   * gets a 200dp height with 10dp margins and padding. Once applied, these are kept for later,
   * shorter texts.
   */
  public final void setAltText(String text)
  {
    this.altText.setText(text);
    // long texts get a fixed-height scroll area with margins and padding
    if (text.length() > 300)
    {
      int spacing = DensityUtil.dip2px(this.context, 10.0F);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this.context, 200.0F));
      params.topMargin = spacing;
      params.bottomMargin = spacing;
      params.leftMargin = spacing;
      params.rightMargin = spacing;
      this.scrollView.setPadding(spacing, spacing, spacing, spacing);
      this.scrollView.setLayoutParams(params);
    }
  }
}
