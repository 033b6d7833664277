/*
 * Draws a placeholder avatar into its bounds: a filled circle or rounded square in one colour,
 * then either the name's initials or, by avatar type, a bookmark or archive-box mark. setInfo
 * picks the colour from the id through colorIndex, which maps an id onto the seven slots shared by
 * the static colour tables. setInfo also builds a StaticLayout of the uppercased initials, which
 * draw later centres and, below 50dp, shrinks. Setters only change fields and invalidate, so a
 * change shows on the next draw.
 */
package org.welnovel.ui.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * The avatar shown while a photo is missing or loading: a coloured circle (or rounded square)
 * with the initials of the name; the colour follows the user's or chat's id. Avatar types draw a
 * mark instead of initials: 1 the own account (saved messages), 2 the archive.
 */
public class AvatarDrawable extends Drawable {

    public static final int AVATAR_TYPE_NORMAL = 0;
    public static final int AVATAR_TYPE_SAVED = 1;
    public static final int AVATAR_TYPE_ARCHIVED = 2;

    /**
     * All three tables hold seven entries and are indexed by colorIndex, so one slot gives
     * matching gradient start, gradient end and header colours. The end colour is also the flat
     * fill that setInfo stores for draw.
     */
    private static final int[] AVATAR_COLORS_FROM = {
            0xffff845e, 0xff9ad164, 0xffb38cf0, 0xff5caffa, 0xff5bcbe3, 0xfff88bb6, 0xfff9ae47
    };
    private static final int[] AVATAR_COLORS_TO = {
            0xffd45246, 0xff46ba43, 0xff8765e6, 0xff408acf, 0xff359ad4, 0xffd95574, 0xfff08c2f
    };
    /** Background of the profile header for each colour slot. */
    private static final int[] THEME_COLORS = {
            0xffd86f65, 0xff6fb760, 0xff8e7cd4, 0xff5a9bd5, 0xff4fa8c9, 0xffd97b9b, 0xffe89a4f
    };

    /**
     * Draws the initials. Its alpha, set through setAlpha, also scales the fill colour's alpha in
     * draw.
     */
    private final TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fill of the circle or square; its colour and alpha are reset at the start of every draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * White paint for the saved and archive marks. Each mark routine sets the fill or stroke style
     * it needs before drawing.
     */
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();
    /**
     * Holds the text the layout is built from. The long setInfo clears and refills it, and
     * setTextSize reads it again whenever it rebuilds the layout.
     */
    private final StringBuilder stringBuilder = new StringBuilder(5);

    private int color;
    /**
     * Once setColor has run, setInfo keeps that colour instead of taking the id's slot colour;
     * only clear drops it.
     */
    private boolean hasCustomColor;
    private StaticLayout textLayout;
    private float textWidth;
    private float textHeight;
    /**
     * Measures of the first layout line, taken in buildLayout. draw uses them to centre the text,
     * with textLeft removing any start offset of the line.
     */
    private float textLeft;
    private boolean smallSize;
    private boolean drawCircle = true;
    /**
     * Corner radius in pixels. A negative value makes draw use a circle whatever drawCircle says.
     */
    private int roundRadius = -1;
    private int avatarType;
    private int avatarMode;
    private int drawMode;
    private int style;
    private int selfType;
    /**
     * Turn of the archive mark from 0 to 1; drawArchive rotates by -45 degrees times this value.
     */
    private float archivedProgress;
    /**
     * Text size in pixels, kept so that a copy can apply the same size to its own paint.
     */
    private int textSize;
    private boolean isBroadcast;
    /**
     * The id last given to setInfo; clear sets it back to 0.
     */
    private long currentId;

    public AvatarDrawable() {
        namePaint.setColor(0xffffffff);
        textSize = AndroidUtilities.dp(18);
        namePaint.setTextSize(textSize);
        namePaint.setFakeBoldText(true);
        markPaint.setColor(0xffffffff);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeJoin(Paint.Join.ROUND);
        // Colour slot 0's fill, used until setInfo or setColor chooses another.
        color = AVATAR_COLORS_TO[0];
    }

    /** A copy of another avatar drawable's look. */
    public AvatarDrawable(AvatarDrawable other) {
        this();
        if (other != null) {
            color = other.color;
            hasCustomColor = other.hasCustomColor;
            smallSize = other.smallSize;
            drawCircle = other.drawCircle;
            roundRadius = other.roundRadius;
            avatarType = other.avatarType;
            avatarMode = other.avatarMode;
            drawMode = other.drawMode;
            style = other.style;
            selfType = other.selfType;
            currentId = other.currentId;
            // Applied while this copy's layout is still null, so setTextSize only updates the
            // paint. The source's layout and its measures are then taken over as they are, sharing
            // the same StaticLayout.
            setTextSize(other.textSize);
            textLayout = other.textLayout;
            textWidth = other.textWidth;
            textHeight = other.textHeight;
            textLeft = other.textLeft;
        }
    }

    public AvatarDrawable(TLRPC.User user) {
        this(user, false);
    }

    /** The avatar of a user; a profile avatar has larger initials. */
    public AvatarDrawable(TLRPC.User user, boolean profile) {
        this();
        if (profile) {
            // Profile avatars use 28dp initials instead of the default 18dp. The size is set
            // before setInfo so the layout is built at that size.
            setTextSize(AndroidUtilities.dp(28));
        }
        if (user != null) {
            setInfo(user);
        }
    }

    /** As {@link #AvatarDrawable(TLRPC.User, boolean)}, drawn with small initials when smallSize is set. */
    public AvatarDrawable(TLRPC.User user, boolean profile, boolean smallSize) {
        this(user, profile);
        // Small initials are skipped for a profile avatar, which keeps its 28dp text.
        if (smallSize && !profile) {
            setSmallSize(true);
        }
    }

    public AvatarDrawable(TLRPC.Chat chat) {
        this(chat, false);
    }

    public AvatarDrawable(TLRPC.Chat chat, boolean profile) {
        this();
        if (profile) {
            setTextSize(AndroidUtilities.dp(28));
        }
        if (chat != null) {
            setInfo(chat);
        }
    }

    // ---------------------------------------------------------------- colours

    private static int colorIndex(long id) {
        // A negative id is folded onto its magnitude, so -3 and 3 share slot 3.
        if (id < 0) {
            id = -id;
        }
        // Ids 0 to 6 map to themselves. Larger ones wrap by the table length of seven, so 12 gives
        // slot 5 and 14 gives slot 0.
        if (id >= 0 && id < 7) {
            return (int) id;
        }
        return (int) (id % AVATAR_COLORS_TO.length);
    }

    public static int getColorIndex(long id) {
        return colorIndex(id);
    }

    /** The avatar colour of an id. */
    public static int getColor(int id) {
        // The int id is widened to long before the slot lookup, so the int and long forms of one
        // id agree.
        return AVATAR_COLORS_TO[colorIndex(id)];
    }

    public static int getColorForId(int id) {
        return getColor(id);
    }

    public static int getColorForId(long id) {
        return AVATAR_COLORS_TO[colorIndex(id)];
    }

    /** The profile header colour of an id's colour slot. */
    public static int getThemeColor(int id) {
        return THEME_COLORS[colorIndex(id)];
    }

    /** Start and end of the gradient an id's avatar is drawn with. */
    public static int getAvatarColorFrom(long id) {
        return AVATAR_COLORS_FROM[colorIndex(id)];
    }

    public static int getAvatarColorTo(long id) {
        // Same slot and table as getColorForId, so this gradient end equals the flat fill colour
        // setInfo picks.
        return AVATAR_COLORS_TO[colorIndex(id)];
    }

    public static int getAvatarColorFrom(int id) {
        return getAvatarColorFrom((long) id);
    }

    public static int getAvatarColorTo(int id) {
        return getAvatarColorTo((long) id);
    }

    /** The action bar background of a profile: its header colour. */
    public static Drawable createBackDrawable(int id) {
        // A solid colour from THEME_COLORS rather than from the avatar fill table, so a header and
        // its avatar use different shades of one slot.
        return new ColorDrawable(getThemeColor(id));
    }

    // ---------------------------------------------------------------- look

    public void setColor(int value) {
        color = value;
        // Marks the colour as chosen by the caller, so later setInfo calls leave it.
        hasCustomColor = true;
        invalidateSelf();
    }

    public int getColor() {
        return color;
    }

    public void setTextSize(int size) {
        textSize = size;
        namePaint.setTextSize(size);
        // Only an existing layout is rebuilt. With no text yet, the new size is used when setInfo
        // next builds one.
        if (textLayout != null) {
            buildLayout();
        }
        invalidateSelf();
    }

    public void setSmallSize(boolean value) {
        smallSize = value;
        // Uses 14dp for small avatars and 18dp otherwise; this replaces any 28dp profile size set
        // before.
        setTextSize(AndroidUtilities.dp(value ? 14 : 18));
    }

    public void setCircle(boolean value) {
        drawCircle = value;
        invalidateSelf();
    }

    /** Draws a rounded square instead of a circle. */
    public void setSquareStyle(boolean value) {
        drawCircle = !value;
        // A default 8dp radius is filled in only when no radius was set, so an earlier
        // setRoundRadius survives.
        if (value && roundRadius < 0) {
            roundRadius = AndroidUtilities.dp(8);
        }
        invalidateSelf();
    }

    /** Corner radius in pixels of the rounded square; a circle is drawn while none is set. */
    public void setRoundRadius(int radius) {
        roundRadius = radius;
        // Switching drawCircle off makes draw use this radius, unless the radius is negative, in
        // which case a circle is still drawn.
        drawCircle = false;
        invalidateSelf();
    }

    public void setRadius(int radius) {
        setRoundRadius(radius);
    }

    public void setCornerRadius(int radius) {
        setRoundRadius(radius);
    }

    public void setAvatarType(int value) {
        avatarType = value;
        // Archive and saved types take their fill from the theme, overwriting any id or custom
        // colour. The normal type leaves the colour unchanged.
        if (avatarType == AVATAR_TYPE_ARCHIVED) {
            color = Theme2.getColor("avatar_backgroundArchived");
        } else if (avatarType == AVATAR_TYPE_SAVED) {
            color = Theme2.getColor("avatar_backgroundSaved");
        }
        invalidateSelf();
    }

    public int getAvatarType() {
        return avatarType;
    }

    /** Same as the avatar type: 0 a name, 1 the own account, 2 the archive. */
    public void setType(int value) {
        setAvatarType(value);
    }

    /** 1 marks the own account (saved messages), 0 a plain avatar. */
    public void setSelfType(int value) {
        selfType = value;
        // Any value other than 1 resets the type to normal, which keeps the current colour.
        setAvatarType(value == 1 ? AVATAR_TYPE_SAVED : AVATAR_TYPE_NORMAL);
    }

    /** 0 a round avatar, 1 a rounded square. */
    public void setStyle(int value) {
        style = value;
        // Style 1 gives a rounded square, with an 8dp radius when none was set; every other value
        // draws a circle.
        setSquareStyle(value == 1);
        if (value != 1) {
            drawCircle = true;
        }
    }

    /** 0 the name's initials, 1 a special avatar (the mark of its type without initials). */
    public void setDrawMode(int value) {
        // Only mode 0 draws the initials. Any other mode leaves just the background, unless the
        // avatar type asks for a mark.
        drawMode = value;
        invalidateSelf();
    }

    /** 0 the avatar as set, 2 the archive mark. */
    public void setAvatarMode(int value) {
        avatarMode = value;
        // Only mode 2 changes the type. Other modes keep the current type, including an archived
        // one set before.
        if (value == 2) {
            setAvatarType(AVATAR_TYPE_ARCHIVED);
        }
        invalidateSelf();
    }

    public int getAvatarMode() {
        return avatarMode;
    }

    /** How far the archive mark has turned (0..1) while the archive entry is pinned or unpinned. */
    public void setArchivedProgress(float progress) {
        archivedProgress = progress;
        invalidateSelf();
    }

    /** Clears the name and the type, back to a plain avatar of colour slot 0. */
    public void clear() {
        // Shape, round radius and text size are kept. The layout goes, so only the background is
        // drawn until setInfo runs again.
        textLayout = null;
        avatarType = AVATAR_TYPE_NORMAL;
        avatarMode = 0;
        drawMode = 0;
        selfType = 0;
        currentId = 0;
        isBroadcast = false;
        hasCustomColor = false;
        color = AVATAR_COLORS_TO[0];
        invalidateSelf();
    }

    // ---------------------------------------------------------------- names

    public void setInfo(TLRPC.User user) {
        if (user == null) {
            return;
        }
        // Each name falls back to the second field when the first is null.
        String first = user.first_name != null ? user.first_name : user.firstName;
        String last = user.last_name != null ? user.last_name : user.lastName;
        // Users never count as broadcasts and never pass custom text, so their initials come from
        // the names.
        setInfo((long) user.id, first, last, false, null);
    }

    /** The avatar of a user as seen in a chat or an account: only the user decides the look. */
    public void setInfo(TLRPC.User user, int chatOrAccount) {
        setInfo(user);
    }

    public void setInfo(TLRPC.User user, long chatOrAccount) {
        setInfo(user);
    }

    public void setInfo(TLRPC.Chat chat) {
        if (chat == null) {
            return;
        }
        // A chat has only a title, so its initials come from the title's first character and, when
        // the title has more than one word, the first character of its last word.
        setInfo((long) chat.id, chat.title, null, chat.broadcast, null);
    }

    /** Marks the avatar as a channel's (broadcast) one or not, keeping its name and colour. */
    public void setInfo(boolean isBroadcast) {
        // Only the flag changes; the layout and colour stay, and draw does not read this flag.
        this.isBroadcast = isBroadcast;
        invalidateSelf();
    }

    public void setUser(TLRPC.User user) {
        setInfo(user);
    }

    public void setUserInfo(TLRPC.User user) {
        setInfo(user);
    }

    public void setChat(TLRPC.Chat chat) {
        setInfo(chat);
    }

    public void setChatInfo(TLRPC.Chat chat) {
        setInfo(chat);
    }

    public void setInfo(int id, String firstName, String lastName, boolean isBroadcast) {
        setInfo((long) id, firstName, lastName, isBroadcast, null);
    }

    public void setInfo(long id, String firstName, String lastName, boolean isBroadcast) {
        setInfo(id, firstName, lastName, isBroadcast, null);
    }

    public void setInfo(int id, String firstName, String lastName, boolean isBroadcast, String custom) {
        setInfo((long) id, firstName, lastName, isBroadcast, custom);
    }

    /**
     * The avatar of an id with a name: the colour follows the id, the text is the initials of the
     * first and last name, or the given custom text.
     */
    public void setInfo(long id, String firstName, String lastName, boolean isBroadcast, String custom) {
        currentId = id;
        this.isBroadcast = isBroadcast;
        // A colour set by setColor is kept; otherwise the id chooses the slot.
        if (!hasCustomColor) {
            color = getColorForId(id);
        }
        // Resets any archive or saved type so that draw shows the initials.
        avatarType = AVATAR_TYPE_NORMAL;
        stringBuilder.setLength(0);
        // Custom text replaces the initials entirely and is shown as given, apart from
        // uppercasing.
        if (custom != null) {
            stringBuilder.append(custom);
        } else {
            appendInitials(firstName, lastName);
        }
        buildLayout();
        invalidateSelf();
    }

    /**
     * Appends at most two code points, so emoji and other surrogate pairs stay whole. First "Anna"
     * with last "van Berg" gives "A" then "B", the start of the last name's last word. First "John
     * Smith" with no last name gives "J" then "S". A single word gives one letter, and blank names
     * give nothing.
     */
    private void appendInitials(String firstName, String lastName) {
        if (firstName != null && firstName.trim().length() > 0) {
            stringBuilder.appendCodePoint(firstName.trim().codePointAt(0));
        }
        if (lastName != null && lastName.trim().length() > 0) {
            String last = lastName.trim();
            int lastch = last.lastIndexOf(' ');
            if (lastch >= 0 && lastch + 1 < last.length()) {
                last = last.substring(lastch + 1);
            }
            stringBuilder.appendCodePoint(last.codePointAt(0));
        } else if (firstName != null && firstName.trim().length() > 0) {
            String first = firstName.trim();
            // Walks backwards to the start of the last word. The loop stops at index 1, so a name
            // with no inner space adds nothing more.
            for (int a = first.length() - 1; a > 0; a--) {
                if (first.charAt(a - 1) == ' ' && first.charAt(a) != ' ') {
                    stringBuilder.appendCodePoint(first.codePointAt(a));
                    break;
                }
            }
        }
    }

    private void buildLayout() {
        if (stringBuilder.length() > 0) {
            // Uppercased here, so getText and draw show "js" as "JS".
            String text = stringBuilder.toString().toUpperCase();
            try {
                // A single layout 100dp wide; only its first line is measured and centred by draw.
                textLayout = new StaticLayout(text, namePaint, AndroidUtilities.dp(100), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                if (textLayout.getLineCount() > 0) {
                    textLeft = textLayout.getLineLeft(0);
                    textWidth = textLayout.getLineWidth(0);
                    textHeight = textLayout.getLineBottom(0);
                }
            } catch (Exception e) {
                textLayout = null;
            }
        } else {
            textLayout = null;
        }
    }

    /** The initials this drawable shows, or an empty string. */
    public String getText() {
        return textLayout == null ? "" : textLayout.getText().toString();
    }

    // ---------------------------------------------------------------- drawing

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Empty bounds draw nothing.
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        // The avatar is a square of the shorter side, anchored at the top-left of the bounds.
        int size = Math.min(bounds.width(), bounds.height());
        paint.setColor(color);
        // Scales the colour's own alpha by the alpha given to setAlpha. An opaque colour with
        // setAlpha(128) draws at 255 * 128 / 255 = 128.
        paint.setAlpha(Color.alpha(color) * namePaint.getAlpha() / 255);
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        rect.set(0, 0, size, size);
        // A circle is drawn whenever drawCircle is set or no radius exists.
        if (drawCircle || roundRadius < 0) {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        } else {
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
        }
        // Type marks take precedence over the initials, and drawMode only matters for the normal
        // type.
        if (avatarType == AVATAR_TYPE_ARCHIVED) {
            drawArchive(canvas, size);
        } else if (avatarType == AVATAR_TYPE_SAVED) {
            drawBookmark(canvas, size);
        } else if (drawMode == 0 && textLayout != null) {
            // Text is sized for a 50dp avatar and is only ever shrunk, never grown: a 25dp avatar
            // draws it at half size. Centring uses the scaled measures. For example, at size 200px
            // with a 40px wide, 24px tall line, textLeft 0 and scale of at least 1, the text
            // starts at (80, 88).
            float scale = size / (float) AndroidUtilities.dp(50);
            canvas.translate((size - textWidth * Math.min(1f, scale)) / 2 - textLeft * Math.min(1f, scale), (size - textHeight * Math.min(1f, scale)) / 2);
            if (scale < 1f) {
                canvas.scale(scale, scale);
            }
            textLayout.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * A filled bookmark 28% wide and 38% tall, centred in the avatar, with a V notch whose point
     * sits at 75% of its height.
     */
    private void drawBookmark(Canvas canvas, int size) {
        // The fill style is set here because drawArchive leaves markPaint in stroke style.
        markPaint.setStyle(Paint.Style.FILL);
        float w = size * 0.28f;
        float h = size * 0.38f;
        float l = (size - w) / 2f;
        float t = (size - h) / 2f;
        path.reset();
        path.moveTo(l, t);
        path.lineTo(l + w, t);
        path.lineTo(l + w, t + h);
        path.lineTo(l + w / 2f, t + h * 0.75f);
        path.lineTo(l, t + h);
        path.close();
        canvas.drawPath(path, markPaint);
    }

    /**
     * An outlined box with lid and handle, with a stroke width of 5% of the size. The lid is 42%
     * wide and starts 32% down; the box below it is 36% wide and 30% tall. The whole mark turns
     * about the centre by -45 degrees at full archivedProgress.
     */
    private void drawArchive(Canvas canvas, int size) {
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(size * 0.05f);
        float w = size * 0.42f;
        float l = (size - w) / 2f;
        float t = size * 0.32f;
        // The rotation is kept inside its own save, so it cannot affect anything drawn after the
        // mark.
        canvas.save();
        canvas.rotate(-45f * archivedProgress, size / 2f, size / 2f);
        canvas.drawRect(l, t, l + w, t + size * 0.1f, markPaint);
        canvas.drawRect(l + size * 0.03f, t + size * 0.1f, l + w - size * 0.03f, t + size * 0.4f, markPaint);
        canvas.drawLine(size / 2f - size * 0.06f, t + size * 0.2f, size / 2f + size * 0.06f, t + size * 0.2f, markPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // draw overwrites paint's alpha, so the value namePaint keeps is what dims the fill as
        // well as the text.
        paint.setAlpha(alpha);
        namePaint.setAlpha(alpha);
        markPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as transparent because the corners outside the circle or rounded square are not
        // painted.
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // No intrinsic size: the avatar fills the bounds it is given, drawing a square of the
        // shorter side.
        return 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return 0;
    }
}
