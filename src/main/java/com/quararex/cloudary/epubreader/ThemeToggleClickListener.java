package com.quararex.cloudary.epubreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

final class ThemeToggleClickListener
    implements View.OnClickListener
{

    ThemeToggleClickListener(EpubReaderMenuPopup epubreadermenupopup)
    {
        owner = epubreadermenupopup;
    }

    /**
     * nightMode holds the current mode: true switches to day, false to night. Either way open
     * panels are closed, the menu button comes back, and the top and bottom panels end INVISIBLE.
     */
    public final void onClick(View view)
    {
        if(owner.nightMode)
        {
            owner.setNightMode(0);
            if(owner.firstPanel.isShown())
            {
                owner.reader.animateView(owner.firstPanel, R.anim.push_up_out);
                owner.firstPanel.setVisibility(View.GONE);
                try
                {
                    // removeView fails when the panel view is not attached; that is only logged,
                    // so the menu button is still restored.
                    owner.container.removeView(owner.firstPanelView);
                }
                catch(Exception exception)
                {
                    Logger.getInstance();
                    Logger.debug("BookReaderMenuView", "view not attached");
                }
                owner.reader.animateView(owner.menuButton, R.anim.push_up_in);
				owner.menuButton.setVisibility(View.VISIBLE);
            }
            if(owner.secondPanel.isShown())
            {
                owner.reader.animateView(owner.secondPanel, R.anim.push_up_out);
                owner.secondPanel.setVisibility(View.GONE);
                try
                {
                    owner.container.removeView(owner.secondPanelView);
                }
                catch(Exception exception1)
                {
                    Logger.getInstance();
                    Logger.debug("BookReaderMenuView", "view not attached");
                }
                owner.reader.animateView(owner.menuButton, R.anim.push_up_in);
				owner.menuButton.setVisibility(View.VISIBLE);
            }
            // Icon and label show the mode the next tap switches to, not the current one.
            owner.themeIcon.setBackgroundResource(R.drawable.menu_night_theme);
            owner.themeLabel.setText((new StringBuilder()).append(owner.reader.getString(R.string.menu_night)).toString());
            owner.nightMode = false;
            // Message 1011 goes to the reader handler; arg1 repeats the value passed to
            // setNightMode, 0 here and 1 in the night branch.
            Message message = new Message();
            message.what = 1011;
            message.arg1 = 0;
            owner.reader.messageHandler.sendMessage(message);
        } else
        {
            owner.setNightMode(1);
            if(owner.firstPanel.isShown())
            {
                owner.reader.animateView(owner.firstPanel, R.anim.push_up_out);
                owner.firstPanel.setVisibility(View.GONE);
                try
                {
                    owner.container.removeView(owner.firstPanelView);
                }
                catch(Exception exception2)
                {
                    Logger.getInstance();
                    Logger.debug("BookReaderMenuView", "view not attached");
                }
                owner.reader.animateView(owner.menuButton, R.anim.push_up_in);
				owner.menuButton.setVisibility(View.VISIBLE);
            }
            if(owner.secondPanel.isShown())
            {
                owner.secondPanel.setVisibility(View.GONE);
                try
                {
                    owner.container.removeView(owner.secondPanelView);
                }
                catch(Exception exception3)
                {
                    Logger.getInstance();
                    Logger.debug("BookReaderMenuView", "view not attached");
                }
                owner.reader.animateView(owner.menuButton, R.anim.push_up_in);
				owner.menuButton.setVisibility(View.VISIBLE);
            }
            owner.themeIcon.setBackgroundResource(R.drawable.menu_day_theme);
            owner.themeLabel.setText((new StringBuilder()).append(owner.reader.getString(R.string.read_setting_normal_mode)).toString());
            owner.nightMode = true;
            Message message1 = new Message();
            message1.what = 1011;
            message1.arg1 = 1;
            owner.reader.messageHandler.sendMessage(message1);
        }
        owner.topPanel.setVisibility(View.INVISIBLE);
        owner.bottomPanel.setVisibility(View.INVISIBLE);
    }

    final EpubReaderMenuPopup owner;
}
