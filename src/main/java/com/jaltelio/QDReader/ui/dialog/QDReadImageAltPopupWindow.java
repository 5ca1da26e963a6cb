package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

  public QDReadImageAltPopupWindow(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  /**
   * Only this constructor sets the context and the views that setAltText depends on.
   */
  public QDReadImageAltPopupWindow(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
    // -2 is WRAP_CONTENT for both dimensions.
    setWidth(-2);
    setHeight(-2);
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
   * paramString must not be null, because its length is read. Past 300 characters the scroll view
   * gets a 200dp height with 10dp margins and padding. Once applied, these are kept for later,
   * shorter texts.
   */
  public final void setAltText(String paramString)
  {
    this.altText.setText(paramString);
    // long texts get a fixed-height scroll area with margins and padding
    if (paramString.length() > 300)
    {
      int i = DensityUtil.dip2px(this.context, 10.0F);
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, DensityUtil.dip2px(this.context, 200.0F));
      localLayoutParams.topMargin = i;
      localLayoutParams.bottomMargin = i;
      localLayoutParams.leftMargin = i;
      localLayoutParams.rightMargin = i;
      this.scrollView.setPadding(i, i, i, i);
      this.scrollView.setLayoutParams(localLayoutParams);
    }
  }
}
