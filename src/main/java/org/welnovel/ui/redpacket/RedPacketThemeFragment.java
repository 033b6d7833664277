/*
 * Shows the red packet themes in a four-column grid, lets the user pick one, and saves the pick.
 * onFragmentCreate loads the theme list and the current theme from the red packet controller
 * before createView builds the action bar and the grid. Tapping a cell updates selectedTheme and
 * the label, then redraws the grid so the highlight moves. The choice is written to the controller
 * and passed to the delegate on the back button and again in onFragmentDestroy.
 */
package org.welnovel.ui.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;

import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.RedPacketThemeCell;
import org.welnovel.ui.components.common.RecyclerListView;

public class RedPacketThemeFragment extends BaseFragment {

    private LinearLayout themeLayout;
    private TextView themeTitleView;
    private TextView themeTextView;
    private RecyclerListView themeListView;

    private ThemeSelectListener delegate;

    private RedPacketThemeFragment.ThemeAdapter adapter;
    /**
     * Replaced in onFragmentCreate. The empty list only covers the time before that call.
     */
    private ArrayList<RedpacketTheme> themes = new ArrayList<>();
    /**
     * Must be non-null before createView runs, since initViews and onBindViewHolder call methods
     * on it.
     */
    private RedpacketTheme selectedTheme;
    private GridLayoutManager layoutManager;

    @Override
    public boolean onFragmentCreate() {
        themes = getRedpacketController().getThemes();
        selectedTheme = getRedpacketController().getCurrentTheme();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        // Saving here as well as on the back button also covers closes that skip the action bar.
        // If a back press also reaches this method, the same theme is stored and reported a second
        // time.
        applySelectedTheme();
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        setupActionBar();
        initViews(context);
        return fragmentView;
    }

    private void setupActionBar() {
        actionBar.setTitle(LocaleController.getString("RpmThemeTitle",R.string.RpmThemeTitle));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle();
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int i) {
                // Only item id -1 is handled. The choice is applied before finishFragment so it is
                // stored before the screen closes.
                if (i == -1) {
                    applySelectedTheme();
                    finishFragment();
                }
            }
        });
    }

    private void setupListListener() {
        themeListView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The click position indexes themes directly, because the adapter has no headers
                // or extra rows.
                RedpacketTheme theme = adapter.getItem(i);
                selectedTheme = theme;
                themeTextView.setText(theme.getName());
                // A full refresh is needed because the previously selected cell must also lose its
                // highlight. Refreshing only position i would leave two cells marked.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initViews(Context context) {
        // Inflated without a parent. The returned view becomes fragmentView and is handed back by
        // createView.
        fragmentView = LayoutInflater.from(context).inflate(R.layout.layout_rpm_theme, null,false);
        fragmentView.setBackgroundColor(Theme2.getColor("fragmentBackground"));

        themeLayout = fragmentView.findViewById(R.id.themeLayout);
        themeTitleView = fragmentView.findViewById(R.id.themeTitle);
        themeTextView = fragmentView.findViewById(R.id.themeText);
        themeListView = fragmentView.findViewById(R.id.themeListView);

        themeLayout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        themeTitleView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        themeTextView.setTextColor(Theme2.getColor("key_rpm_theme_color"));
        themeTitleView.setText(LocaleController.getString("RpmThemeTitle",R.string.RpmThemeTitle));
        themeTextView.setText(selectedTheme.getName());
        // Four columns per row, so for example 10 themes fill rows of 4, 4 and 2.
        layoutManager = new GridLayoutManager(context, 4);
        themeListView.setLayoutManager(layoutManager);
        adapter = new RedPacketThemeFragment.ThemeAdapter(context);
        themeListView.setAdapter(adapter);
        setupListListener();
    }

    // Stores the chosen theme and notifies the delegate, if any.
    private void applySelectedTheme() {
        getRedpacketController().setCurrentTheme(selectedTheme);
        if (delegate != null) {
            delegate.onThemeSelected(selectedTheme);
        }
    }

    /**
     * Optional. With no delegate, applySelectedTheme only updates the controller.
     */
    public void setDelegate(ThemeSelectListener delegate) {
        this.delegate = delegate;
    }

    public interface ThemeSelectListener {
        void onThemeSelected(RedpacketTheme theme);
    }

    private class ThemeAdapter extends RecyclerListView.SelectionAdapter {
        private Context context;

        public ThemeAdapter(Context context){
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder viewHolder) {
            return false;
        }

        public RedpacketTheme getItem(int position) {
            return themes.get(position);
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            RedPacketThemeCell themeCell = (RedPacketThemeCell) viewHolder.itemView;
            RedpacketTheme theme = themes.get(i);
            themeCell.bind(theme);
            // Matching is by id with equals, not by reference, so the current theme is highlighted
            // even when it is a different object from the list entry. selectedTheme.getId() must
            // be non-null.
            themeCell.setSelected(selectedTheme.getId().equals(theme.getId()));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Every row uses the same cell class, so the view type argument is ignored.
            RedPacketThemeCell themeCell = new RedPacketThemeCell(context);
            return new RecyclerListView.Holder(themeCell);
        }
    }
}
