/*
 * Declares an activity with no members; everything comes from BaseActivity.
 */
package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.BaseActivity;

public class V5ShowBookActivity extends BaseActivity {

}
