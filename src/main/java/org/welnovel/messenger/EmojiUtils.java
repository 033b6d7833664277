package org.welnovel.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import java.io.InputStream;

/**
 * Emoji in text: the system font draws them; replaceEmoji sizes every emoji of a text to the line's emoji size,
 * and the big-emoji and flag drawables draw an emoji on their own.
 */
public class EmojiUtils {

    /** Where the picture of a big emoji lives among the app's assets. */
    public static class ImageLocation {
        public final String emoji;
        public final String path;

        public ImageLocation(String emoji, String path) {
            this.emoji = emoji;
            this.path = path;
        }
    }

    /** A drawable that draws one emoji to fill its bounds. */
    public static class EmojiDrawable extends Drawable {
        private final String emoji;
        private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        public EmojiDrawable(CharSequence emoji, int size) {
            this.emoji = emoji != null ? emoji.toString() : "";
            this.size = size;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float textSize = Math.min(b.width(), b.height()) * 0.85f;
            if (textSize <= 0) {
                textSize = size;
            }
            paint.setTextSize(textSize);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float y = b.exactCenterY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(emoji, b.exactCenterX(), y, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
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
            return PixelFormat.TRANSLUCENT;
        }
    }

    private static SharedPreferences preferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("emoji", Context.MODE_PRIVATE);
    }

    /** Emoji are drawn in text unless the user turned them off. */
    public static boolean isEmojiEnabled() {
        try {
            return preferences().getBoolean("emoji_enabled", true);
        } catch (Exception e) {
            return true;
        }
    }

    /** The user keeps a list of favourite emoji. */
    public static boolean hasCollectedEmoji() {
        try {
            return !TextUtils.isEmpty(preferences().getString("collected", null));
        } catch (Exception e) {
            return false;
        }
    }

    /** The last line of a text ends at the right (right-to-left text). */
    public static boolean isLayoutLastLineGravityRight() {
        return LocaleController.isRTL;
    }

    private static boolean isEmojiCodePoint(int cp) {
        return cp >= 0x1F000 && cp <= 0x1FAFF || cp >= 0x2600 && cp <= 0x27BF || cp >= 0x2B00 && cp <= 0x2BFF
                || cp < 0x10000 && EmojiData.emojiCharsMap.containsKey((char) cp);
    }

    private static boolean isJoiner(int cp) {
        return cp == 0x200D || cp >= 0xFE00 && cp <= 0xFE0F || cp >= 0x1F3FB && cp <= 0x1F3FF || cp == 0x20E3
                || cp >= 0xE0020 && cp <= 0xE007F;
    }

    /** The end of the emoji sequence that starts at start (joiners, tones and flag pairs included), or start. */
    private static int emojiEnd(CharSequence text, int start) {
        int length = text.length();
        int cp = Character.codePointAt(text, start);
        if (!isEmojiCodePoint(cp)) {
            return start;
        }
        int end = start + Character.charCount(cp);
        if (cp >= 0x1F1E6 && cp <= 0x1F1FF && end < length) {
            int next = Character.codePointAt(text, end);
            if (next >= 0x1F1E6 && next <= 0x1F1FF) {
                return end + Character.charCount(next);
            }
        }
        while (end < length) {
            int next = Character.codePointAt(text, end);
            if (isJoiner(next)) {
                end += Character.charCount(next);
                if (next == 0x200D && end < length) {
                    int joined = Character.codePointAt(text, end);
                    end += Character.charCount(joined);
                }
            } else {
                break;
            }
        }
        return end;
    }

    /** The first emoji of the text, or null. */
    public static String extractEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (int i = 0; i < text.length(); ) {
            int end = emojiEnd(text, i);
            if (end > i) {
                return text.substring(i, end);
            }
            i += Character.charCount(Character.codePointAt(text, i));
        }
        return null;
    }

    /** The text when it is one emoji, else its first emoji (null when it has none). */
    public static CharSequence parseEmoji(String text) {
        return extractEmoji(text != null ? text.trim() : null);
    }

    /** The asset picture of a big emoji ("emoji/<code points>.png"), or null when the app has none for it. */
    public static ImageLocation getEmojiImageLocation(String emoji) {
        if (TextUtils.isEmpty(emoji)) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < emoji.length(); ) {
            int cp = Character.codePointAt(emoji, i);
            i += Character.charCount(cp);
            if (cp >= 0xFE00 && cp <= 0xFE0F) {
                continue;
            }
            if (name.length() > 0) {
                name.append('_');
            }
            name.append(Integer.toHexString(cp));
        }
        String path = "emoji/" + name + ".png";
        try (InputStream ignored = ApplicationLoader.applicationContext.getAssets().open(path)) {
            return new ImageLocation(emoji, path);
        } catch (Exception e) {
            return null;
        }
    }

    /** A drawable of the emoji at the size of a big emoji message, or null for no emoji. */
    public static Drawable getBigEmojiDrawable(CharSequence emoji) {
        if (TextUtils.isEmpty(emoji)) {
            return null;
        }
        EmojiDrawable drawable = new EmojiDrawable(emoji, AndroidUtilities.dp(100));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /** A drawable of a flag emoji, or null. */
    public static Drawable getFlagDrawable(String flagEmoji) {
        if (TextUtils.isEmpty(flagEmoji)) {
            return null;
        }
        EmojiDrawable drawable = new EmojiDrawable(flagEmoji, AndroidUtilities.dp(20));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /** Sizes the emoji of spannable to size px in place. */
    public static Spannable applyEmoji(Spannable spannable, Paint.FontMetricsInt fontMetrics, int size, boolean createNew) {
        if (spannable == null || size <= 0 || !isEmojiEnabled()) {
            return spannable;
        }
        for (int i = 0; i < spannable.length(); ) {
            int end = emojiEnd(spannable, i);
            if (end > i) {
                spannable.setSpan(new AbsoluteSizeSpan(size), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = end;
            } else {
                i += Character.charCount(Character.codePointAt(spannable, i));
            }
        }
        return spannable;
    }

    /**
     * The text with its emoji sized to size px (a copy when createNew or when the text is not spannable);
     * text without emoji comes back as it is.
     */
    public static CharSequence replaceEmoji(CharSequence cs, Paint.FontMetricsInt fontMetrics, int size, boolean createNew) {
        if (cs == null || cs.length() == 0 || extractEmoji(cs.toString()) == null) {
            return cs;
        }
        Spannable s;
        if (!createNew && cs instanceof Spannable) {
            s = (Spannable) cs;
        } else {
            s = new SpannableStringBuilder(cs);
        }
        return applyEmoji(s, fontMetrics, size, createNew);
    }
}
