package com.quarovel.nukabira.util;

/**
 * Shared constants of the app's classes. None is needed yet.
 */
public interface Constants {
}
