// Replacement for Netscape IFC's netscape.util.Enumeration (no registry serves IFC):
// the same contract as java.util.Enumeration, which it hands on to.
package netscape.util;

public interface Enumeration extends java.util.Enumeration<Object> {
}
