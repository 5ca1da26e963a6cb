/*
 * Shows an author's name and description, passed as the intent extras AuthorName and AuthorDesc,
 * with a back button whose click goes to BackClickListener.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

public class AuthorIntroductionActivity extends BaseActivity
{
  TextView nameText;
  String authorName;
  String authorDesc;
  TextView descText;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    setContentView(R.layout.author_introduction_layout);
    this.nameText = ((TextView)findViewById(R.id.author_name));
    this.descText = ((TextView)findViewById(R.id.author_desc));
    this.authorName = getIntent().getStringExtra("AuthorName");
    this.authorDesc = getIntent().getStringExtra("AuthorDesc");
    // A missing extra leaves that view's layout text in place; the description is trimmed of
    // surrounding whitespace first.
    if (this.authorName != null)
      this.nameText.setText(this.authorName);
    if (this.authorDesc != null)
      this.descText.setText(this.authorDesc.trim());
    findViewById(R.id.back_btn).setOnClickListener(new BackClickListener(this));
  }
}
