package com.norvabex.stucchi.BootLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * This class compresses data to LZ-Huffman format. The concept
 * behind LZ-Huffman is to compress data in two phases:
 * <br><br>
 * Phase 1: The first phase uses the LZ77 algorithm to replace repeated sequences with
 * pairs of numbers. Values from 0 to 0xff are bytes to copy to the output; larger values
 * hold the length of a repeated sequence or'ed with 0x100 and are followed by the backward
 * offset of that sequence. The value 511 marks the end of the stream.
 * <br><br>
 * Phase 2: The second phase assigns shorter bit codes to values that occur more
 * often in the stream, with code lengths limited to 12 bits, and packs the codes into bytes.
 */
@SuppressWarnings("WeakerAccess")
public class LzHuffmanCoder
{
    public static final LzHuffmanCoder INSTANCE = new LzHuffmanCoder();

    public LzHuffmanCoder()
    {
    }

    /**
     * Caps every code length at 12 bits and rebalances the set. A code of length L takes 1 << (12
     * - L) of the 4096 slots of a 12-bit code space; for example, a 3-bit code takes 512 slots.
     */
    private void limitCodeLengths(Map<Integer, Integer> lensLookup)
    {
        int i, ocuppied, len;
        Integer[] syms = new Integer[lensLookup.keySet().size()];
        syms = lensLookup.keySet().toArray(syms);
        List<Integer> mlyslst = new ArrayList<>(Arrays.asList(syms));
        // The symbols are ordered by increasing length, with ties broken by smaller symbol. The
        // order is fixed here and is not updated while the lengths change.
        Collections.sort(mlyslst, new LengthLimitComparator(this, lensLookup));
        ocuppied = 0;
        
        for (Integer sym : lensLookup.keySet())
        {
            // Lengths are clamped before they are counted. Clamping can push the total past 0xfff,
            // and the next loop repairs that.
            lensLookup.put(sym, Math.min(lensLookup.get(sym), 12));
            ocuppied += 1 << (12 - lensLookup.get(sym));
        }
        // Lengthens codes, starting from the longest, until the total is at most 0xfff. Each extra
        // bit halves the slots a symbol takes: going from 10 to 11 bits frees 2 slots.
        for (i = mlyslst.size()-1; i >= 0 && ocuppied > 0xfff; i--)
        {
            while (lensLookup.get(mlyslst.get(i)) < 12)
            {
                lensLookup.put(mlyslst.get(i), lensLookup.get(mlyslst.get(i))+1);
                ocuppied -= 1 << (12 - lensLookup.get(mlyslst.get(i)));
            }
        }

        // Spends the space that is left by shortening the shortest codes first. Each removed bit
        // doubles the symbol's slots, and the total is never allowed past 0xfff.
        for (i = 0; i < mlyslst.size(); i++)
        {
            len = 1 << (12 - lensLookup.get(mlyslst.get(i)));
            while (ocuppied + len <= 0xfff)
            {
                ocuppied += len;
                lensLookup.put(mlyslst.get(i), lensLookup.get(mlyslst.get(i))-1);
                len = 1 << (12 - lensLookup.get(mlyslst.get(i)));
            }
        }
    }
    
    /**
     * A leaf's depth is its code length. A lone symbol gets depth 0 here, and limitCodeLengths
     * then raises it to 1 bit.
     */
    private void assignCodeLengths(Map lensLookup, HuffmanNode node, int len)
    {
        if (node != null)
        {
            if (node.getLeft() == null && node.getRight() == null)
                lensLookup.put(node.getSymbol(), len);
            assignCodeLengths(lensLookup, node.getLeft(), len+1);
            assignCodeLengths(lensLookup, node.getRight(), len+1);
        }
    }
    
    /**
     * Returns true when length elements starting at both offsets are equal. A length of 0 always
     * matches.
     */
    private boolean regionsMatch(List stream1, int offset1, List stream2, int offset2, int length)
    {
        int i;
        boolean match = false;
        
        for (i = 0; i < length; i++)
        {
            if (stream1.get(offset1+i) != stream2.get(offset2+i))
                break;
        }
        if (i == length)
            match = true;
        return(match);
    }
    
    /**
     * Holds one leaf per distinct symbol, weighted by its count. The lightest node is polled
     * first.
     */
    private PriorityQueue buildNodeQueue(Map<Integer, Integer> countLookup)
    {
        Integer[] syms = new Integer[countLookup.keySet().size()];
        syms = countLookup.keySet().toArray(syms);
        PriorityQueue nodeQueue = new PriorityQueue(syms.length, new NodeWeightComparator(this));
        
        for (Integer sym : countLookup.keySet())
            nodeQueue.add(new HuffmanNode(this, sym, countLookup.get(sym)));
        return (nodeQueue);
    }

    /**
     * Literals are 0..0xff. A match of at least 3 bytes is emitted as (length | 0x100) followed by
     * its distance back from pos.
     */
    private List lz77Encode(List indat)
    {
        /*
        * Build a Lz-symbol stream out of the input data,
        * in order to reduce the amount of redundancy.
        * symbols from 0 to 0xff represent bytes to be copied
        * directly on the output
        */
        int i, j = 0, pos = 0;

        List lzData = new ArrayList();
        while(pos < indat.size())
        {
            // The window holds at most the 255 bytes before pos, so the distance is always 1..255.
            int windowStart = Math.max(0, pos - 255);
            int windowSize = pos - windowStart;
            // matchSiz is one more than the length matched so far. Each search pass tests that
            // trial length.
            int matchOfs = -1, matchSiz = 1;
            boolean conti;
            do
            {
               // Scans from the oldest window byte. The first position that matches the trial
               // length is kept, and the trial grows by one.
               for(conti = false, j = 0; j + matchSiz <= windowSize; j++)
                {
                    if(regionsMatch(indat, pos, indat, windowStart + j, matchSiz))
                    {
                        conti = true;
                        matchSiz++;
                        matchOfs = j;
                        break;
                    }
                }
                // the match reaches the end of the window: extend it with the bytes that follow it
                if (matchOfs != -1 && matchOfs + matchSiz > windowSize)
                {
                    // The bytes just past the window are the ones at pos, so the match continues
                    // by comparing against the input ahead of pos, up to its end and to the
                    // longest length that a symbol holds, as the loop below keeps it.
                    int matched = matchSiz - 1;
                    for(i = 0; i < matched && pos + matched + i < indat.size() && matchSiz < 254; i++)
                    {
                        if (indat.get(windowStart + matchOfs + i) == indat.get(pos + matched + i))
                            matchSiz++;
                        else
                            break;
                    }
                }
            }while (conti && matchSiz < 254 && pos + matchSiz < indat.size());

            // Shorter matches are emitted as literals. A 5-byte match found 10 bytes back emits
            // 0x105, 10.
            if (matchOfs != -1 && matchSiz - 1 >= 3)
            {
               // now I may add the sequence
               lzData.add((matchSiz - 1) | 0x100);
               lzData.add(pos - windowStart - matchOfs);
               pos += matchSiz - 1;
            }
            else  // if we can't find the sequence, we just add the byte
            {
               // The input elements must be Byte. The mask maps negative bytes to 0..255.
               lzData.add(((Byte) indat.get(pos)) & 0xff);
               pos++;
            }
        }
        // Because this mark is always added, the stream is never empty and the tree has at least
        // one leaf.
        lzData.add(511);   // end of file mark
        return(lzData);
    }
    
    /**
     * Merges the two lightest nodes until one remains. Inner nodes carry symbol 0, and only leaf
     * symbols are used. It needs at least one symbol.
     */
    private HuffmanNode buildHuffmanTree(List bytes)
    {
        Map countLookup = countFrequencies(bytes);
        PriorityQueue nodeQueue = buildNodeQueue(countLookup);

        while (nodeQueue.size() != 1)
        {
            HuffmanNode nodeLeft = (HuffmanNode) nodeQueue.poll(), nodeRight = (HuffmanNode) nodeQueue.poll();
            Integer newWeight = nodeLeft.getWeight() + nodeRight.getWeight();
            HuffmanNode nodeParent = new HuffmanNode(this, 0, newWeight, nodeLeft, nodeRight);
            nodeQueue.add(nodeParent);
        }
        return ((HuffmanNode) nodeQueue.peek());
    }
    
    /**
     * Maps each symbol to its number of occurrences. The elements must be Integer.
     */
    private Map countFrequencies(List bytes)
    {
        Map countLookup = new HashMap();
        
        for (int i = 0; i < bytes.size(); i++)
        {
            if (!countLookup.containsKey(bytes.get(i)))
                countLookup.put((Integer) bytes.get(i), 0);
            int count = (Integer) countLookup.get(bytes.get(i));
            countLookup.put((Integer) bytes.get(i), count+1);
        }
        return(countLookup);
    }

    /**
     * Compress a list of bytes with LZ-Huffman algorithm. Returns a list holding two lists:
     * the code table, with one entry for each of the 512 symbols (code length shifted left
     * by 12, or'ed with the code), and the packed bytes of the compressed stream.
     *
     * @param bytes the bytes to compress
     */
    public List compress(List bytes)
    {
       return packCodes(lz77Encode(bytes));
    }
    
    /**
     * Expects Integer symbols in 0..511 and returns [code table, packed bytes].
     */
    public List packCodes(List lzData)
    {
        List<Integer> outByteList;
        Map<Integer,Integer> lensLookup, codesLookup;
        List<Integer> syms;
        int i, j, len;

        // step 1: build a Huffman tree
        HuffmanNode rootNode = buildHuffmanTree(lzData);

        // step 2: walk the tree to assign code lenghts
        lensLookup = new HashMap<>();
        assignCodeLengths(lensLookup, rootNode, 0);
    
        // step 3: limit lenghts not to exceed 12
        limitCodeLengths(lensLookup) ;
        syms = new ArrayList<>(lensLookup.keySet());
        // Sorting by length and then by symbol gives the canonical order that the code table
        // relies on.
        Collections.sort(syms, new CodeOrderComparator(this, lensLookup));
        
        // now step 4: build the compress code table
        int code = 0;
        codesLookup = new HashMap<>();
        // Each code is the previous one plus 1, shifted left by the growth in length. Lengths 2,
        // 2, 3 give the codes 00, 01, 100.
        for (i = 0; i < syms.size(); i++)
        {
            int lengthHere = lensLookup.get(syms.get(i));
            int lengthNext = i == syms.size()-1 ? lengthHere : lensLookup.get(syms.get(i+1));
            codesLookup.put(syms.get(i), code++);
            code <<= (lengthNext - lengthHere);
        }
        
        outByteList = new ArrayList();
        
        // Codes are written most significant bit first. cbit counts the bits already used in cbuf.
        int cbuf = 0, cbit = 0;
        for (i = 0; i < lzData.size(); i++)
        {
            int sym = (Integer) lzData.get(i);
            code = codesLookup.get(sym);
            len = lensLookup.get(sym);
            for (j = 0; j < len; j++)
            {
                /* set the bit in the output buffer */
                int firstBit = code & (1 << ((len - j) - 1));
                if (firstBit != 0)
                    cbuf |= (1 << (7 - cbit));
                cbit++;
                // The last symbol flushes a partial byte, whose unused low bits stay 0.
                if (cbit == 8 || (j == len - 1 && i == lzData.size() - 1))
                {	/* output the compressed buffer */
                    outByteList.add(cbuf);
                    cbuf = 0;
                    cbit = 0;
                }
            }
        }
        // now i must move the huffman codes to the file
        List table = new ArrayList();
        int level;
        // Every entry is length << 12 | code. Lengths are at most 12, so the code fits the low 12
        // bits: length 3 with code 4 gives 0x3004. Symbols that never occur give 0.
        for (i = 0; i < 512; i++)
        {
            level = lensLookup.containsKey(i) ? lensLookup.get(i) : 0;
            table.add((level << 12) | (codesLookup.containsKey(i) ? codesLookup.get(i) : 0));
        }
        List action = new ArrayList();
        action.add(table);
        action.add(outByteList);
        return (action);
   }

}
