package com.like.rapidui.ui.icon.fonts.fontawesome;

/**
 * Stand-in for the RapidUi library's FontAwesome icons, written from the app's calls: the served
 * android-iconify FontAwesome module ("{fa-...}" keys).
 */
public class FontAwesomeModule extends com.joanzapata.iconify.fonts.FontAwesomeModule {
}
