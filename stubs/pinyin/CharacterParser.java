/*
 * Stand-in for the pinyin helper the bank list uses to index bank names by their first letter
 * (a small library no registry serves). It spells Chinese characters in Latin letters with the
 * platform's ICU transliterator where the platform has one; other text is returned as it is.
 */
package pinyin;

import android.icu.text.Transliterator;

public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    private Transliterator transliterator;
    private boolean tried;

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** The Latin spelling of [text]: "中国银行" gives "zhongguoyinhang"; "Bank" stays "Bank". */
    public synchronized String getSelling(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (!tried) {
            tried = true;
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Throwable e) {
                transliterator = null;
            }
        }
        String spelled = transliterator != null ? transliterator.transliterate(text) : text;
        return spelled.replace(" ", "");
    }
}
