package org.welnovel.ui.fans;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

import hppz.izmzo.tezssysh.R;

/**
 * The fans platform screen: the page named by the "url" (or "link") argument, else the platform's home
 * page, in a FansView under the app's action bar. Back goes back in the page's history first, then closes the screen.
 */
public class FansFragment extends BaseFragment {

    private FansView fansView;

    public FansFragment() {
        super();
    }

    public FansFragment(Bundle args) {
        super(args);
    }

    /** The page to open, from the arguments; null when none was given. */
    public String getLink() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        String url = args.getString("url");
        return url != null ? url : args.getString("link");
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("FansX", R.string.FansX));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        String link = getLink();
        fansView = new FansView(context, this, link != null ? link : "");
        frameLayout.addView(fansView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        fragmentView = frameLayout;
        return fragmentView;
    }

    @Override
    public boolean onBackPressed() {
        if (fansView != null && fansView.getAgentWeb().back()) {
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onFragmentDestroy() {
        if (fansView != null) {
            fansView.getAgentWeb().destroy();
            fansView = null;
        }
        super.onFragmentDestroy();
    }
}
