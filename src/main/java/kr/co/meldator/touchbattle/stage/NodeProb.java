package kr.co.meldator.touchbattle.stage;

/**
 * Pairs a node motion with its relative weight for NodeGenerator.
 */
class NodeProb {
	NodeMotion _nodeMotion;
	float _prob;

	NodeProb(NodeMotion nodeMotion, float prob) {
		_nodeMotion = nodeMotion;
		_prob = prob;
	}
}
