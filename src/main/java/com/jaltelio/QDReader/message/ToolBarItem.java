package com.jaltelio.QDReader.message;

import java.util.ArrayList;

/**
 * A button of a conversation's tool bar: its name, the link it opens and its kind, with the
 * buttons of its sub-menu.
 */
public class ToolBarItem {
    public String actionUrl;
    public String name;
    public int toolBarType;
    public ArrayList childBars = new ArrayList();

    ToolBarItem(MsgSender sender) {
    }
}
