// Replacement for Netscape IFC's netscape.util.Hashtable (no registry serves IFC):
// a java.util.Hashtable with the IFC members that this project calls.
package netscape.util;

public class Hashtable extends java.util.Hashtable<Object, Object> {

    public Vector keysVector() {
        Vector keys = new Vector();
        keys.addAll(keySet());
        return keys;
    }

    public Enumeration keys() {
        return Vector.wrap(super.keys());
    }

    public Enumeration elements() {
        return Vector.wrap(super.elements());
    }
}
