/*
 * ArrayList of TypeArgumentMarker that also serves as a TypeApplicationMarker. The Object-taking
 * overrides of contains, indexOf, lastIndexOf and remove first reject anything that is not a
 * TypeArgumentMarker, then route through typed helper methods to the ArrayList implementation.
 */
package types.projection;

import java.util.ArrayList;

/**
 * List of {@link TypeArgumentMarker}s that also serves as a {@link TypeApplicationMarker}.
 */
public final class TypedList extends ArrayList<TypeArgumentMarker> implements TypeApplicationMarker {

    /**
     * The size argument is only the initial capacity; the list starts empty.
     */
    public TypedList(int size) {
        super(size);
    }

    public int elementCount() {
        return super.size();
    }

    public boolean containsElement(TypeArgumentMarker element) {
        return super.contains(element);
    }

    public int indexOfElement(TypeArgumentMarker element) {
        return super.indexOf(element);
    }

    public int lastIndexOfElement(TypeArgumentMarker element) {
        return super.lastIndexOf(element);
    }

    public boolean removeElement(TypeArgumentMarker element) {
        // Calls ArrayList.remove(Object) directly, so it does not recurse into the override below,
        // and removes only the first equal element.
        return super.remove(element);
    }

    @Override
    public final boolean contains(Object element) {
        // Non-marker arguments, null included, give false without searching, since instanceof is
        // false for null.
        if (!(element instanceof TypeArgumentMarker)) return false;
        return containsElement((TypeArgumentMarker) element);
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof TypeArgumentMarker)) return -1;
        return indexOfElement((TypeArgumentMarker) element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof TypeArgumentMarker)) return -1;
        return lastIndexOfElement((TypeArgumentMarker) element);
    }

    @Override
    public final boolean remove(Object element) {
        if (!(element instanceof TypeArgumentMarker)) return false;
        return removeElement((TypeArgumentMarker) element);
    }

    @Override
    public final int size() {
        return elementCount();
    }
}
