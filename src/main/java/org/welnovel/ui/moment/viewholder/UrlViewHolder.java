/*
 * Shows a moment's link or game card: a rounded thumbnail, a text line and a tappable background.
 * inflateBody must run first to inflate the layout and find the views. bind picks link or game
 * fields by view type, sets text and theme colours, shows a placeholder and asks
 * MomentsProtoController to download the thumbnail. A per-bind file object keeps late downloads
 * off a rebound row.
 */
package org.welnovel.ui.moment.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import hppz.izmzo.tezssysh.R;

import java.io.File;

import kotlin.Unit;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;

public class UrlViewHolder extends MomentViewHolder {
    public ConstraintLayout container;
    public BackupImageView imageView;
    public TextView contentText;
    /**
     * Replaced by a new object on every bind; the success callback compares against it, so an
     * image arriving after the row was rebound is dropped.
     */
    private MomentFileDM boundFile;

    public UrlViewHolder(View itemView) {
        super(itemView, 6);
    }

    private void onItemClicked(boolean isGame, MomentDM moment, View view) {
        if (listener != null) {
            // Game content is passed for both kinds; only the URL depends on isGame.
            listener.onUrlClick(isGame, isGame ? moment.getGameUrl() : moment.getUrl(), moment.getGameContent());
        }
    }

    /**
     * Success, error and progress callbacks for loadFile, written to fit Kotlin function types
     * returning Unit.
     */
    private Unit loadImage(File image) {
        imageView.setImage(image.getPath(), "100_100", null);
        return null;
    }

    private static Unit printError(Throwable error) {
        error.printStackTrace();
        return null;
    }

    private static Unit ignoreProgress(Float progress) {
        return null;
    }

    @Override
    public void inflateBody(int viewType, ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.viewstub_urlbody_list);
            View view = stub.inflate();
            ConstraintLayout container = view.findViewById(R.id.urlBody);
            // If the layout lacks the container, all three views stay null and bind ends in its
            // catch.
            if (container != null) {
                this.container = container;
                this.imageView = view.findViewById(R.id.urlImageIv);
                this.imageView.setRoundRadius(AndroidUtilities.dp(6.0F));
                this.contentText = view.findViewById(R.id.urlContentTv);
            }
        } else {
            throw new IllegalArgumentException("viewStub is null...");
        }
    }

    @Override
    public void bind(MomentDM moment) {
        try {
            // view type 7 is the game variant of the link body
            boolean isGame = getItemViewType() == 7;
            this.contentText.setText(isGame ? moment.getGameContent() : moment.getUrlContent());
            this.contentText.setTextColor(Theme2.getColor("moment_contentTextColor"));
            this.container.setBackgroundColor(Theme2.getColor("moment_albumBackgroundGray"));
            this.container.setOnClickListener(view -> onItemClicked(isGame, moment, view));
            MomentFileDM file = new MomentFileDM();
            this.boundFile = file;
            // For games the icon id is the key, and with ".png" added, the name; for example, icon
            // "abc" gives key "abc" and name "abc.png".
            file.setFileName(isGame ? moment.getGameIcon() + ".png" : moment.getUrlFileName());
            file.setFileKey(isGame ? moment.getGameIcon() : moment.getUrlFileKey());
            // The placeholder is set on both paths, so a recycled row never shows the previous
            // moment's thumbnail while waiting or when nothing can load.
            if (TextUtils.isEmpty(file.getFileKey()) || TextUtils.isEmpty(file.getFileName())) {
                this.imageView.setImageResource(R.drawable.img_url_empty);
            } else {
                this.imageView.setImageResource(R.drawable.img_url_empty);
                MomentsProtoController.Companion.getInstance(UserConfig.selectedAccount).loadFile(
                        file,
                        imageFile -> boundFile == file ? loadImage(imageFile) : null,
                        error -> printError(error),
                        progress -> ignoreProgress(progress),
                        0,
                        isGame
                );
            }
        } catch (Exception e) {
            // Any failure, such as a view missing after inflation, is printed and logged, leaving
            // the row partly bound.
            e.printStackTrace();
            FileLog.e("UrlViewHolder " + e.toString());
        }
    }
}
