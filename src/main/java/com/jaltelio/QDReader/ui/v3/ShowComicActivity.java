/*
 * Declares an empty activity that adds nothing to BaseActivity.
 */
package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.BaseActivity;

public class ShowComicActivity extends BaseActivity {
  
}
