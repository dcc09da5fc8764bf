package com.like.rapidui.base;

/**
 * Stand-in for the RapidUi library's data parser, written from the app's calls: turns the
 * response body (JSON of the envelope's data) into the JSON of the list a list screen shows.
 */
public interface DataParser {

    String parse(String s);
}
