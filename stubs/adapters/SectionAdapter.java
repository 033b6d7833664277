package adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the sectioned-list library's adapter under this package name: a RecyclerView
 * adapter whose rows fall into titled sections; the subclass tells where each section starts,
 * how many rows it has and which row of its section a position is.
 */
public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getSectionCount();

    /** The number of rows of the section. */
    public abstract int getCountForSection(int section);

    /** The index of the row at the adapter position within its section, or -1. */
    public abstract int getPositionInSection(int position);

    /** The section of the row at the adapter position, or -1. */
    public abstract int getSectionForPosition(int position);

    /** The adapter position of the section's first row, or -1. */
    public abstract int getPositionForSection(int section);

    public abstract String getSectionTitle(int section);
}
