/*
 * Plain holder for one bookmark: its id, title and url.
 */
package com.quarovel.nukabira.entity;

public class BookmarkData {
    public String id;
    public String title, url;
}
