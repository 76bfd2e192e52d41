/*
 * Names the three places a page load can put items.
 */
package app.connections.paging

/**
 * Where newly loaded items go in a paged list: the first page, before the current items (earlier)
 * or after them (later).
 */
enum class LoadPosition {
    INITIAL,
    START,
    END,
}
