package sections;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the sectioned-list library the contact lists use: a RecyclerView adapter whose
 * rows fall into titled sections, one after the other (there are no header rows; a
 * SectionDecoration draws each section's title above its first row).
 */
public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getSectionCount();

    /** The number of rows of the section (a subclass gives it as getSectionSize or getSectionItemCount). */
    public int getSectionSize(int section) {
        return getSectionItemCount(section);
    }

    public abstract String getSectionTitle(int section);

    /** The kind of the section, for adapters that draw sections differently. */
    public int getSectionType(int section) {
        return 0;
    }

    public boolean isSelectable(int section, int row) {
        return true;
    }

    /** The section of the row at the adapter position, or -1 past the last section. */
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getSectionSize(section);
            if (position < start + size) {
                return section;
            }
            start += size;
        }
        return -1;
    }

    /** The index of the row at the adapter position within its section, or -1. */
    public int getRowInSection(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getSectionSize(section);
            if (position < start + size) {
                return position - start;
            }
            start += size;
        }
        return -1;
    }

    /** The adapter position of the section's first row, or -1 for no such section. */
    public int getPositionForSection(int section) {
        if (section < 0 || section >= getSectionCount()) {
            return -1;
        }
        int start = 0;
        for (int a = 0; a < section; a++) {
            start += getSectionSize(a);
        }
        return start;
    }

    public int getSectionItemCount(int section) {
        return getSectionSize(section);
    }

    /** The section of the row at the adapter position (getSectionForPosition). */
    public int getSection(int position) {
        return getSectionForPosition(position);
    }
}
