/*
 * Routes a request for one of four book interaction pages. It requires a login, reads the
 * "qdbookid" and "requestPage" extras, and starts the activity that matches "ds", "tj", "yp" or
 * "pj", passing the id on as "bookId". It then finishes itself with a custom transition. It also
 * holds a charge button that can open an action sheet of charge options.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;
import com.quararex.cloudary.R;

public class InteractionActivity extends BaseActivity
{
  private ImageView chargeButton;
  private ImageView chargeMoreButton;
  TextView backButton;
  public int bookId;
  private String requestPage;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    // A user who is not logged in is sent to the login screen, and this activity closes without
    // dispatching.
    if (!isLoggedIn())
    {
      goToLogin();
      finish();
      return;
    }
    try
    {
      Intent intent = getIntent();
      this.bookId = intent.getIntExtra("qdbookid", 0);
      this.requestPage = intent.getStringExtra("requestPage");
      // If requestPage is missing, equals throws; the catch below then just finishes. An unknown
      // code starts nothing, and the activity still finishes.
      if (this.requestPage.equals("ds"))
      {
        Intent pageIntent = new Intent(this, DaShangActivity.class);
        pageIntent.putExtra("bookId", this.bookId);
        startActivity(pageIntent);
      }
      else if (this.requestPage.equals("tj"))
      {
        Intent pageIntent = new Intent(this, RecommendTicketActivity.class);
        pageIntent.putExtra("bookId", this.bookId);
        startActivity(pageIntent);
      }
      else if (this.requestPage.equals("yp"))
      {
        Intent pageIntent = new Intent(this, MonthTicketActivity.class);
        pageIntent.putExtra("bookId", this.bookId);
        startActivity(pageIntent);
      }
      else if (this.requestPage.equals("pj"))
      {
        Intent pageIntent = new Intent(this, InteractionBarPinglunActivity.class);
        pageIntent.putExtra("bookId", this.bookId);
        startActivity(pageIntent);
      }
      // Reached after any recognised or unrecognised code, so this activity never stays on top of
      // the page it started.
      finish();
      overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      finish();
    }
    setContentView(R.layout.interaction_activity);
    findViewById(R.id.interaction_container);
    this.backButton = ((TextView)findViewById(R.id.btnBack));
    this.chargeButton = ((ImageView)findViewById(R.id.hudong_charge_btn));
    this.chargeMoreButton = ((ImageView)findViewById(R.id.hudong_charge_btn_more));
    // Only the "more" button gets a listener, and showChargeDialog anchors its sheet to that
    // button.
    this.chargeMoreButton.setOnClickListener(new ChargeMoreClickListener(this));
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  public final void showChargeDialog()
  {
    // Nothing is shown once the activity is finishing, so the sheet is never attached to a closing
    // window.
    if (!isFinishing())
    {
      ActionSheetDialog chargeDialog = new ActionSheetDialog(this);
      chargeDialog.setTitle(getString(R.string.chongzhi));
      chargeDialog.setItemClickListener(new ChargeItemClickListener(this));
      chargeDialog.showAt(this.chargeMoreButton);
    }
  }
}
