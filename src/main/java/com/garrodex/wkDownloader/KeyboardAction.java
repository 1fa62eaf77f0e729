package com.garrodex.wkDownloader;

/**
 * Marks a screen that handles the soft keyboard (BaseActivity implements it); it adds no members.
 */
public interface KeyboardAction {
}
