/*
 * Zeroes VideoMainActivity.selectedCount and empties VideoShowGalleryActivity.selectionStates,
 * static state that back handling on both screens resets.
 */
package com.zenlavex.hdplayer;

/**
 * The back handling shared by the screens. It closes no screen: it resets the selection state that
 * outlives them.
 */
public class BackPressHandler {
    public static void handleBackPress() {
        VideoMainActivity.selectedCount = 0;
        VideoShowGalleryActivity.selectionStates.clear();
    }
}
