/*
 * Computes the next step from cur toward dest along several motion curves and returns it as a
 * TBVector. Each linear variant builds the full cur→dest vector and rescales a copy to a speed. If
 * that copy would overshoot, it returns the full vector instead, so a step never passes dest.
 * Distance-based speeds are normalised by a shared static space size, which defaults to 800×480
 * and is changed for all callers by setSpaceSize.
 */
package kr.co.meldator.touchbattle.util;

public class TBMotion {

    private final static float MIN_VELOCITY = 0.5f;
    
    private static float _width = 800.0f;
    private static float _height = 480.0f;
    private static float _diagonal = (float)Math.hypot(_width, _height);

    public static void setSpaceSize(float width, float height) {
        _width = width;
        _height = height;
        _diagonal = (float)Math.hypot(width, height);
    }
    
    public static TBVector linearUniform(TBPoint cur, TBPoint dest, float velocity) {
        TBVector base = new TBVector(cur, dest);
        TBVector clamped = base.clone();
        clamped.set_scalar(velocity);
        return clamped.get_scalar() > base.get_scalar() ? base : clamped;
    }
    
    public static TBVector linearDeceleration(TBPoint cur, TBPoint dest, float velocity) {
        TBVector base = new TBVector(cur, dest);
        TBVector clamped = base.clone();
        // Speed shrinks with the remaining distance down to MIN_VELOCITY near dest; one full
        // diagonal away it is velocity + 0.5.
        clamped.set_scalar(MIN_VELOCITY + ((velocity / _diagonal) * base.get_scalar()));
        return clamped.get_scalar() > base.get_scalar() ? base : clamped;
    }
    
    public static TBVector linearAcceleration(TBPoint cur, TBPoint dest, float velocity) {
        TBVector base = new TBVector(cur, dest);
        TBVector clamped = base.clone();
        // Speed grows from 0 at one diagonal away up to velocity at dest.
        clamped.set_scalar(velocity - ((velocity / _diagonal) * base.get_scalar()));
        return clamped.get_scalar() > base.get_scalar() ? base : clamped;
    }
    
    public static TBVector linear2dAcceleration(TBPoint cur, TBPoint dest, float velocity) {
        TBVector base = new TBVector(cur, dest);
        TBVector clamped = base.clone();
        // The closeness ratio (diagonal − distance)/diagonal is applied twice, so at half a
        // diagonal away the speed is velocity/4.
        clamped.set_scalar(((_diagonal - base.get_scalar()) / _diagonal) * velocity * ((_diagonal - base.get_scalar()) / _diagonal));
        return clamped.get_scalar() > base.get_scalar() ? base : clamped;
    }
    
    public static TBVector waveMotion(TBPoint src, TBPoint cur, TBPoint dest, float velocity, float amplitude, float frequency) {
        float dx = Math.abs(src.get_x() - cur.get_x());
        float wavelengh = Math.abs(dest.get_x() - src.get_x()) / frequency;
        // The phase is the horizontal distance travelled from src, taken modulo one wavelength and
        // mapped to degrees. frequency full waves fit between src and dest horizontally.
        float rdx = (360 * (dx % wavelengh)) / wavelengh;
        float cosValue = (float)Math.cos(Math.toRadians(rdx));
        // The step direction has x-part 1 and y-part cos(phase) before being rescaled to velocity.
        TBVector vector = new TBVector(1.0f, cosValue);
        vector.set_scalar(velocity);
        rdx = (360 * ((dx + vector.get_x()) % wavelengh)) / wavelengh;
        int sign = dest.get_x() - src.get_x() >= 0.0f ? 1 : -1;
        float tm = (dest.get_y() - src.get_y()) / Math.abs(dest.get_x() - src.get_x());
        float x = cur.get_x() + (vector.get_x() * sign);
        // y follows the straight src→dest line, offset by amplitude times the sine of the phase
        // after this step.
        float y = src.get_y() + (tm * Math.abs(x - src.get_x())) - ((float)Math.sin(Math.toRadians(rdx)) * amplitude);
        // Once x would pass dest horizontally, the step snaps straight to dest.
        return ((sign == 1 && x > dest.get_x()) || (sign == -1 && x < dest.get_x()))
                ? new TBVector(cur, dest)
                : new TBVector(cur, new TBPoint(x, y));
    }
    
    public static TBVector waveDecelerationMotion(TBPoint src, TBPoint cur, TBPoint dest, float velocity, float amplitude, float frequency) {
        // Uses horizontal distance and width in place of the distance and diagonal that
        // linearDeceleration uses.
        return waveMotion(src, cur, dest, MIN_VELOCITY + ((velocity / _width) * Math.abs(dest.get_x() - cur.get_x())), amplitude, frequency);
    }

    public static TBVector waveAccelerationMotion(TBPoint src, TBPoint cur, TBPoint dest, float velocity, float amplitude, float frequency) {
        return waveMotion(src, cur, dest, velocity - ((velocity / _width) * Math.abs(dest.get_x() - cur.get_x())), amplitude, frequency);
    }
    
}
