package org.welnovel.ui.components;

/** The chat list's folder-avatar drawable, as the list hands it to its adapter for the dialog rows. */
public class CellDrawable extends PinnedDrawable {
}
