package com.like.rapidui.ui.icon.fonts.material;

/**
 * Stand-in for the RapidUi library's Material icons, written from the app's calls: the served
 * android-iconify Material module ("{md-...}" keys).
 */
public class MaterialModule extends com.joanzapata.iconify.fonts.MaterialModule {
}
