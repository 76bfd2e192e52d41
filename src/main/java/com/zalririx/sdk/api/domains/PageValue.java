/*
 * Immutable pair of an item count and an optional after string behind the abstract Page type; it
 * is equal to any Page that reports the same two values.
 */
package com.zalririx.sdk.api.domains;

final class PageValue extends Page {
    private final int items;
    private final String after;

    PageValue(int items, String after) {
        this.items = items;
        // after may be null; equals and hashCode treat null as a value in its own right.
        this.after = after;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Page) {
            Page that = (Page) o;
            return items == that.items()
                    && (after == null ? that.after() == null : after.equals(that.after()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = (items ^ 1000003) * 1000003;
        // A null after contributes 0, which leaves only the mixed item count.
        return hash ^ (after == null ? 0 : after.hashCode());
    }

    @Override
    public String after() {
        return after;
    }

    @Override
    public int items() {
        return items;
    }

    @Override
    public String toString() {
        return "Page{items=" + items + ", after=" + after + "}";
    }
}
