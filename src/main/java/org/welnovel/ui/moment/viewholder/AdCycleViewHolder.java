package org.welnovel.ui.moment.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ad.AdDetailInfo;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.banner.Banner;
import org.welnovel.ui.banner.indicator.BannerIndicator;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row that shows several ads in turn (an ad cycle) in a looping {@link Banner}, with a close
 * button for the ad on screen. Used by the moments feed and the nearby people list. The cycling
 * stops while the list scrolls ({@link #scrollState}) or the screen is paused ({@link #paused}).
 */
public class AdCycleViewHolder extends RecyclerView.ViewHolder {

    /** The hosting list's scroll state; ads turn only while it is idle (0). */
    public static int scrollState = 0;
    /** Set while the hosting screen is paused; ads do not turn meanwhile. */
    public static boolean paused = false;

    /** The moments feed's listener: a tap on the ad, its title, its picture or its button. */
    public interface AdClickListener {
        void onAdClick(AdDetailInfo adDetailInfo);

        void onAdTitleClick(AdDetailInfo adDetailInfo);

        void onAdImageClick(AdDetailInfo adDetailInfo);

        void onAdButtonClick(AdDetailInfo adDetailInfo);
    }

    public interface OnAdClickListener {
        void onAdClick(AdDetailInfo adDetailInfo);
    }

    public interface OnAdCloseListener {
        void onAdClose(AdDetailInfo adDetailInfo);
    }

    private final Context context;
    private final BaseFragment fragment;
    /** 1 in a list, 2 in a grid, 0 otherwise (see the nearby list). */
    private final int layoutStyle;
    private final Banner banner;
    private final ImageView closeView;
    private final List<AdDetailInfo> ads = new ArrayList<>();
    private AdClickListener adClickListener;
    private OnAdClickListener onAdClickListener;
    private OnAdCloseListener onAdCloseListener;
    private int position = -1;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (banner.getBannerData().size() > 1) {
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !paused) {
                    banner.startLoop();
                } else {
                    banner.stopLoop();
                }
            }
        }
    };

    public AdCycleViewHolder(Context context, View itemView, BaseFragment fragment) {
        this(context, itemView, fragment, 1);
    }

    public AdCycleViewHolder(Context context, View itemView, int layoutStyle) {
        this(context, itemView, null, layoutStyle);
    }

    private AdCycleViewHolder(Context context, View itemView, BaseFragment fragment, int layoutStyle) {
        super(itemView);
        this.context = context;
        this.fragment = fragment;
        this.layoutStyle = layoutStyle;

        FrameLayout frame = new FrameLayout(context);
        banner = new Banner(context);
        banner.setIndicator(new BannerIndicator(context));
        banner.setOnBannerClickListener((data, pos) -> onAdTapped((AdDetailInfo) data));
        frame.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidUtilities.dp(layoutStyle == 2 ? 120 : 180)));

        closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setPadding(AndroidUtilities.dp(6), AndroidUtilities.dp(6), AndroidUtilities.dp(6), AndroidUtilities.dp(6));
        closeView.setOnClickListener(v -> {
            AdDetailInfo current = currentAd();
            if (current != null && onAdCloseListener != null) {
                onAdCloseListener.onAdClose(current);
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(AndroidUtilities.dp(32), AndroidUtilities.dp(32), Gravity.TOP | Gravity.END);
        frame.addView(closeView, closeParams);

        if (itemView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) itemView;
            // The row's layout names placeholders only; the banner and close button take its place.
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(View.GONE);
            }
            group.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private AdDetailInfo currentAd() {
        int index = banner.getCurrentItem();
        return index >= 0 && index < ads.size() ? ads.get(index) : null;
    }

    private void onAdTapped(AdDetailInfo ad) {
        if (ad == null) {
            return;
        }
        if (adClickListener != null) {
            adClickListener.onAdClick(ad);
            adClickListener.onAdImageClick(ad);
        }
        if (onAdClickListener != null) {
            onAdClickListener.onAdClick(ad);
        }
    }

    public void setAdClickListener(AdClickListener listener) {
        adClickListener = listener;
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        onAdClickListener = listener;
    }

    public void setOnAdCloseListener(OnAdCloseListener listener) {
        onAdCloseListener = listener;
        closeView.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    /** Shows these ads in turn, from the first. */
    public void setAdList(List<AdDetailInfo> list) {
        ads.clear();
        if (list != null) {
            ads.addAll(list);
        }
        banner.setBannerData(ads);
        updateLoop();
    }

    public List<AdDetailInfo> getAdList() {
        return ads;
    }

    /** Binds the feed's ad row at {@code position}: the moment's ads, in turn. */
    public void bind(MomentDM moment, int position) {
        this.position = position;
        if (moment != null && moment.getAdCycleDetailInfo() != null) {
            setAdList(moment.getAdCycleDetailInfo());
        } else {
            setAdList(null);
        }
    }

    public int getBoundPosition() {
        return position;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    /** Starts or stops the cycling after the list's scroll state or the screen's pause changed. */
    public void updateLoop() {
        banner.removeCallbacks(turnTask);
        banner.post(turnTask);
    }

    /** The row left the screen: the cycling stops and its pages go. */
    public void recycle() {
        banner.removeCallbacks(turnTask);
        banner.stopLoop();
        onAdCloseListener = null;
        onAdClickListener = null;
        adClickListener = null;
    }
}
