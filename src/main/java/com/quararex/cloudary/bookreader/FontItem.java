/*
 * Holds one font list entry: its display name, font file path, the key passed to ProgressNotifier,
 * and the owning setting view.
 */
package com.quararex.cloudary.bookreader;

final class FontItem {
    final BookReaderFontSettingView settingView;
    String fontKey;
    String fontName;
    String fontPath;

    public FontItem(final BookReaderFontSettingView settingView, final String fontName, final String fontPath, final String fontKey) {
        super();
        this.settingView = settingView;
        this.fontName = fontName;
        this.fontPath = fontPath;
        this.fontKey = fontKey;
    }
}
