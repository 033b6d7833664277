/*
 * Recolours everything one colour key controls: its paints, drawables, a view, or chosen fields of
 * a list's rows. setColor(int) colours the paints and drawables directly. It then either styles
 * the single view through applyToView, or, when classes are given, walks the view group's children
 * through applyToChild. applyToChild reads the named fields by reflection via readField and passes
 * the views it finds back to applyToView. The delegate is told last, and all targets are fixed at
 * construction.
 */
package org.welnovel.ui.ActionBar;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Says which part of a screen (a view, a field of the cells of a list, a paint, drawables) takes the colour of
 * which key, so that setColor can repaint it when the theme changes. A screen lists these in
 * getThemeDescriptions.
 */
public class ThemeDescription {

    /**
     * Bits of changeFlags, combined with |; the aliases below share a bit with another name, so
     * code cannot tell them apart.
     */
    public static final int FLAG_BACKGROUND = 0x00000001;
    public static final int FLAG_LINKCOLOR = 0x00000002;
    public static final int FLAG_TEXTCOLOR = 0x00000004;
    public static final int FLAG_IMAGECOLOR = 0x00000008;
    public static final int FLAG_CELLBACKGROUNDCOLOR = 0x00000010;
    public static final int FLAG_BACKGROUNDFILTER = 0x00000020;
    public static final int FLAG_BACKGROUND_FILTER = FLAG_BACKGROUNDFILTER;
    public static final int FLAG_AB_ITEMSCOLOR = 0x00000040;
    public static final int FLAG_AB_TITLECOLOR = 0x00000080;
    public static final int FLAG_AB_SELECTORCOLOR = 0x00000100;
    public static final int FLAG_AB_AM_ITEMSCOLOR = 0x00000200;
    public static final int FLAG_AB_SUBTITLECOLOR = 0x00000400;
    public static final int FLAG_PROGRESSBAR = 0x00000800;
    public static final int FLAG_SELECTOR = 0x00001000;
    public static final int FLAG_CHECKBOX = 0x00002000;
    public static final int FLAG_CHECKBOXCHECK = 0x00004000;
    public static final int FLAG_LISTGLOWCOLOR = 0x00008000;
    public static final int FLAG_DRAWABLESELECTEDSTATE = 0x00010000;
    public static final int FLAG_USEBACKGROUNDDRAWABLE = 0x00020000;
    public static final int FLAG_CHECKTAG = 0x00040000;
    public static final int FLAG_SECTIONS = 0x00080000;
    public static final int FLAG_AB_AM_BACKGROUND = 0x00100000;
    public static final int FLAG_AB_AM_TOPBACKGROUND = 0x00200000;
    public static final int FLAG_AB_AM_SELECTORCOLOR = 0x00400000;
    public static final int FLAG_HINTTEXTCOLOR = 0x00800000;
    public static final int FLAG_CURSORCOLOR = 0x01000000;
    public static final int FLAG_FASTSCROLL = 0x02000000;
    public static final int FLAG_AB_SEARCHPLACEHOLDER = 0x04000000;
    public static final int FLAG_AB_SEARCH = 0x08000000;
    public static final int FLAG_SELECTORWHITE = 0x10000000;
    public static final int FLAG_SERVICEBACKGROUND = 0x20000000;
    public static final int FLAG_AB_SUBMENUITEM = 0x40000000;
    /**
     * This bit is the int sign bit, so the constant is negative; tests of the form (flags & bit)
     * != 0 still work for it.
     */
    public static final int FLAG_AB_SUBMENUBACKGROUND = 0x80000000;
    public static final int FLAG_TITLETEXTCOLOR = FLAG_AB_TITLECOLOR;
    public static final int FLAG_CARDBACKGROUND = FLAG_BACKGROUND;
    public static final int FLAG_INPUT_BACKGROUND = FLAG_BACKGROUNDFILTER;

    /** Told the new colour when a description with it is set (for what a flag cannot reach). */
    public interface ThemeDescriptionDelegate {
        void didSetColor(String key, int color);
    }

    private final View viewToInvalidate;
    private final int changeFlags;
    /**
     * When non-null, the view is taken as a list: only its children of these classes are coloured,
     * never the view itself.
     */
    private final Class[] listClasses;
    /**
     * Null means the matching rows themselves take the colour; otherwise only these fields of each
     * row do.
     */
    private final String[] listClassesFieldName;
    private final Paint[] paintToUpdate;
    private final Drawable[] drawablesToUpdate;
    private final ThemeDescriptionDelegate delegate;
    private final String currentKey;

    /**
     * The trailing argument is ignored and no field names are kept.
     */
    public ThemeDescription(View view, int flags, Class[] classes, Paint[] paint, Drawable[] drawables, ThemeDescriptionDelegate themeDescriptionDelegate, String key, Object unused) {
        this(view, flags, classes, null, paint, drawables, themeDescriptionDelegate, key);
    }

    public ThemeDescription(View view, int flags, Class[] classes, Paint paint, Drawable[] drawables, ThemeDescriptionDelegate themeDescriptionDelegate, String key) {
        // A single paint is wrapped in a one-element array; a null paint leaves the array null.
        this(view, flags, classes, null, paint != null ? new Paint[]{paint} : null, drawables, themeDescriptionDelegate, key);
    }

    public ThemeDescription(View view, int flags, Class[] classes, String[] classesFields, Paint[] paint, Drawable[] drawables, ThemeDescriptionDelegate themeDescriptionDelegate, String key) {
        viewToInvalidate = view;
        changeFlags = flags;
        listClasses = classes;
        listClassesFieldName = classesFields;
        paintToUpdate = paint;
        drawablesToUpdate = drawables;
        delegate = themeDescriptionDelegate;
        currentKey = key;
    }

    public String getCurrentKey() {
        return currentKey;
    }

    /**
     * Reads the theme's colour for the key now, not the last value passed to setColor(int).
     */
    public int getSetColor() {
        return Theme2.getColor(currentKey);
    }

    /** Paints what the description names in the key's current colour. */
    public void setColor() {
        setColor(Theme2.getColor(currentKey));
    }

    /**
     * Paints and drawables are coloured first and the delegate last, so didSetColor runs after
     * every target has the new colour.
     */
    public void setColor(int color) {
        if (paintToUpdate != null) {
            for (Paint paint : paintToUpdate) {
                if (paint != null) {
                    paint.setColor(color);
                }
            }
        }
        if (drawablesToUpdate != null) {
            for (Drawable drawable : drawablesToUpdate) {
                Theme2.setDrawableColor(drawable, color);
            }
        }
        if (viewToInvalidate != null) {
            if (listClasses == null) {
                applyToView(viewToInvalidate, color);
            } else if (viewToInvalidate instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) viewToInvalidate;
                // Only direct children currently in the group are visited.
                for (int a = 0; a < group.getChildCount(); a++) {
                    applyToChild(group.getChildAt(a), color);
                }
            }
            viewToInvalidate.invalidate();
        }
        if (delegate != null) {
            delegate.didSetColor(currentKey, color);
        }
    }

    private void applyToView(View view, int color) {
        // The first matching branch wins, so at most one property changes per call; e.g.
        // FLAG_BACKGROUND on a TextView sets the background and not the text colour. An ActionBar
        // flag on a view that is no ActionBar falls through to the later branches. When nothing
        // earlier matches, a TextView gets its text colour, even with no flags at all.
        if ((changeFlags & FLAG_AB_ITEMSCOLOR) != 0 && view instanceof ActionBar) {
            ((ActionBar) view).setItemsColor(color, false);
        } else if ((changeFlags & FLAG_AB_AM_ITEMSCOLOR) != 0 && view instanceof ActionBar) {
            ((ActionBar) view).setItemsColor(color, true);
        } else if ((changeFlags & FLAG_AB_TITLECOLOR) != 0 && view instanceof ActionBar) {
            ((ActionBar) view).setTitleColor(color);
        } else if ((changeFlags & FLAG_AB_SUBTITLECOLOR) != 0 && view instanceof ActionBar) {
            ((ActionBar) view).setSubtitleColor(color);
        } else if ((changeFlags & FLAG_AB_SELECTORCOLOR) != 0 && view instanceof ActionBar) {
            ((ActionBar) view).setItemsBackgroundColor(color, false);
        } else if ((changeFlags & FLAG_AB_AM_SELECTORCOLOR) != 0 && view instanceof ActionBar) {
            ((ActionBar) view).setItemsBackgroundColor(color, true);
        } else if ((changeFlags & (FLAG_BACKGROUND | FLAG_CELLBACKGROUNDCOLOR)) != 0) {
            // Applies to any view type, replacing its background with a plain colour.
            view.setBackgroundColor(color);
        } else if ((changeFlags & FLAG_BACKGROUNDFILTER) != 0 && view.getBackground() != null) {
            // MULTIPLY tints the existing background and keeps its shape; views without a
            // background are left alone.
            view.getBackground().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        } else if ((changeFlags & FLAG_HINTTEXTCOLOR) != 0 && view instanceof EditText) {
            ((EditText) view).setHintTextColor(color);
        } else if ((changeFlags & FLAG_LINKCOLOR) != 0 && view instanceof TextView) {
            ((TextView) view).setLinkTextColor(color);
        } else if ((changeFlags & FLAG_IMAGECOLOR) != 0 && view instanceof ImageView) {
            ((ImageView) view).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /** A row of a list: if it is of one of the classes, the named fields (or the row itself) take the colour. */
    private void applyToChild(View child, int color) {
        // A row that is an instance of several listed classes is coloured once for each match.
        for (Class cls : listClasses) {
            if (!cls.isInstance(child)) {
                continue;
            }
            if (listClassesFieldName == null) {
                if ((changeFlags & (FLAG_CELLBACKGROUNDCOLOR | FLAG_BACKGROUND)) != 0) {
                    // With no field names, the row itself can only take a background colour or a
                    // background filter.
                    child.setBackgroundColor(color);
                } else if ((changeFlags & FLAG_BACKGROUNDFILTER) != 0 && child.getBackground() != null) {
                    child.getBackground().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                }
                child.invalidate();
                // Moves on to the next class, since there are no fields to read.
                continue;
            }
            for (String fieldName : listClassesFieldName) {
                // A field that is missing or unreadable yields null, matches none of the branches
                // below, and is skipped quietly.
                Object value = readField(child, fieldName);
                if (value instanceof View) {
                    View target = (View) value;
                    // With FLAG_CHECKTAG, a view whose tag is a String other than the key is
                    // skipped. Untagged views and views with non-String tags are still coloured.
                    if ((changeFlags & FLAG_CHECKTAG) != 0 && target.getTag() instanceof String && !currentKey.equals(target.getTag())) {
                        continue;
                    }
                    // Field views are styled with the same flag rules as a single view, so e.g.
                    // FLAG_IMAGECOLOR tints an ImageView field.
                    applyToView(target, color);
                } else if (value instanceof Paint) {
                    ((Paint) value).setColor(color);
                    // Paints and drawables draw inside the row, so the row is invalidated to show
                    // the change.
                    child.invalidate();
                } else if (value instanceof Drawable) {
                    Theme2.setDrawableColor((Drawable) value, color);
                    child.invalidate();
                }
            }
        }
    }

    private static Object readField(Object owner, String name) {
        // Walks up from the object's class, so fields declared in superclasses are found. The
        // nearest declaration wins if a name is shadowed, and Object itself is never searched.
        for (Class<?> c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Needed to read private fields of the row classes.
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // An access failure ends the search with null rather than trying superclasses.
                return null;
            }
        }
        return null;
    }
}
