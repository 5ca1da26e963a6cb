package com.quararex.cloudary.shelf;

import com.quararex.cloudary.basetype.Classification;

import java.util.ArrayList;

/**
 * Checks on the user's shelf categories before one is added or renamed.
 */
public final class CategoryHelper {

    /**
     * False when a category of the list already has this name.
     */
    public static boolean isNameUnique(String name, ArrayList categories) {
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                Classification category = (Classification) categories.get(i);
                if (category != null && name != null && name.equals(category.name)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The udid for a new category: one above the largest udid in the list, and 1 for an empty
     * list.
     */
    public static int nextUdid(ArrayList categories) {
        int max = 0;
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                Classification category = (Classification) categories.get(i);
                if (category != null && category.udid > max) {
                    max = category.udid;
                }
            }
        }
        return max + 1;
    }
}
