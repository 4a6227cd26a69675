/*
 * Chooses a node motion at random by weight, the same way ItemGenerator chooses items. The weights
 * are summed at construction, one uniform draw is compared against the running sum, and the last
 * entry serves as a fallback. The stored NodeMotion object itself is returned, not a copy.
 */
package kr.co.meldator.touchbattle.stage;

import java.util.ArrayList;

class NodeGenerator {
	int _id;
	private ArrayList<NodeProb> _probArray;
	private float _probMax;

	NodeGenerator(int id, ArrayList<NodeProb> probArray) {
		_id = id;
		_probArray = probArray;
		_probMax = 0;
		for (NodeProb nodeMotion : _probArray) {
			_probMax += nodeMotion._prob;
		}
	}

	NodeMotion getNodeMotion() {
		float probVal = (float) Math.random() * _probMax;
		float probAcc = 0;
		for (int i = 0; i < _probArray.size(); i++) {
			probAcc += _probArray.get(i)._prob;
			if (probVal < probAcc) {
				return _probArray.get(i)._nodeMotion;
			}
		}
		return _probArray.get(_probArray.size() - 1)._nodeMotion;
	}
}
