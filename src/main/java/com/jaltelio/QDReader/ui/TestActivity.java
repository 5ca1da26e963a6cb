/*
 * Shows the about_icon drawable in the layout's PhotoView as soon as the screen is created; no
 * other input or state is handled.
 */
package com.jaltelio.QDReader.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.jaltelio.QDReader.comic.ui.view.photoview.PhotoView;
import com.quararex.cloudary.R;

public class TestActivity extends BaseActivity
{

    private PhotoView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_layout);
        photoView = ((PhotoView)findViewById(R.id.imgTest));
        Drawable bitmap = this.getResources().getDrawable(R.drawable.about_icon);

        photoView.setImageDrawable(bitmap);
    }
}
