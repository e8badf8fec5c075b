/*
 * Not an Android activity: one static field shared process-wide.
 */
package com.zenlavex.hdplayer;

/**
 * Holds the gallery's play position, set when a video is tapped.
 */
public class VideoGalleryActivity {
    public static int currentPosition;
}
