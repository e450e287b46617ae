package geometry;

// A point found in a frame, in the viewfinder's framing-rect coordinates.
public final class ScanPoint {
    /**
     * Set once in the constructor; a point never changes afterwards.
     */
    public final float x;
    public final float y;

    public ScanPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
