/*
 * Turns a list of AppInfo search hits into rows from the mini_program_search_result_item layout.
 * The base adapter supplies the item for each position and its view holder. Each bind colours the
 * row from theme keys, loads the logo into a rounded image, tints each case-insensitive occurrence
 * of the stored search key in the title, and sets the description. A tap parses the item's link,
 * then reports the launch and opens the program. SearchLayout sets the key before it hands over
 * data, so rows bound after that use the new key.
 */
package org.welnovel.ui.miniProgram.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.messenger.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.miniProgram.AppInfo;
import org.welnovel.ui.miniProgram.MiniProgramApi;
import org.welnovel.ui.miniProgram.MiniProgramObject;
import org.welnovel.ui.miniProgram.MiniProgramUtils;

/**
 * Binds one search hit per row, showing its logo, its title with the current search key tinted,
 * and its description; a tapped row reports the launch and opens its program.
 */
public class SearchResultAdapter extends BaseListAdapter<AppInfo> {
    private static final String TAG = "SearchResultAdapter";

    /**
     * Selects the launch type reported on tap: 3 when true, 1 otherwise.
     */
    private boolean isInActivity;

    /**
     * Starts empty, so highlightKeyword shows plain titles until a key is set.
     */
    private String searchKey="";

    public SearchResultAdapter() {
        super(R.layout.mini_program_search_result_item);
    }
    /**
     * 搜索词高亮
     */
    private void highlightKeyword(final TextView contentView, String searchText, String content){
        if(searchText.length()>0) {
            // Quoting makes the key match literally, so a key such as "a.b" tints only "a.b" and
            // never "axb".
            String strGexPre = Pattern.quote(searchText);
            try {
                Pattern p = Pattern.compile(strGexPre, Pattern.CASE_INSENSITIVE);
                Matcher matcher = p.matcher(content);
                SpannableString spannableString = new SpannableString(content);
                // Each match gets its own span; with key "ap" and title "Apple App", spans cover
                // characters 0 to 2 and 6 to 8, because the match ignores case.
                while (matcher.find()) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                            Color.parseColor("#007ee5"));
                    spannableString.setSpan(colorSpan, matcher.start(),
                            matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // If anything above throws, the text view falls back to the plain title.
                contentView.setText(spannableString);
            } catch (Exception ignored) {
                contentView.setText(content);
            }
        }
        else
            contentView.setText(content);
    }
    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        final AppInfo app = getItem(position);
        // A null item sets nothing, so a recycled row keeps whatever it showed when it was last
        // bound.
        if (app != null) {
        RelativeLayout layoutItem= holder.getView(R.id.layoutItem);
        layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app != null) {
                    // When parsing yields null, the tap neither reports a launch nor opens
                    // anything.
                    MiniProgramObject miniProgramObject = MiniProgramUtils.parseMiniProgramUrl(app.getLink());
                    if (miniProgramObject != null) {
                        int type = isInActivity ? 3 : 1;
                        MiniProgramApi.reportAppLaunch(miniProgramObject.getAppDirectory(), type);
                        MiniProgramUtils.openMiniProgram(miniProgramObject);
                    }
                }
            }
        });
            layoutItem.setBackgroundColor(Theme2.getColor("miniProgramRecentlyAdapterItemBG"));
            holder.getView(R.id.bottomLine).setBackgroundColor(Theme2.getColor("miniProgramRecentlyAdapterItemLine"));
        BackupImageView ivImg = holder.getView(R.id.iv_img);
        ivImg.setRoundRadius(AndroidUtilities.dp(60));
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvDescribe = holder.getView(R.id.tv_memo);
        tvName.setTextColor(Theme2.getColor("miniProgramRecentUserText"));
        String coverUrl = app.getLogo();
        ivImg.setImage(coverUrl, null, null);
        // The key is one value for the whole adapter, so every row is tinted against the latest
        // search.
        highlightKeyword(tvName, searchKey,app.getTitle());
        tvDescribe.setText(app.getDesc());
        }
    }

    public void setInActivity(boolean inActivity) {
        isInActivity = inActivity;
    }
    public void setSearchKey(String etKey){
        this.searchKey=etKey;
    }
}
