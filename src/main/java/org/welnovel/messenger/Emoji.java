/*
 * Keeps per-account emoji state in static arrays indexed by account, backed by one
 * SharedPreferences file per account, and builds text drawables for single emoji. Each list and
 * colour method acts on UserConfig.selectedAccount as read at the moment of the call.
 * loadRecentEmoji fills the in-memory list and colour map from preferences once per account.
 * addRecentEmoji and edits to emojiColor change memory only, so saveRecentEmoji or saveEmojiColors
 * must run afterwards to persist them.
 */
package org.welnovel.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Emoji of the emoji panel: the big drawable of an emoji, the skin tone (colour) chosen for each
 * colourable emoji and the recently used emoji, per account, kept in the account's preferences.
 */
public class Emoji {

    /**
     * Upper bound of the recent list; addRecentEmoji trims the tail past it.
     */
    private static final int MAX_RECENT = 48;
    private static final char ZWJ = '\u200D';
    private static final char VARIATION_SELECTOR = '\uFE0F';

    /**
     * Skin tone chosen per emoji, keyed by the emoji code, one map per account; loadRecentEmoji
     * fills it and saveEmojiColors writes it.
     */
    @SuppressWarnings("unchecked")
    public static final HashMap<String, String>[] emojiColor = new HashMap[UserConfig.MAX_ACCOUNT_COUNT];
    /**
     * Recently used emoji per account, most recent first.
     */
    @SuppressWarnings("unchecked")
    public static final ArrayList<String>[] recentEmoji = new ArrayList[UserConfig.MAX_ACCOUNT_COUNT];
    /**
     * Set once an account's preferences have been read, so later loads keep in-memory changes
     * instead of overwriting them.
     */
    private static final boolean[] loaded = new boolean[UserConfig.MAX_ACCOUNT_COUNT];

    static {
        // Every slot gets an empty collection here, so any account index can be used without a
        // null check.
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            emojiColor[a] = new HashMap<>();
            recentEmoji[a] = new ArrayList<>();
        }
    }

    /**
     * Each account reads its own file, e.g. account 2 uses the preferences named "emoji2".
     */
    private static SharedPreferences preferences(int account) {
        return ApplicationLoader.applicationContext.getSharedPreferences("emoji" + account, Context.MODE_PRIVATE);
    }

    /**
     * Puts a skin tone modifier into an emoji: after its first character, before the joiner of a
     * combined emoji (such as a person with an object), so the tone applies to the person.
     */
    public static String addColorToCode(String code, String color) {
        // An empty code or colour returns the code unchanged, so null stays null.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(color)) {
            return code;
        }
        // Only the first joiner counts: the tone goes between the part before it and everything
        // from it on, e.g. A ZWJ B with tone T becomes A T ZWJ B; without a joiner the tone is
        // appended at the end.
        int joiner = code.indexOf(ZWJ);
        String base = joiner >= 0 ? code.substring(0, joiner) : code;
        String rest = joiner >= 0 ? code.substring(joiner) : "";
        // A trailing variation selector is dropped before the tone, so A VS with tone T yields A T
        // rather than A VS T.
        if (base.length() > 0 && base.charAt(base.length() - 1) == VARIATION_SELECTOR) {
            base = base.substring(0, base.length() - 1);
        }
        return base + color + rest;
    }

    /** Drops doubled variation selectors and blanks around the emoji. */
    public static String fixEmoji(String emoji) {
        if (emoji == null) {
            return null;
        }
        String fixed = emoji.trim();
        String doubled = "" + VARIATION_SELECTOR + VARIATION_SELECTOR;
        // String.replace handles pairs left to right without overlap, so three selectors in a row
        // become two on the first pass; the loop repeats until one is left.
        while (fixed.contains(doubled)) {
            fixed = fixed.replace(doubled, String.valueOf(VARIATION_SELECTOR));
        }
        return fixed;
    }

    /** A drawable that draws the emoji as large as its bounds allow. */
    public static Drawable getEmojiBigDrawable(String code) {
        // Null for a null or empty code, so callers must check the result.
        return TextUtils.isEmpty(code) ? null : new EmojiDrawable(code);
    }

    // ---------------------------------------------------------------- recent emoji and colours

    public static void addRecentEmoji(String code) {
        int account = UserConfig.selectedAccount;
        // Loading first keeps the stored list; otherwise a later saveRecentEmoji would write only
        // what was added since start-up.
        loadRecentEmoji();
        ArrayList<String> recent = recentEmoji[account];
        // Removing before inserting at index 0 moves an existing code to the front instead of
        // duplicating it; e.g. with 48 entries and a new code the list reaches 49 and the loop
        // drops the oldest.
        recent.remove(code);
        recent.add(0, code);
        while (recent.size() > MAX_RECENT) {
            recent.remove(recent.size() - 1);
        }
    }

    public static void saveRecentEmoji() {
        int account = UserConfig.selectedAccount;
        // Codes are joined by newlines; loadRecentEmoji splits on the same character and skips
        // empty parts.
        preferences(account).edit().putString("recent", TextUtils.join("\n", recentEmoji[account])).apply();
    }

    public static void saveEmojiColors() {
        int account = UserConfig.selectedAccount;
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : emojiColor[account].entrySet()) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            // One line per entry as code, tab, colour; the map's iteration order sets the line
            // order, which loading does not rely on.
            builder.append(entry.getKey()).append('\t').append(entry.getValue());
        }
        preferences(account).edit().putString("colors", builder.toString()).apply();
    }

    /** Reads the recent emoji and the chosen colours of the selected account (once). */
    public static void loadRecentEmoji() {
        int account = UserConfig.selectedAccount;
        // Once true, later calls return at once, so in-memory state stays authoritative from then
        // on.
        if (loaded[account]) {
            return;
        }
        loaded[account] = true;
        SharedPreferences preferences = preferences(account);
        recentEmoji[account].clear();
        String recent = preferences.getString("recent", "");
        if (!TextUtils.isEmpty(recent)) {
            for (String code : recent.split("\n")) {
                if (code.length() > 0) {
                    recentEmoji[account].add(code);
                }
            }
        }
        emojiColor[account].clear();
        String colors = preferences.getString("colors", "");
        if (!TextUtils.isEmpty(colors)) {
            for (String line : colors.split("\n")) {
                // Only the first tab splits a line; a line without a tab, or starting with one, is
                // skipped.
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    emojiColor[account].put(line.substring(0, tab), line.substring(tab + 1));
                }
            }
        }
    }

    /** Draws one emoji with the system's emoji font, centred and scaled to the bounds. */
    private static class EmojiDrawable extends Drawable {
        private final String code;
        private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Rect textBounds = new Rect();

        EmojiDrawable(String code) {
            this.code = code;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The smaller side sets the size so the glyph fits a non-square box; empty bounds draw
            // nothing.
            int size = Math.min(bounds.width(), bounds.height());
            if (size <= 0) {
                return;
            }
            // Text at 80% of that side leaves a margin, e.g. bounds of 100 by 60 give size 60 and
            // text size 48.
            paint.setTextSize(size * 0.8f);
            paint.getTextBounds(code, 0, code.length(), textBounds);
            // Text bounds are measured from the baseline, so subtracting their centre puts the
            // glyph's centre on the bounds' centre.
            float y = bounds.exactCenterY() - textBounds.exactCenterY();
            canvas.drawText(code, bounds.exactCenterX(), y, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the glyph leaves the rest of the bounds uncovered.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            // Reported to views that size the drawable from its intrinsic size; draw itself scales
            // to whatever bounds are set.
            return AndroidUtilities.dp(32);
        }

        @Override
        public int getIntrinsicHeight() {
            return AndroidUtilities.dp(32);
        }
    }
}
