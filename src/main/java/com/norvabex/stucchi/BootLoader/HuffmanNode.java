/*
 * Node of the coder's Huffman tree: a leaf holds a symbol and its count, an inner node holds the
 * summed weight of its two children. Leaves keep left and right null, which is how
 * assignCodeLengths spots them.
 */
package com.norvabex.stucchi.BootLoader;

class HuffmanNode
{
	private Integer symbol;
	private int weight;
	private HuffmanNode left;
	private HuffmanNode right;
	
	/**
	 * The pk argument is not kept.
	 */
	public HuffmanNode(LzHuffmanCoder pk, Integer symbol, int weight)
	{
		this.symbol = symbol;
		this.weight = weight;
	}

	public HuffmanNode(LzHuffmanCoder pk, Integer symbol, int weight, HuffmanNode left, HuffmanNode right)
	{
		this.symbol = symbol;
		this.weight = weight;
		this.left = left;
		this.right = right;
	}

	public Integer getSymbol()
	{
		return(symbol);
	}

	public int getWeight()
	{
		return(weight);
	}
	
	public HuffmanNode getLeft()
	{
		return(left);
	}
	
	public HuffmanNode getRight()
	{
		return(right);
	}
}
