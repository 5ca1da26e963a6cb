/*
 * Stand-in for the page-view analytics call of the chapter catalogue page (analytics are not
 * rebuilt): it takes the call and sends nothing.
 */
package unnamed;

public final class CatalogTracker {

    public static void track() {
    }
}
