// Replacement for Netscape IFC's netscape.util.Vector (no registry serves IFC):
// a java.util.Vector with the IFC members that this project calls.
package netscape.util;

import java.util.Collections;

public class Vector extends java.util.Vector<Object> {

    public int count() {
        return size();
    }

    public void addElements(Vector vector) {
        addAll(vector);
    }

    /** Sorts the elements as strings, ascending or descending, with or without case. */
    public void sortStrings(boolean ascending, boolean ignoreCase) {
        java.util.Comparator<Object> order = (a, b) -> ignoreCase
            ? a.toString().compareToIgnoreCase(b.toString()) : a.toString().compareTo(b.toString());
        sort(ascending ? order : Collections.reverseOrder(order));
    }

    public Enumeration elements() {
        return wrap(super.elements());
    }

    static Enumeration wrap(java.util.Enumeration<Object> e) {
        return new Enumeration() {
            public boolean hasMoreElements() { return e.hasMoreElements(); }
            public Object nextElement() { return e.nextElement(); }
        };
    }
}
