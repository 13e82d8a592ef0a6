/* Stand-in for the M3G API (JSR-184), which no registry serves: only what the game calls. */
package javax.microedition.m3g;

/**
 * Holds none of the transform state of M3G's Node.
 */
public abstract class Node extends Object3D {
}
