/*
 * Pairs an item id with its relative weight for ItemGenerator.
 */
package kr.co.meldator.touchbattle.stage;

class ItemProb {
	int _item;
	float _prob;

	ItemProb(int item, float prob) {
		_item = item;
		_prob = prob;
	}
}
