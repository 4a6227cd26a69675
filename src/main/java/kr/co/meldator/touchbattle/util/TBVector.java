/*
 * Represents a 2D vector that caches its length and its direction cosine and sine. _setMVariables
 * recomputes these whenever a component changes, so the getters never return stale values.
 * set_scalar changes the length while keeping the direction.
 */
package kr.co.meldator.touchbattle.util;

public class TBVector {
    
    private float _x;
    private float _y;
    private float _scalar;
    private float _cos;
    private float _sin;
    
    public TBVector(float x, float y) {
        _x = x;
        _y = y;
        _setMVariables();
    }
    
    public TBVector(TBPoint src, TBPoint dest) {
        _x = dest.get_x() - src.get_x();
        _y = dest.get_y() - src.get_y();
        _setMVariables();
    }

    public float get_x() {
        return _x;
    }

    public void set_x(float x) {
        _x = x;
        _setMVariables();
    }

    public float get_y() {
        return _y;
    }

    public void set_y(float y) {
        _y = y;
        _setMVariables();
    }

    public float get_scalar() {
        return _scalar;
    }

    public void set_scalar(float scalar) {
        // A zero vector has no direction, so scaling leaves it unchanged.
        if (_scalar != 0) {
            if (scalar == 0) {
                _x = 0;
                _y = 0;
                _scalar = 0;
                _cos = 0;
                _sin = 0;
            } else {
                // Dividing by the old length keeps the direction, so (3, 4) set to 10 becomes (6,
                // 8).
                _x = (_x * scalar) / _scalar;
                _y = (_y * scalar) / _scalar;
                _setMVariables();
            }
        }
    }

    public float get_cos() {
        return _cos;
    }

    public float get_sin() {
        return _sin;
    }
    
    @Override
    public TBVector clone() {
        return new TBVector(_x, _y);
    }
    
    private void _setMVariables() {
        _scalar = (float)Math.hypot(_x, _y);
        // A zero vector reports cos and sin of 0 instead of dividing by zero.
        if (_scalar == 0) {
            _cos = 0;
            _sin = 0;
        } else {
            _cos = _x / _scalar;
            _sin = _y / _scalar;
        }
    }
    
}
