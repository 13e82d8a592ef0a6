/* Stand-in for the M3G API (JSR-184), which no registry serves: only what the game calls. */
package javax.microedition.m3g;

public abstract class Object3D {
    private int userID;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /**
     * Checks only itself; M3G also searches referenced objects.
     */
    public Object3D find(int userID) {
        return this.userID == userID ? this : null;
    }
}
