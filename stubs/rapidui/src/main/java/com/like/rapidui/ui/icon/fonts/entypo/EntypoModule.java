package com.like.rapidui.ui.icon.fonts.entypo;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * Stand-in for the RapidUi library's Entypo icons, written from the app's calls. No Entypo font is
 * served and the app uses no Entypo key, so this module has no icons and registers nothing.
 */
public class EntypoModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return null;
    }

    @Override
    public Icon[] characters() {
        return new Icon[0];
    }
}
