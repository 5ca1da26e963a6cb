package com.jaltelio.QDReader.message;

/**
 * A button of a tool bar item's sub-menu.
 */
public class ChildToolBarItem {
    public String actionUrl;
    public String name;
    public int toolBarType;

    ChildToolBarItem(MsgSender sender) {
    }
}
