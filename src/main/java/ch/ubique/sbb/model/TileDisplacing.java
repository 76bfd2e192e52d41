/*
 * Holds values for moving and resizing tiles on a grid. Grid is a width and height, and Element is
 * a numbered tile with its size and position. Enlarge bundles elements, a query element and a
 * grid. Result exposes moving elements keyed by number and a flag for whether a drop is possible.
 * A TileDisplacing instance keeps the elements, the moving element in its current and previous
 * state, and the grid; both it and Enlarge accept an array or a collection.
 */
package ch.ubique.sbb.model;

import android.graphics.Point;
import android.util.SparseArray;

import java.util.Collection;

public class TileDisplacing {

    /**
     * Typed empty array for toArray, which then allocates an Element array of the collection's
     * size.
     */
    private static final Element[] ELEMENT_ARRAY = new Element[0];

    public static class Grid {
        private int width;
        private int height;

        public Grid(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class Element {
        private int number;
        private int x;
        private int y;
        private int width;
        private int height;

        /**
         * Size comes before position: new Element(3, 2, 1, 0, 4) is tile 3, two wide and one high,
         * at (0,4).
         */
        public Element(int number, int width, int height, int x, int y) {
            this.number = number;
            this.width = width;
            this.height = height;
            this.x = x;
            this.y = y;
        }

        public int getHeight() {
            return height;
        }

        public int getNumber() {
            return number;
        }

        /**
         * Builds a new Point on each call, so changing the returned point does not move the
         * element.
         */
        public Point getPosition() {
            return new Point(x, y);
        }

        public int getWidth() {
            return width;
        }
    }

    public static class Enlarge {

        private Element[] elements;
        private Element query;
        private Grid grid;

        public Enlarge(Element[] elements, Element query, Grid grid) {
            this.elements = elements;
            this.query = query;
            this.grid = grid;
        }

        public Enlarge(Collection<Element> elements, Element query, Grid grid) {
            this(elements.toArray(ELEMENT_ARRAY), query, grid);
        }
    }

    public static class Result {
        private Element[] moving_elements;
        private boolean drop_possible;

        /**
         * Builds a new SparseArray keyed by element number on each call; if two moving elements
         * share a number, the later one replaces the earlier.
         */
        public SparseArray<Element> getElements() {
            final SparseArray<Element> map = new SparseArray<Element>(moving_elements.length);
            for (Element e : moving_elements) {
                map.put(e.getNumber(), e);
            }
            return map;
        }

        public boolean isDropPossible() {
            return drop_possible;
        }
    }

    private Element[] elements;
    private Element moving_element;
    private Element moving_element_before;
    private Grid grid;

    public TileDisplacing(Element[] elements, Element moving_element, Element moving_element_before, Grid grid) {
        this.elements = elements;
        this.moving_element = moving_element;
        this.moving_element_before = moving_element_before;
        this.grid = grid;
    }

    public TileDisplacing(Collection<Element> elements, Element moving_element, Element moving_element_before, Grid grid) {
        this(elements.toArray(ELEMENT_ARRAY), moving_element, moving_element_before, grid);
    }
}
