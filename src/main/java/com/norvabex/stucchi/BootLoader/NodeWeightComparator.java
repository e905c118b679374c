/*
 * Orders Huffman nodes by weight, lightest first, so the coder's priority queue hands out the two
 * lightest nodes to merge. Equal weights compare as 0.
 */
package com.norvabex.stucchi.BootLoader;

import java.util.Comparator;

class NodeWeightComparator implements Comparator
{
	NodeWeightComparator(LzHuffmanCoder pk) {}

	public int compareWeights(HuffmanNode obj1, HuffmanNode obj2) {
		int result = obj1.getWeight() - obj2.getWeight();
		if(result < 0)
			return(-1);
		else if(result == 0)
			return(0);
		else
			return(1);
	}
	
	public int compare(Object o1, Object o2)
	{
		return(compareWeights((HuffmanNode) o1, (HuffmanNode) o2));
	}
}
