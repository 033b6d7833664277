package org.welnovel.ui.floating;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import org.welnovel.ui.miniProgram.MiniProgramObject;

import java.util.ArrayList;

/** The floating window's data: its items (mini programs kept at hand) and where it sits. */
public class FloatingItems {

    /** One item of the floating window: a mini program and its icon once loaded. */
    public static class FloatingItem {
        public MiniProgramObject miniProgram;
        private transient BitmapDrawable icon;

        public FloatingItem() {
        }

        public FloatingItem(MiniProgramObject miniProgram) {
            this.miniProgram = miniProgram;
        }

        public MiniProgramObject getMiniProgram() {
            return miniProgram;
        }

        public BitmapDrawable getIcon() {
            return icon;
        }

        public void setIcon(BitmapDrawable icon) {
            this.icon = icon;
        }
    }

    /** The items of the floating window and its position on screen. */
    public static class FloatingLayoutInfo {
        private ArrayList<FloatingItem> items;
        private Point position;

        public FloatingLayoutInfo() {
            this(new ArrayList<>(), new Point());
        }

        public FloatingLayoutInfo(ArrayList<FloatingItem> items, Point position) {
            this.items = items != null ? items : new ArrayList<>();
            this.position = position != null ? position : new Point();
        }

        public ArrayList<FloatingItem> getItems() {
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }

        public void setItems(ArrayList<FloatingItem> items) {
            this.items = items;
        }

        public Point getPosition() {
            return position;
        }

        public void setPosition(Point position) {
            this.position = position;
        }
    }
}
