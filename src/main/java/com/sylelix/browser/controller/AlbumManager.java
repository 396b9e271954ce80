/*
 * Holds the open tabs in one static list shared by the whole process, so every caller sees and
 * changes the same order. Nothing here checks for duplicates or bounds, and an index outside the
 * list throws from ArrayList.
 */
package com.sylelix.browser.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs, in the order of the tab strip.
 */
public class AlbumManager {
    private static final List<AlbumController> albums = new ArrayList<>();

    public static int size() {
        return albums.size();
    }

    public static void add(AlbumController controller) {
        albums.add(controller);
    }

    public static void addAt(AlbumController controller, int index) {
        // The tab at index and those after it move one place right.
        albums.add(index, controller);
    }

    /**
     * Replaces the album at index, for a tab swapped in place.
     */
    public static void insert(AlbumController controller, int index) {
        // Unlike addAt, the list keeps its size: the old entry at index is dropped.
        albums.set(index, controller);
    }

    public static AlbumController get(int index) {
        return albums.get(index);
    }

    public static int indexOf(AlbumController controller) {
        return albums.indexOf(controller);
    }

    public static void remove(AlbumController controller) {
        // Removes the first occurrence; a tab not in the list leaves it unchanged.
        albums.remove(controller);
    }

    public static List<AlbumController> getAll() {
        // Hands out the list itself, so changes made through it change the tabs.
        return albums;
    }

    public static void clearAlbums() {
        albums.clear();
    }
}
