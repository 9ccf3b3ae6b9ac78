package com.dorlavo.momark.util;

/**
 * Preferences shared by a session and its copies.
 */
public class Prefs {
}
