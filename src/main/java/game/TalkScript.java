package game;

/**
 * Text ids into GameData.texts, which are read from /res/common/txt.lang.
 */
final class TalkScript {

    /**
     * One table per trait column of GameData's cards, one id per bit: A for the player's
     * questions, B for the opponent's.
     */
    static final int[] traitTableA0 = new int[]{1, 2};
    /**
     * Every id from 1 to 113 appears exactly once across these tables and constants; Ui shows text
     * 0 as the menu title.
     */
    static final int[] traitTableA1 = new int[]{3, 4};
    static final int[] traitTableA2 = new int[]{5, 6};
    /**
     * Eight entries, bits 0 to 7: the most that Ui's trait << 3 | bit packing holds.
     */
    static final int[] traitTableA3 = new int[]{7, 8, 9, 10, 11, 12, 13, 14};
    static final int[] traitTableA4 = new int[]{15, 16, 17, 18, 19, 20};
    static final int[] traitTableA5 = new int[]{21, 22, 23, 24, 25, 26};
    static final int[] traitTableA6 = new int[]{27, 28};
    static final int[] traitTableA7 = new int[]{29, 30};
    static final int[] traitTableA8 = new int[]{31, 32, 33, 34, 35, 36, 37};
    static final int[] traitTableA9 = new int[]{38, 39, 40, 41};
    /**
     * Each B table has the same length as the A table of its trait, so one bit names a line in
     * both.
     */
    static final int[] traitTableB0 = new int[]{42, 43};
    static final int[] traitTableB1 = new int[]{44, 45};
    static final int[] traitTableB2 = new int[]{46, 47};
    static final int[] traitTableB3 = new int[]{48, 49, 50, 51, 52, 53, 54, 55};
    static final int[] traitTableB4 = new int[]{56, 57, 58, 59, 60, 61};
    static final int[] traitTableB5 = new int[]{62, 63, 64, 65, 66, 67};
    static final int[] traitTableB6 = new int[]{68, 69};
    static final int[] traitTableB7 = new int[]{70, 71};
    static final int[] traitTableB8 = new int[]{72, 73, 74, 75, 76, 77, 78};
    static final int[] traitTableB9 = new int[]{79, 80, 81, 82};

    /**
     * New game, sound off, sound on, extra, help, about.
     */
    static final int[] menuEntries = new int[]{83, 84, 85, 86, 87, 88};
    /**
     * Ui opens aboutTextId and bodyTextId as pages from the menu.
     */
    static final int aboutTextId = 89;
    static final int headerTextId = 90;
    static final int bodyTextId = 91;

    /**
     * One line per TalkBubble state.
     */
    static final int[] talkIds = new int[]{92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113};
}
