/*
 * Picks an item id at random, with each entry's chance proportional to its weight. The weights are
 * summed once in the constructor. clone builds a copy with every weight scaled.
 */
package kr.co.meldator.touchbattle.stage;

import java.util.ArrayList;

class ItemGenerator {
	int _id;
	private ArrayList<ItemProb> _probArray;
	private float _probMax;

	ItemGenerator(int id, ArrayList<ItemProb> probArray) {
		_id = id;
		_probArray = probArray;
		_probMax = 0;
		for (ItemProb itemProb : _probArray) {
			_probMax += itemProb._prob;
		}
	}

	int getItem() {
		// The draw is uniform in [0, _probMax). The first entry whose running sum exceeds it wins.
		// For example, weights 10 and 30 with a draw of 25 give the second item.
		float probVal = (float) Math.random() * _probMax;
		float probAcc = 0;
		for (int i = 0; i < _probArray.size(); i++) {
			probAcc += _probArray.get(i)._prob;
			if (probVal < probAcc) {
				return _probArray.get(i)._item;
			}
		}
		// Fallback for float rounding at the upper edge. An empty list makes get(-1) throw.
		return _probArray.get(_probArray.size() - 1)._item;
	}

	ItemGenerator clone(float probRate) {
		ArrayList<ItemProb> newArray = new ArrayList<>();
		for (ItemProb itemProb : _probArray) {
			// 1%이하는 1%로 처리
			float prob = itemProb._prob * probRate;
			if (prob < 1) {
				prob = 1;
			}
			ItemProb newItemProb = new ItemProb(itemProb._item, prob);
			newArray.add(newItemProb);
		}
		// The copy keeps the same id as its source.
		return new ItemGenerator(_id, newArray);
	}
}
