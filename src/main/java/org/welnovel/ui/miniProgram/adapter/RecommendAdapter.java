/*
 * Binds recommended mini-programs, given as a mixed list of MiniProgramAppInfo and AppInfo2
 * objects, to rows with icon, name, description, an open button and a bottom line. The colour
 * setters both store a value and mark it as set; bindItem applies a colour only when it was set,
 * so unset ones keep the layout's defaults. Tapping a MiniProgramAppInfo row reports the launch
 * and opens the mini-program, while an AppInfo2 row goes to openApp, which opens its external URL.
 * setInActivity changes the launch source code and whether openApp posts a refresh event.
 */
package org.welnovel.ui.miniProgram.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.browser.BrowserUtils;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.miniProgram.AppInfo2;
import org.welnovel.ui.miniProgram.MiniProgramAppInfo;
import org.welnovel.ui.miniProgram.MiniProgramApi;
import org.welnovel.ui.miniProgram.MiniProgramUtils;

public class RecommendAdapter extends BaseListAdapter<Object> {

    private static final String TAG = "RecommendAdapter";
    /**
     * -1 in the background field means keep the layout default. A colour field keeps the layout
     * default until its setter is called.
     */
    private int nameColor = -1;
    private int memoColor = -1;
    private int enterTextColor = -1;
    private int enterBackground = -1;
    private int bottomLineColor = -1;
    /**
     * Each flag records that its colour setter was called, so any colour value, including -1, can
     * be applied.
     */
    private boolean nameColorSet;
    private boolean memoColorSet;
    private boolean enterTextColorSet;
    private boolean bottomLineColorSet;
    private boolean isInActivity;

    /**
     * Applied on every bind, so all rows share one bottom-line visibility, GONE until the setter
     * changes it.
     */
    private int bottomLineVisibility = View.GONE;

    public void setNameColor(int color) {

        this.nameColor = color;
        this.nameColorSet = true;

    }

    public void setMemoColor(int color) {

        this.memoColor = color;
        this.memoColorSet = true;

    }

    public void setEnterTextColor(int color) {

        this.enterTextColor = color;
        this.enterTextColorSet = true;

    }

    /**
     * No flag goes with this setter; bindItem applies it only when it is not -1.
     */
    public void setEnterBackground(int background) {

        this.enterBackground = background;

    }

    public void setBottomLineColor(int color) {

        this.bottomLineColor = color;
        this.bottomLineColorSet = true;

    }

    public void setBottomLineVisibility(int visibility) {

        this.bottomLineVisibility = visibility;

    }


    public RecommendAdapter() {
        super(R.layout.mini_program_recommend_item);

    }


    @Override
    protected void bindItem(BaseViewHolder holder, int position) {

        Object obj = getItem(position);
        // Objects of any other type leave the recycled row exactly as it was last bound.
        if (obj instanceof MiniProgramAppInfo) {

            final MiniProgramAppInfo appInfo = (MiniProgramAppInfo) obj;
            if (appInfo != null) {

                RelativeLayout layoutItem = (RelativeLayout) holder.getView(R.id.layoutItem);
                layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The source code sent to reportAppLaunch is 2 normally and 17 inside an
                        // activity.
                        int from = 2;
                        if (isInActivity) {
                            from = 17;
                        }
                        MiniProgramApi.reportAppLaunch(appInfo.getAppId(), from);
                        // Then opens the app (which also reports it as opened), built from the info's
                        // id, name, icon and url.
                        MiniProgramUtils.openMiniProgram(appInfo.toMiniProgramObject());
                    }
                });
                BackupImageView icon = (BackupImageView) holder.getView(R.id.iv_img);
                icon.setRoundRadius(AndroidUtilities.dp(60));
                TextView nameText = (TextView) holder.getView(R.id.tv_name);
                nameText.setText(appInfo.getName());

                if (nameColorSet) {

                    nameText.setTextColor(nameColor);

                }
                TextView memoText = (TextView) holder.getView(R.id.tv_memo);
                if (memoColorSet) {

                    memoText.setTextColor(memoColor);

                }
                icon.setImage(appInfo.getIconUrl(), null, null);
                memoText.setText(appInfo.getDescription());
                TextView openButton = (TextView) holder.getView(R.id.tvOpen);
                openButton.setText(LocaleController.getString("MiniProgramEntrance", R.string.MiniProgramEntrance));
                if (enterTextColorSet) {

                    openButton.setTextColor(enterTextColor);

                }
                if (enterBackground != -1) {

                    // This value is a resource id, not a colour, and it uses a -1 sentinel.
                    openButton.setBackgroundResource(enterBackground);

                }

                View bottomLine = holder.getView(R.id.bottomLine);

                // Set on every bind, not only when changed, so a recycled row always matches the
                // current setting.
                bottomLine.setVisibility(bottomLineVisibility);

                if (bottomLineColorSet) {

                    bottomLine.setBackgroundColor(bottomLineColor);

                }

            }

        } else if (obj instanceof AppInfo2) {

            final AppInfo2 appInfo = (AppInfo2) obj;
            if (appInfo != null) {

                RelativeLayout layoutItem = (RelativeLayout) holder.getView(R.id.layoutItem);
                // AppInfo2 rows open through openApp instead of the mini-program launch path.
                layoutItem.setOnClickListener((view) -> {
                    openApp(appInfo, view);
                });
                BackupImageView icon = (BackupImageView) holder.getView(R.id.iv_img);
                icon.setRoundRadius(AndroidUtilities.dp(60));
                TextView nameText = (TextView) holder.getView(R.id.tv_name);
                nameText.setText(appInfo.getApp_name());

                if (nameColorSet) {

                    nameText.setTextColor(nameColor);

                }

                TextView memoText = (TextView) holder.getView(R.id.tv_memo);

                if (memoColorSet) {

                    memoText.setTextColor(memoColor);

                }

                icon.setImage(appInfo.getLogo(), null, null);
                memoText.setText(appInfo.getIntroduction());
                TextView openButton = (TextView) holder.getView(R.id.tvOpen);
                openButton.setText(LocaleController.getString("MiniProgramEntrance", R.string.MiniProgramEntrance));
                if (enterTextColorSet) {

                    openButton.setTextColor(enterTextColor);

                }
                if (enterBackground != -1) {

                    openButton.setBackgroundResource(enterBackground);

                }

                View bottomLine = holder.getView(R.id.bottomLine);

                bottomLine.setVisibility(bottomLineVisibility);

                if (bottomLineColorSet) {

                    bottomLine.setBackgroundColor(bottomLineColor);

                }


            }

        }
    }

    /**
     * Outside an activity, a global refresh event is posted before the app's external URL is
     * opened in the browser; inside one, only the URL is opened.
     */
    private void openApp(AppInfo2 appInfo, View view) {

        if (!isInActivity) {
            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.miniProgramRefresh); //发起刷新事件
        }
        BrowserUtils.openUrl(view.getContext(), appInfo.getExternal_url());

    }

    /**
     * Decides the launch source code sent for MiniProgramAppInfo rows and whether openApp posts
     * the refresh event.
     */
    public void setInActivity(boolean inActivity) {

        this.isInActivity = inActivity;

    }

}
