/*
 * Builds, once when the class loads, the static tables the emoji panel reads. dataColored holds
 * one array of emoji strings per page, coloredEmojis the single-code-point emoji that take a skin
 * tone, and emojiCharsMap the one-char emoji of the Basic Multilingual Plane. Pages are filled
 * from inclusive code point ranges and single code points through range and cp, and the flag page
 * from the platform's ISO country list.
 */
package org.welnovel.messenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The emoji the panel offers, page by page (smileys, people, nature, food, activities and travel, objects,
 * symbols, flags), built from the Unicode blocks they live in; the ones that take a skin tone; and the emoji
 * among the characters of the Basic Multilingual Plane.
 */
public class EmojiData {

    /**
     * Indexed by page in the order the static block adds them: smileys 0, people 1, nature 2, food
     * 3, activity 4, objects 5, symbols 6, flags 7.
     */
    public static final String[][] dataColored;
    /**
     * Holds each code point of the TONED ranges as its own string, so a lookup must use the emoji
     * without any tone or joiner.
     */
    public static final HashSet<String> coloredEmojis = new HashSet<>();
    /**
     * Maps a BMP char to its one-char string; EmojiUtils consults it for code points below 0x10000
     * that fall outside its emoji blocks.
     */
    public static final HashMap<Character, String> emojiCharsMap = new HashMap<>();

    /**
     * Code points above 0xFFFF become a surrogate pair, so the string has length 2 for them and 1
     * otherwise.
     */
    private static String cp(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * Both ends are inclusive, e.g. range(page, 0x1F910, 0x1F917) adds eight entries.
     */
    private static void range(ArrayList<String> page, int from, int to) {
        for (int c = from; c <= to; c++) {
            page.add(cp(c));
        }
    }

    /**
     * Inclusive from-to pairs; a single code point is written with equal ends.
     */
    private static final int[][] TONED = {
            {0x1F385, 0x1F385}, {0x1F3C2, 0x1F3C4}, {0x1F3C7, 0x1F3C7}, {0x1F3CA, 0x1F3CC}, {0x1F442, 0x1F443},
            {0x1F446, 0x1F450}, {0x1F466, 0x1F478}, {0x1F47C, 0x1F47C}, {0x1F481, 0x1F483}, {0x1F485, 0x1F487},
            {0x1F4AA, 0x1F4AA}, {0x1F574, 0x1F575}, {0x1F57A, 0x1F57A}, {0x1F590, 0x1F590}, {0x1F595, 0x1F596},
            {0x1F645, 0x1F647}, {0x1F64B, 0x1F64F}, {0x1F6A3, 0x1F6A3}, {0x1F6B4, 0x1F6B6}, {0x1F6C0, 0x1F6C0},
            {0x1F918, 0x1F91F}, {0x1F926, 0x1F926}, {0x1F930, 0x1F939}, {0x1F93D, 0x1F93E}, {0x261D, 0x261D},
            {0x26F9, 0x26F9}, {0x270A, 0x270D}
    };

    static {
        // The order pages are added here fixes the indexes of dataColored.
        ArrayList<ArrayList<String>> pages = new ArrayList<>();

        ArrayList<String> smileys = new ArrayList<>();
        range(smileys, 0x1F600, 0x1F64F);
        range(smileys, 0x1F910, 0x1F917);
        range(smileys, 0x1F920, 0x1F92F);
        pages.add(smileys);

        ArrayList<String> people = new ArrayList<>();
        range(people, 0x1F440, 0x1F4AA);
        range(people, 0x1F918, 0x1F91F);
        range(people, 0x1F930, 0x1F93E);
        people.add(cp(0x261D));
        range(people, 0x270A, 0x270D);
        pages.add(people);

        ArrayList<String> nature = new ArrayList<>();
        range(nature, 0x1F400, 0x1F43E);
        range(nature, 0x1F330, 0x1F344);
        range(nature, 0x1F980, 0x1F991);
        pages.add(nature);

        ArrayList<String> food = new ArrayList<>();
        range(food, 0x1F345, 0x1F37F);
        range(food, 0x1F950, 0x1F96B);
        pages.add(food);

        ArrayList<String> activity = new ArrayList<>();
        range(activity, 0x1F380, 0x1F3F0);
        range(activity, 0x1F680, 0x1F6C5);
        pages.add(activity);

        ArrayList<String> objects = new ArrayList<>();
        range(objects, 0x1F4AB, 0x1F4FF);
        range(objects, 0x1F500, 0x1F53D);
        range(objects, 0x1F550, 0x1F567);
        pages.add(objects);

        ArrayList<String> symbols = new ArrayList<>();
        range(symbols, 0x2600, 0x2604);
        range(symbols, 0x2614, 0x2615);
        range(symbols, 0x2648, 0x2653);
        symbols.add(cp(0x2705));
        symbols.add(cp(0x2728));
        symbols.add(cp(0x274C));
        symbols.add(cp(0x2753));
        symbols.add(cp(0x2757));
        symbols.add(cp(0x2764));
        range(symbols, 0x2795, 0x2797);
        symbols.add(cp(0x27B0));
        symbols.add(cp(0x2B50));
        symbols.add(cp(0x2B55));
        pages.add(symbols);

        ArrayList<String> flags = new ArrayList<>();
        // The flag page's size follows the platform's list of ISO countries; codes for which
        // getCountryFlag returns an empty string are left out.
        for (String code : java.util.Locale.getISOCountries()) {
            String flag = AndroidUtilities.getCountryFlag(code);
            if (flag.length() > 0) {
                flags.add(flag);
            }
        }
        pages.add(flags);

        // Each page list is copied into a fixed array, so dataColored has one row per page however
        // many pages are added above.
        dataColored = new String[pages.size()][];
        for (int a = 0; a < pages.size(); a++) {
            dataColored[a] = pages.get(a).toArray(new String[0]);
        }

        for (int[] toned : TONED) {
            // Every value in a pair's range is added, e.g. the pair 0x1F3C2 to 0x1F3C4 adds three.
            for (int c = toned[0]; c <= toned[1]; c++) {
                coloredEmojis.add(cp(c));
            }
        }

        char[] bmp = {0x00A9, 0x00AE, 0x203C, 0x2049, 0x2122, 0x2139, 0x2194, 0x2195, 0x2196, 0x2197, 0x2198, 0x2199,
                0x21A9, 0x21AA, 0x231A, 0x231B, 0x2328, 0x23CF, 0x23E9, 0x23EA, 0x23EB, 0x23EC, 0x23ED, 0x23EE, 0x23EF,
                0x23F0, 0x23F1, 0x23F2, 0x23F3, 0x23F8, 0x23F9, 0x23FA, 0x24C2, 0x25AA, 0x25AB, 0x25B6, 0x25C0, 0x25FB,
                0x25FC, 0x25FD, 0x25FE, 0x2600, 0x2601, 0x2602, 0x2603, 0x2604, 0x260E, 0x2611, 0x2614, 0x2615, 0x2618,
                0x261D, 0x2620, 0x2622, 0x2623, 0x2626, 0x262A, 0x262E, 0x262F, 0x2638, 0x2639, 0x263A, 0x2640, 0x2642,
                0x2648, 0x2649, 0x264A, 0x264B, 0x264C, 0x264D, 0x264E, 0x264F, 0x2650, 0x2651, 0x2652, 0x2653, 0x2660,
                0x2663, 0x2665, 0x2666, 0x2668, 0x267B, 0x267F, 0x2692, 0x2693, 0x2694, 0x2695, 0x2696, 0x2697, 0x2699,
                0x269B, 0x269C, 0x26A0, 0x26A1, 0x26AA, 0x26AB, 0x26B0, 0x26B1, 0x26BD, 0x26BE, 0x26C4, 0x26C5, 0x26C8,
                0x26CE, 0x26CF, 0x26D1, 0x26D3, 0x26D4, 0x26E9, 0x26EA, 0x26F0, 0x26F1, 0x26F2, 0x26F3, 0x26F4, 0x26F5,
                0x26F7, 0x26F8, 0x26F9, 0x26FA, 0x26FD, 0x2702, 0x2705, 0x2708, 0x2709, 0x270A, 0x270B, 0x270C, 0x270D,
                0x270F, 0x2712, 0x2714, 0x2716, 0x271D, 0x2721, 0x2728, 0x2733, 0x2734, 0x2744, 0x2747, 0x274C, 0x274E,
                0x2753, 0x2754, 0x2755, 0x2757, 0x2763, 0x2764, 0x2795, 0x2796, 0x2797, 0x27A1, 0x27B0, 0x27BF, 0x2934,
                0x2935, 0x2B05, 0x2B06, 0x2B07, 0x2B1B, 0x2B1C, 0x2B50, 0x2B55, 0x3030, 0x303D, 0x3297, 0x3299};
        // Key and value hold the same char, so the map both answers membership and returns the
        // one-char string.
        for (char c : bmp) {
            emojiCharsMap.put(c, String.valueOf(c));
        }
    }
}
