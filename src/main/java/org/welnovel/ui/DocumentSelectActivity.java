/*
 * Browses the device's files in one list that is replaced each time a folder is entered or left.
 * listFiles is the one place that changes currentDir and items and redraws the adapter. Taps reach
 * it through onFileClick; the back button and the action bar's back arrow reach it through goUp. A
 * chosen file reaches the delegate as a one-element path list, while the menu's other-apps item
 * asks the delegate to start a different picker instead.
 */
package org.welnovel.ui;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.app.R;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BackDrawable;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.common.RecyclerListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks a file of the device: lists a folder (the external storage first), a folder opens, a file
 * is handed to the delegate; the menu item hands over to the system's document picker.
 */
public class DocumentSelectActivity extends BaseFragment {

    public interface DocumentSelectActivityDelegate {
        void startDocumentSelectActivity();

        void didSelectFiles(DocumentSelectActivity activity, ArrayList<String> files);
    }

    /**
     * Menu id of the other-apps text item; -1 stays the back arrow.
     */
    private static final int OTHER_APPS = 1;

    private DocumentSelectActivityDelegate delegate;
    private File currentDir;
    private final ArrayList<File> items = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public void setDelegate(DocumentSelectActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonDrawable(new BackDrawable(false));
        actionBar.setTitle(LocaleController.getString("SelectFile", R.string.SelectFile));
        actionBar.createMenu().addTextItem(OTHER_APPS, LocaleController.getString("OtherApps", R.string.OtherApps));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // The back arrow climbs one folder; only when goUp cannot climb does it close the
                // screen.
                if (id == -1) {
                    if (!goUp()) {
                        finishFragment();
                    }
                } else if (id == OTHER_APPS && delegate != null) {
                    delegate.startDocumentSelectActivity();
                }
            }
        });
        RecyclerView listView = new RecyclerView(context);
        listView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        listView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is kept in a field so listFiles can redraw it; it is set before the first
        // listFiles call below.
        listView.setAdapter(adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return items.size();
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(context);
                row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                row.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
                int padding = AndroidUtilities.dp(16);
                row.setPadding(padding, padding, padding, padding);
                row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new RecyclerListView.Holder(row);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Folders show a trailing slash, files their name, two spaces and their formatted
                // size.
                File file = items.get(position);
                ((TextView) holder.itemView).setText(file.isDirectory() ? file.getName() + "/" : file.getName() + "  " + AndroidUtilities.formatFileSize(file.length()));
                // The listener is set again on each bind because holders are reused for other
                // files.
                holder.itemView.setOnClickListener(v -> onFileClick(file));
            }
        });
        // The first listing is the external storage root, which goUp also treats as the top.
        listFiles(Environment.getExternalStorageDirectory());
        fragmentView = listView;
        return fragmentView;
    }

    private void onFileClick(File file) {
        if (file.isDirectory()) {
            listFiles(file);
        } else if (delegate != null) {
            // Only one path is ever sent, though the delegate takes a list.
            ArrayList<String> files = new ArrayList<>();
            files.add(file.getAbsolutePath());
            delegate.didSelectFiles(this, files);
        }
    }

    private boolean goUp() {
        File root = Environment.getExternalStorageDirectory();
        // There is no climbing at the storage root, above a folder with no parent, or before any
        // listing; false lets the caller close the screen or let back pass on.
        if (currentDir == null || currentDir.equals(root) || currentDir.getParentFile() == null) {
            return false;
        }
        listFiles(currentDir.getParentFile());
        return true;
    }

    private void listFiles(File dir) {
        currentDir = dir;
        items.clear();
        // listFiles gives null for a missing or unreadable folder, and the list then shows empty.
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            // Folders sort before files, then names compare ignoring case: folder B, then file
            // a.txt, then file C.txt.
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                // Hidden entries are dropped after sorting.
                if (!file.isHidden()) {
                    items.add(file);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when goUp could not climb; otherwise the parent folder is already
        // shown and back is used up here.
        return !goUp();
    }
}
