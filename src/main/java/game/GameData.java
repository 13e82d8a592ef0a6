/*
 * Holds the game's shared static state: a trait table for 24 cards, progress flags saved to
 * persistent storage, a shuffled order of the cards and per-question bookkeeping arrays. initTexts
 * must run before resetShuffle, countUnmarked or clearAndGetCounts, since it allocates the marked,
 * known and count arrays to match the rows of tablesA. The order array is handed out by reference
 * and FoldingPanels reads it to pick card faces, so resetShuffle changes what the next buildMesh
 * or resetCards shows. texts is loaded from the language file on first use of the class, and
 * initTexts rewrites two of its entries.
 */
package game;

import app.xml.XmlParser;

public final class GameData {

	/**
	 * Degrees per frame by which FoldingPanels turns a card.
	 */
	static int stepSize = 15;
	static boolean active = true;

	final static int[] indexSetA = new int[] {8, 9, 10};
	final static int[] indexSetB = new int[] {1, 3, 5};
	
	/**
	 * Entries 0 to 2 and 3 to 5 are two parallel sets of three flags, the second offset by
	 * indexSetB.length; entry 6 is a separate extra flag that starts set. All seven are saved
	 * together.
	 */
	private static byte[] flags = new byte[] {0, 0, 0, 0, 0, 0, 1};
	
	static String[] texts = new XmlParser().parse("/res/common/txt.lang");
	
	/**
	 * One row per card, ten bytes per row, read as bit sets by hasTraitBit.
	 */
	private static byte[][] cardTraits = {

		{2, 1, 1, 80, 0, 0, 2, 2, 68, 8},
		{2, 1, 2, -126, 0, 0, 2, 2, 65, 8},
		{1, 1, 1, 68, 5, 0, 1, 1, 34, 8},
		{1, 2, 1, -120, 0, 0, 2, 1, 36, 1},
		{2, 1, 2, 96, 0, 0, 2, 2, 80, 6},
		{1, 1, 2, -112, 17, 0, 2, 2, 72, 8},
		{1, 1, 1, -96, 0, 33, 2, 2, 0, 2},
		{2, 1, 1, -120, 0, 0, 2, 2, 68, 4},
		{2, 2, 1, -120, 0, 0, 2, 2, 0, 8},
		{1, 1, 2, -126, 0, 0, 1, 2, 65, 8},
		{1, 1, 1, 1, 0, 0, 2, 1, 40, 8},
		{1, 1, 1, 66, 3, 3, 2, 2, 0, 8},
		{2, 2, 1, 68, 0, 0, 1, 1, 66, 2},
		{1, 1, 1, -124, 0, 0, 1, 1, 66, 1},
		{1, 2, 1, 68, 0, 5, 1, 2, 34, 8},
		{1, 1, 1, 1, 33, 0, 2, 1, 80, 2},
		{2, 1, 1, -120, 0, 0, 2, 2, 0, 5},
		{1, 2, 1, 1, 9, 9, 2, 2, 68, 8},
		{1, 1, 1, -126, 3, 0, 1, 2, 0, 8},
		{1, 1, 1, -96, 0, 0, 1, 1, 80, 8},
		{1, 1, 2, 1, 0, 0, 2, 2, 34, 2},
		{1, 1, 1, 1, 0, 17, 2, 2, 40, 8},
		{1, 1, 1, -126, 0, 0, 1, 2, 65, 1},
		{2, 1, 1, -126, 0, 0, 2, 2, 0, 7}

	};
	
	private static int[][] tablesA = new int[][] {

			TalkScript.traitTableA0,
			TalkScript.traitTableA1,
			TalkScript.traitTableA2,
			TalkScript.traitTableA3,
			TalkScript.traitTableA4,
			TalkScript.traitTableA5,
			TalkScript.traitTableA6,
			TalkScript.traitTableA7,
			TalkScript.traitTableA8,
			TalkScript.traitTableA9

	};

	private static int[][] tablesB = new int[][] {

			TalkScript.traitTableB0,
			TalkScript.traitTableB1,
			TalkScript.traitTableB2,
			TalkScript.traitTableB3,
			TalkScript.traitTableB4,
			TalkScript.traitTableB5,
			TalkScript.traitTableB6,
			TalkScript.traitTableB7,
			TalkScript.traitTableB8,
			TalkScript.traitTableB9

	};

	private static int[][] counts;

	private static boolean[][] markedFlags;
	private static boolean[][] knownFlags;

	private static int[] order = new int[24];
	
	static int[] indexMapA;
	static int[] indexMapB;
	
	/**
	 * Returns false for the listed codes and true for all others.
	 * 
	 * @param code The code to check.
	 */
	static boolean isBlockedCode(int code) {
		
		switch (code) {
		
		case 100:
		case 101:
		case 102:
		case 104:
		case 115:
		case 116:
		case 117:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 126:
			return false;
		
		default:
			return true;
		
		}
		
	}
	
	static boolean isExtraFlagSet() {
		
		// Index 6 is the entry after both three-flag sets.
		if (flags[indexSetB.length << 1] > 0)
			return true;
		return false;
		
	}
	
	static void clearExtraFlag() {
		flags[indexSetB.length * 2] = 0;
	}
	
	static void setFlag(int index, boolean second) {
		
		// Indices 3 and up are ignored; a negative index throws.
		if (index < indexSetB.length) {
			
			if (second)
				index += indexSetB.length;
			
			flags[index] = 1;
			
		}
		
	}
	
	static boolean isFlagSet(int index, boolean second) {
		
		// Index 0 always counts as set, and index i reads the flag written by setFlag(i - 1, ...):
		// isFlagSet(2, true) reads entry 4, set by setFlag(1, true). Index 3 and above give false.
		if (index < 1)
			return true;
		
		if (index < indexSetB.length) {
			
			if (second)
				index += indexSetB.length;
			
			if (flags[index - 1] > 0)
				return true;
			return false;
			
		}
		else
			return false;
		
	}
	
	static boolean allFlagsSet() {
		
		// Checks the first set only; the second set and the extra flag are not read.
		for (int i = 0; i < indexSetB.length; i++)
			if (flags[i] < 1)
				return false;
		
		return true;
		
	}
	
	static void setAllFlags() {
		
		for (int i = 0; i < indexSetB.length; i++)
			flags[i] = 1;
		
	}
	
	public static void saveState() {
		
		SaveStore store = SaveStore.getInstance();
		store.clear();
		store.write("3dguesswho", flags);
		
	}
	
	public static void loadState() {
		
		SaveStore store = SaveStore.getInstance();
		byte[] data = store.read("3dguesswho");
		// Data of any other length is ignored and the current flags stay.
		if (data != null && data.length == flags.length)
			for (int i = 0; i < flags.length; i++)
				flags[i] = data[i];

	}
	
	static boolean hasTraitBit(int card, int trait, int bit) {
		
		// Bytes are sign-extended, so a negative entry such as -126 (bits 1 and 7) also gives true
		// for bits 8 to 31; 80 has bits 4 and 6.
		if ((cardTraits[card][trait] & 1 << bit) != 0)
			return true;
		return false;

	}
	
	static int[][] getTable(boolean alternate) {
		
		if (alternate)
			return tablesB;
		else
			return tablesA;
		
	}
	
	static void resetShuffle() {
		
		// knownFlags is cleared in the same loop, so it must have the same shape, which initTexts
		// ensures.
		for (int i = 0; i < markedFlags.length; i++)
			for (int j = 0; j < markedFlags[i].length; j++) {
				
				boolean[] known = knownFlags[i];
				markedFlags[i][j] = false;
				known[j] = false;
				
			}
		
		// Each half is shuffled on its own, so slots 0 to 11 (boards 0 and 1) hold cards 0 to 11
		// and slots 12 to 23 hold cards 12 to 23, matching the two images FoldingPanels picks by
		// board index.
		for (int i = 0; i < 24; i++)
			order[i] = i;

		shuffleRange(0, 12);
		shuffleRange(12, 24);
		
	}
	
	static int countUnmarked() {
		
		int count = 0;
		for (int i = 0; i < markedFlags.length; i++)
			for (int j = 0; j < markedFlags[i].length; j++)
				if (!markedFlags[i][j])
					count++;
		
		return count;
		
	}
	
	/**
	 * Returns the live array, so a caller's writes change the shared state; getKnownFlags does the
	 * same.
	 */
	static boolean[][] getMarkedFlags() {
		return markedFlags;
	}
	
	static boolean[][] getKnownFlags() {
		return knownFlags;
	}
	
	/**
	 * Zeroes and returns the shared array, so a caller still holding an earlier result sees the
	 * zeros too.
	 */
	static int[][] clearAndGetCounts() {
		
		for (int i = 0; i < counts.length; i++)
			for (int j = 0; j < counts[i].length; j++)
				counts[i][j] = 0;

		return counts;
		
	}
	
	static int[] getOrder() {
		return order;
	}
	
	/**
	 * Shuffle an order range.
	 * 
	 * @param start The start of the range.
	 * @param end The end of the range, exclusive.
	 */
	private static void shuffleRange(int start, int end) {
		
		int length = end - start;
		
		for (int i = start; i < end; i++) {
			
			// The unsigned shift clears the sign bit so the remainder is never negative; for 12 to
			// 24 the index falls in 12 to 23, keeping swaps inside the range.
			int swapIndex = (Ui.random.nextInt() >>> 1) % length + start;
			int value = order[i];
			order[i] = order[swapIndex];
			order[swapIndex] = value;
		
		}
		
	}
	
	static int orderAt(int index) {
		return order[index];
	}
	
	static void initTexts(boolean withExtra, String version) {
		
		counts = new int[tablesA.length][];
		markedFlags = new boolean[tablesA.length][];
		knownFlags = new boolean[tablesA.length][];
		
		for (int i = 0; i < counts.length; i++) {
			
			counts[i] = new int[tablesA[i].length];
			markedFlags[i] = new boolean[tablesA[i].length];
			knownFlags[i] = new boolean[tablesA[i].length];
			
		}
		
		// The maps always skip menu entry 1 and skip entry 3 unless withExtra is set: with six
		// entries this yields positions 0, 2, 3, 4, 5 or 0, 2, 4, 5. indexMapA keeps the entry
		// values and indexMapB their positions.
		int length = TalkScript.menuEntries.length;
		if (!withExtra)
			--length;
		
		--length;
		indexMapA = new int[length];
		indexMapB = new int[length];
		int next = 0;
		
		indexMapA[0] = TalkScript.menuEntries[0];
		indexMapB[0] = 0;
		++next;
		
		indexMapA[1] = TalkScript.menuEntries[2];
		indexMapB[1] = 2;
		++next;
		
		if (withExtra) {
			
			indexMapA[2] = TalkScript.menuEntries[3];
			indexMapB[2] = 3;
			++next;
			
		}
		
		indexMapA[next] = TalkScript.menuEntries[4];
		indexMapB[next] = 4;
		++next;
		
		indexMapA[next] = TalkScript.menuEntries[5];
		indexMapB[next] = 5;
		
		// prefix the about text with the title in angle brackets and the version
		StringBuffer buffer;
		(buffer = new StringBuffer(40)).append('<');
		int titleLength = texts[0].length();
		
		for (int i = 0; i < titleLength; i++) {
			char c;
			// Each U+0414 in the title is written as U+0434; other characters are copied.
			if ((c = texts[0].charAt(i)) == '\u0414')
				buffer.append('\u0434');
			else
				buffer.append(c);
		}
		
		buffer.append('>');
		buffer.append('\n');
		buffer.append("version ");
		buffer.append(version);
		buffer.append('\n');
		buffer.append(texts[TalkScript.aboutTextId]);
		// Each call prepends again, so a second call would add a second title and version.
		texts[TalkScript.aboutTextId] = buffer.toString();
		
		(buffer = new StringBuffer(40)).append(texts[TalkScript.headerTextId]);
		buffer.append('\n');
		buffer.append(texts[TalkScript.bodyTextId]);
		// The body entry becomes header, newline, body; the header entry itself is unchanged.
		texts[TalkScript.bodyTextId] = buffer.toString();
		
	}

}
