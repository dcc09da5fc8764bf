package com.like.rapidui.ui.icon;

import com.joanzapata.iconify.IconFontDescriptor;

/**
 * Stand-in for the RapidUi library's icon registry, written from the app's calls: hands the icon
 * font modules on to the served android-iconify library, so "{fa-...}" texts show as icons.
 */
public final class Iconify {

    private Iconify() {
    }

    /** Registers module (one without icons is skipped); chain further modules with with(). */
    public static Initializer with(IconFontDescriptor module) {
        return new Initializer().with(module);
    }

    /** Chains module registrations. */
    public static final class Initializer {

        private Initializer() {
        }

        public Initializer with(IconFontDescriptor module) {
            if (module.characters().length > 0) {
                com.joanzapata.iconify.Iconify.with(module);
            }
            return this;
        }
    }
}
