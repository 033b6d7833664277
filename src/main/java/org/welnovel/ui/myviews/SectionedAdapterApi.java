package org.welnovel.ui.myviews;

/**
 * A list adapter whose rows fall into sections (a header row and its items, e.g. one month of
 * shared files): the sections' sizes, and the section and place of each adapter position.
 */
public interface SectionedAdapterApi {

    int getSectionCount();

    /** Rows of the section, its header included. */
    int getCountForSection(int section);

    int getSectionForPosition(int position);

    /** The first adapter position of the section. */
    default int getPositionForSection(int section) {
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += getCountForSection(i);
        }
        return position;
    }

    default int getStartPositionForSection(int section) {
        return getPositionForSection(section);
    }

    /** The position's row within its section (0: the header). */
    default int getPositionInSection(int position) {
        return position - getPositionForSection(getSectionForPosition(position));
    }

    default int getPositionInSectionForPosition(int position) {
        return getPositionInSection(position);
    }

    /** Called once the sections changed (a pinned header may show another title). */
    default void onSectionsChanged() {
    }

    default void updateSectionHeader() {
        onSectionsChanged();
    }
}
