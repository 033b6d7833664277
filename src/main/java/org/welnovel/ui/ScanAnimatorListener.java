/*
 * Drives the scan control's icon and label around the scan progress animation: the icon is hidden
 * while it runs, then shown again with the idle label restored.
 */
package org.welnovel.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.LocaleController;

class ScanAnimatorListener extends AnimatorListenerAdapter {
    final ImageView scanIcon;
    final TextView scanText;
    final SharedMusicFragment fragment;

    ScanAnimatorListener(final SharedMusicFragment fragment, final ImageView image, final TextView text) {
        this.fragment = fragment;
        scanIcon = image;
        scanText = text;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        scanIcon.setVisibility(View.VISIBLE);
        scanText.setText(LocaleController.getString("ScanMusic", R.string.ScanMusic));
        // Clearing this lets startMediaScan start a new scan, since it returns early while the
        // field is set.
        fragment.scanAnimator = null;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        scanIcon.setVisibility(View.GONE);
    }
}
