package kr.co.meldator.touchbattle.stage;

import kr.co.meldator.touchbattle.util.TBMotion;
import kr.co.meldator.touchbattle.util.TBPoint;
import kr.co.meldator.touchbattle.util.TBVector;

/**
 * Describes how a node travels toward its destination: a method, a speed, and an amplitude and
 * frequency used only by the wave methods.
 */
public class NodeMotion {
	enum Method {
		linearUniform, linearDeceleration, linearAcceleration, linear2dAcceleration, waveMotion, waveDecelerationMotion, waveAccelerationMotion
	};

	int _id;
	private Method _method;
	float _velocity;
	private float _amplitude;
	private float _frequency;

    NodeMotion(int id, Method method, float velocity, float amplitude, float frequency){
		_id = id;
		_method = method;
		_velocity = velocity;
		_amplitude = amplitude;
		_frequency = frequency;
	}

	/**
	 * Called per step with the start, current and target points. It returns the displacement
	 * computed by the TBMotion routine that matches _method. The linear methods use only the
	 * current and target points, while the wave methods also use the start point together with
	 * amplitude and frequency.
	 */
	public TBVector move(TBPoint src, TBPoint cur, TBPoint dest) {
		TBVector vector;
		switch(_method){
		case linearUniform:
			vector = TBMotion.linearUniform(cur, dest, _velocity);
			break;
		case linearDeceleration:
			vector = TBMotion.linearDeceleration(cur, dest, _velocity);
			break;
		case linearAcceleration:
			vector = TBMotion.linearAcceleration(cur, dest, _velocity);
			break;
		case linear2dAcceleration:
			vector = TBMotion.linear2dAcceleration(cur, dest, _velocity);
			break;
		case waveMotion:
			vector = TBMotion.waveMotion(src, cur, dest, _velocity, _amplitude, _frequency);
			break;
		case waveDecelerationMotion:
			vector = TBMotion.waveDecelerationMotion(src, cur, dest, _velocity, _amplitude, _frequency);
			break;
		case waveAccelerationMotion:
			vector = TBMotion.waveAccelerationMotion(src, cur, dest, _velocity, _amplitude, _frequency);
			break;
		// No enum value reaches this branch, but it lets vector be definitely assigned. It yields
		// no movement.
		default:vector = new TBVector(0.0f, 0.0f); break;
		}
		return vector;
	}


	public int get_id() {
		return _id;
	}


	public float get_velocity() {
		return _velocity;
	}

    /**
     * Builds a new instance from every field, so the copy is independent of this one.
     */
    @Override
    protected NodeMotion clone() {
        return new NodeMotion(_id, _method, _velocity, _amplitude, _frequency);
    }
}
