/*
 * Holds a mutable 2D point. getDistanceWidth returns the Euclidean distance to another point, and
 * clone copies both coordinates into a new instance.
 */
package kr.co.meldator.touchbattle.util;

public class TBPoint {
    
    private float _x;
    private float _y;
    
    public TBPoint(float x, float y) {
        _x = x;
        _y = y;
    }
    
    public float getDistanceWidth(TBPoint point) {
        // For example, (3, 4) measured from the origin gives 5.
        return (float)Math.hypot(_x - point.get_x(), _y - point.get_y());
    }

    public float get_x() {
        return _x;
    }

    public void set_x(float x) {
        _x = x;
    }

    public float get_y() {
        return _y;
    }

    public void set_y(float y) {
        _y = y;
    }
    
    @Override
    public TBPoint clone() {
        return new TBPoint(_x, _y);
    }
    
}
