/*
 * Gathers helpers for a moments feed. It splits text into emoji and single-character ranges,
 * formats post times, dates and media durations, and builds the bottom sheets and popups for media
 * items and like/comment menus. It saves, shares and QR-decodes media files, and keeps each
 * account's feed scroll state. One instance, created lazily by a holder class, keeps that state in
 * SparseArrays keyed by UserConfig.selectedAccount, so every getter and setter acts on whichever
 * account is selected at the moment of the call. For an image that exists on disk, the media
 * sheets first decode any QR code on an emitter, then build the sheet with an extra recognize row
 * when text came back. Save and share rows end in saveToGallery, which copies into shared storage,
 * or in shareFile, which opens a chat picker and sends the file to every chosen chat.
 */
package org.welnovel.ui.moment.messenger;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.e1_2;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tencent.shadow.core.runtime.ShadowActivity;

import hppz.izmzo.tezssysh.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import android.annotation.SuppressLint;

import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.DiscoveryMoment;
import org.welnovel.messenger.EmojiData;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.SendMessagesHelper;
import org.welnovel.messenger.ToastHelper;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.Utilities;
import org.welnovel.messenger.browser.BrowserUtils;
import org.welnovel.messenger.config.AppConfig2;
import org.welnovel.messenger.wallet.WalletRequestManager;
import org.welnovel.messenger.wallet.WalletUtilsKt;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.BottomSheet;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.MomentMediaViewer;
import org.welnovel.ui.ShareDialogFragment;
import org.welnovel.ui.VirtualCurrencyActivity;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.components.qrCode.ScanResult;
import org.welnovel.ui.moment.UrlConfig;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;
import org.welnovel.ui.moment.util.WalletRequestTransformers;
import org.welnovel.ui.ptactivities.QrLoginActivity;

import qrcode.QRCodeDecoder;

/**
 * Static members work without an instance. Instance members are reached through getInstance(),
 * which returns the one shared object, so the per-account position and moment caches below are
 * process-wide.
 */
public class MomentHelper {
    public static int currentAccount;
    /** How far the moments feed's header was scrolled (px), kept while the feed is closed and reopened. */
    public static int sequence;

    /**
     * Numbered action ids. The action sheets in this class report choices to ActionListener as 0
     * for save, 1 for share and 2 for delete, not with these constants.
     */
    public static final int
        SAVE_ACTION = 1,
        SHARE_ACTION = 2,
        DELETE_ACTION = 3;

    public static final int COPY_ACTION = 4;

    public static final int REPORT_ACTION = 5;

    /**
     * Media kind codes. The same numbers appear as raw literals elsewhere in this class: getType()
     * == 1 marks an image, getType() == 2 a video, and getCircleDir treats 3 as audio, 2 as video
     * and 1 as images.
     */
    public static final int KIND_UNKNOWN = 0;

    public static final int KIND_IMAGE = 1;

    public static final int KIND_VIDEO = 2;

    public static final int KIND_AUDIO = 3;
    public static final int KIND_OTHER = 4;

    /**
     * One popup menu entry. Its menuId is handed back through ItemClickListener.onItemSelected
     * when the entry is tapped. In createLikeCommentPopup, a first entry whose menuId is 2
     * switches the icon to the unlike drawable.
     */
    public static class MenuItem2 {
        public int menuId;
        public String title;

        public MenuItem2(int menuId, String title) {
            this.menuId = menuId;
            this.title = title;
        }
    }

    /**
     * Receives popup events. onItemSelected gets the tapped entry's menuId, or 0 from the copy
     * popup. onDismiss is wired to the popup's dismiss listener only by createCopyPopup,
     * createOrientedMenuPopup and createMenuPopup.
     */
    public interface ItemClickListener {

        void onItemSelected(int itemId);

        void onDismiss();
    }
    /**
     * 分割表情符号范围
     * @param text 整个文本
     * @return 范围列表（表情符号的范围，以及每个普通字符长度为 1 的范围）
     */
    public static List<MomentHelper.EmojiRange> splitEmojiRanges(CharSequence text) {
        // Walks the text once, by UTF-16 char, and appends ranges in text order. A plain character
        // gets start i and length 1. A recognised emoji sequence, including variation selectors,
        // skin tones, joiners, keycaps and flag tags, gets a single range that covers all of its
        // chars. Null or empty text returns an empty list.
        ArrayList<MomentHelper.EmojiRange> result = new ArrayList<>();
        if (text == null || text.length() == 0) {
            return result;
        }
        // emojiStack holds the chars of the emoji being built, and several branches test whether
        // it is empty. currentStart is that emoji's first index, or -1 when none is pending.
        // catchPair counts its chars and becomes the range length. previousGoodIndex is the last
        // index processed, used when a keycap mark arrives.
        StringBuilder emojiStack = new StringBuilder(16);
        // mask packs the pending emoji's surrogate chars 16 bits at a time, newest in the low
        // bits. It is reset to 0 once a low surrogate or gender sign completes the emoji.
        long mask;
        int currentStart = -1;
        int catchPair = 0;
        int previousGoodIndex = 0;
        int currentEnd;
        char ch1;
        mask = 0;
        boolean inEmoji = false;
        try {
            for (int i = 0, length = text.length(); i < length; i++) {
                ch1 = text.charAt(i);
                // A high surrogate D83C..D83E starts or extends an emoji. A regional-indicator low
                // surrogate DDE6..DDFF is also taken here while mask holds at most two chars
                // ending in D83C. For a flag D83C DDxx D83C DDxx, the first DDxx is absorbed here;
                // after the second D83C, mask exceeds 32 bits, so the last DDxx falls to the
                // low-surrogate branch and completes one 4-char range.
                if ((ch1 >= 0xD83C && ch1 <= 0xD83E) ||
                        (mask != 0 && (mask & 0xFFFFFFFF00000000L) == 0 && (mask & 0xFFFF) == 0xd83c && ch1 >= 0xdde6 && ch1 <= 0xddff)) {
                    if (currentStart == -1)
                        currentStart = i;
                    emojiStack.append(ch1);
                    catchPair++;
                    mask = mask << 16 | ch1;
                } else if (emojiStack.length() > 0 && (ch1 == 0x2640 || ch1 == 0x2642 || ch1 == 0x2695)) {
                    emojiStack.append(ch1);
                    catchPair++;
                    inEmoji = true;
                    mask = 0;
                } else if (mask > 0 && (ch1 & 0xF000) == 0xD000) {
                    emojiStack.append(ch1);
                    catchPair++;
                    inEmoji = true;
                    mask = 0;
                } else if (ch1 == 0x20E3) {
                    if (i > 0) {
                        char prevChar = text.charAt(previousGoodIndex);
                        if ((prevChar >= '0' && prevChar <= '9') || prevChar == '#' || prevChar == '*') {
                            catchPair = i - previousGoodIndex + 1;
                            emojiStack.append(prevChar);
                            emojiStack.append(ch1);
                            inEmoji = true;
                            currentStart = previousGoodIndex;
                        }
                    }
                } else if ((ch1 == 0x00A9 || ch1 == 0x00AE || (ch1 >= 0x203C && ch1 <= 0x3299)) && EmojiData.emojiCharsMap.containsKey(ch1)) {
                    if (currentStart == -1)
                        currentStart = i;
                    catchPair++;
                    emojiStack.append(ch1);
                    inEmoji = true;
                } else if (currentStart != -1) {
                    emojiStack.setLength(0);
                    currentStart = -1;
                    catchPair = 0;
                    inEmoji = false;
                } else if (ch1 != 0xFE0F) {
                    EmojiRange range = new EmojiRange();
                    range.setStart(i);
                    range.setLength(1);
                    result.add(range);
                }

                // Once an emoji is complete, look two chars ahead for a trailing skin-tone
                // modifier or, after a black-flag emoji, for a run of tag characters.
                if (inEmoji) {
                    int next = i + 2;
                    if (next < length) {
                        char nextChar = text.charAt(i + 1);
                        if (nextChar == 0xd83c) {
                            char modifier = text.charAt(next);
                            // Skin-tone modifiers are D83C followed by DFFB..DFFF. Both chars join
                            // the range and i jumps past them.
                            if (modifier >= 0xdffb && modifier <= 0xdfff) {
                                // 肤色修饰符
                                emojiStack.append(text.subSequence(i + 1, i + 3));
                                catchPair += 2;
                                i += 2;
                            }
                        } else if (emojiStack.length() >= 2 && emojiStack.charAt(0) == 0xd83c && emojiStack.charAt(1) == 0xdff4 && nextChar == 0xdb40) {
                            // 旗帜的标签序列
                            int tagStart = i + 1;
                            // Consume tag surrogate pairs two chars at a time while the char after
                            // the last pair is again DB40. Then i is left on the last consumed
                            // char.
                            do {
                                currentEnd = tagStart + 2;
                                emojiStack.append(text.subSequence(tagStart, currentEnd));
                                catchPair += 2;
                                tagStart = currentEnd;
                            } while (currentEnd < text.length() && text.charAt(currentEnd) == 0xdb40);
                            i = currentEnd - 1;
                        }
                    }
                }
                // Remember where this step ended, so that a keycap mark on the next char can reach
                // back to it.
                previousGoodIndex = i;

                // variation-selector
                currentEnd = i;
                // Look at up to three following chars in order: an optional variation selector
                // FE00..FE0F, an optional zero-width joiner, then another optional selector. Each
                // match moves currentEnd forward. A selector after a plain char also moves
                // currentEnd, so it is skipped without its own range.
                for (int step = 0; step < 3; step++) {
                    int o = currentEnd + 1;
                    if (o < length) {
                        ch1 = text.charAt(o);
                        if (step == 1) {
                            // A joiner after emoji chars clears inEmoji, so no range is emitted
                            // yet and the next emoji's chars are added under the same
                            // currentStart. A whole joined family or profession sequence therefore
                            // ends up as one range.
                            if (ch1 == 0x200d && emojiStack.length() > 0) {
                                emojiStack.append(ch1);
                                catchPair++;
                                currentEnd = o;
                                inEmoji = false;
                            }
                        } else {
                            if (ch1 >= 0xfe00 && ch1 <= 0xfe0f) {
                                catchPair++;
                                currentEnd = o;
                            }
                        }
                    }
                }

                // A skin-tone modifier can also follow a variation selector. It is appended here
                // and the range grows by 2.
                if (inEmoji && currentEnd + 2 < length && text.charAt(currentEnd + 1) == 0xd83c && text.charAt(currentEnd + 2) >= 0xdffb && text.charAt(currentEnd + 2) <= 0xdfff) {
                    emojiStack.append(text.subSequence(currentEnd + 1, currentEnd + 3));
                    catchPair += 2;
                    currentEnd += 2;
                }
                // Skip every char absorbed above. The loop's i++ then moves to the first char not
                // yet examined.
                i = currentEnd;
                // Emit the completed emoji as one range and reset all pending state for the next
                // sequence.
                if (inEmoji) {
                    EmojiRange range = new EmojiRange();
                    range.setStart(currentStart);
                    range.setLength(catchPair);
                    result.add(range);
                    emojiStack.setLength(0);
                    catchPair = 0;
                    inEmoji = false;
                    currentStart = -1;
                }
            }
        } catch (Exception e) {
            FileLog.error(e);
        }

        return result;
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance() touches this class, and the
     * JVM's class initialisation makes that creation happen once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final MomentHelper INSTANCE = new MomentHelper();
    }

    /**
     * Last status-bar mode applied by setStatusBarLight, so the window is only touched when the
     * requested mode changes. It starts as false.
     */
    private boolean statusBarLight = false;

    /**
     * Created on the first acquireWakeLock call and reused afterwards. releaseWakeLock releases it
     * but keeps the object.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * The per-account feed position maps are keyed by UserConfig.selectedAccount. Their getters
     * return 0 for an account with no entry, and clearPositions removes the current account's
     * entry.
     */
    private SparseArray<Integer> positions = new SparseArray<>();
    private SparseArray<Integer> visiblePositions = new SparseArray<>();
    private SparseArray<Integer> offsets = new SparseArray<>();
    /**
     * Per-account copy of the feed's moment list, stored by setMoments and returned by getMoments.
     */
    private SparseArray<ArrayList<MomentDM>> momentCache = new SparseArray<>();
    // 0 未知 1 图片 2 视频 3 音频


    private ClipboardManager clipboardManager;
    /**
     * One Toast is reused by showToast, so a new message replaces the text of the one on screen
     * instead of queueing another.
     */
    private Toast toast;

    /**
     * 判断日期是否是昨天（仅比较同一年内的日期）
     * @param timestamp 时间戳（秒）
     * @return 如果是昨天则返回true
     */
    private boolean isYesterday(long timestamp) {
        // The timestamp is in seconds and is multiplied by 1000 for Date. If the post falls on day
        // 40 of this year and today is day 41, the difference is -1 and the result is true.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        Calendar target = Calendar.getInstance();
        target.setTime(new Date(timestamp * 1000));
        if (target.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            int different = target.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            // True only when the post's day of the year is exactly one less than today's.
            return !(different != -1);
        } else {
            return false;
        }
    }

    public static MomentHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static String toFullWidth(String input) {
        // Printable ASCII 0x21..0x7E is shifted into the fullwidth block, so 'A' (0x41) becomes
        // 0xFF21. A space becomes the ideographic space U+3000, and every other char is left
        // unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {//判断是否是空格，是则改为全角空格
                c[i] = '\u3000';
                continue;
            }
            if (c[i] < '\177' && c[i] > ' ') {//不是空格则改为全角字符
                c[i] = (char) (c[i] + 65248);//加上半角与全角字符之间的偏移量
            }
        }
        return new String(c);
    }

    public static boolean validatePhotoEntry(MediaController.PhotoEntry photoEntry) {
        // Same check as isPhotoEntryFileValid, always showing the empty-file toast on failure.
        return isPhotoEntryFileValid(photoEntry, true);
    }

    public static boolean isPhotoEntryFileValid(MediaController.PhotoEntry photoEntry, boolean toast) {
        // An empty path fails silently. A path to a file that is missing or has zero bytes fails
        // with the empty-file toast when toast is true.
        if (TextUtils.isEmpty(photoEntry.path)) {
            return false;
        }
        File file = new File(photoEntry.path);
        if (file.exists() && file.length() != 0) {
            return true;
        }
        if (toast) {
            ToastHelper.show("emptyfile", R.string.emptyfile, ApplicationLoader.applicationContext, 0);
        }
        return false;
    }

    /** The duration in milliseconds, read as parseDurationSeconds reads it. */
    public static long parseDurationMillis(String rawDuration) {
        return parseDurationSeconds(rawDuration) * 1000L;
    }

    public static int parseDurationSeconds(String rawDuration) {
        // Null or empty input returns 0.
        if (TextUtils.isEmpty(rawDuration)) {
            return 0;
        }
        int duration;
        try {
            // A plain integer is read as milliseconds and truncated to whole seconds, so "90500"
            // gives 90.
            duration = Integer.parseInt(rawDuration) / 1000;
        } catch (Exception e) {
            // 按 "mm:ss" 或 "hh:mm:ss" 解析
            String[] strs = rawDuration.split(":");
            // Only a string that is not a plain integer reaches this branch. The last two fields
            // are minutes and seconds, and a third-from-last field, if present, is hours. A
            // non-numeric field here throws out of the method, because this catch block is not
            // itself guarded.
            int minutes = 0;
            int seconds = 0;
            if (strs.length >= 2) {
                minutes = Integer.parseInt(strs[strs.length - 2]);
                seconds = Integer.parseInt(strs[strs.length - 1]);
            }
            // "1:02:03" gives 3600 + 2 * 60 + 3 = 3723. "2:05" gives 125. A single non-numeric
            // field leaves minutes and seconds at 0 and returns 0.
            duration = (strs.length >= 3 ? Integer.parseInt(strs[strs.length - 3]) * 3600 : 0) + minutes * 60 + seconds;
        }
        return duration;
    }

    public static String byteToBinaryString(byte btyBtArray) {//参数为一个字节。
        // Builds the 8-bit binary form one bit at a time from the lowest bit, prepending each
        // digit so the highest bit ends up first. The byte 5 gives "00000101".
        String strByte = "";//strByte为显示这个字节的二进制字符串。
        byte btyTeam = 0;
        for (int i = 0; i < 8; i++) {
            // Shifting right and then left clears bit 0. If the result still equals the current
            // value, bit 0 was 0. The right shift is arithmetic, so -1 gives "11111111".
            btyTeam = (byte) (btyBtArray >> 1);
            btyTeam = (byte) (btyTeam << 1);//左移
            //判断前面字节向右移动一位与原字节的值是否相同。
            if (btyTeam == btyBtArray) {
                strByte = "0" + strByte;
            } else {
                strByte = "1" + strByte;
            }
            btyBtArray = (byte) (btyBtArray >> 1);
        }
        return strByte;
    }

    public static String bytesToBinaryString(byte[] bValues) {
        String sReturn = "";
        // Concatenates eight digits per byte in array order. An empty array gives "".
        for (byte bValue : bValues) {
            sReturn += byteToBinaryString(bValue);
        }
        return sReturn;
    }

    public boolean isToday(long timestamp) {
        // Same day-of-year test as isYesterday, but true only when the difference is 0 within the
        // current year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        Calendar target = Calendar.getInstance();
        target.setTime(new Date(timestamp * 1000));
        if (target.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            int different = target.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            return !(different != 0);
        } else {
            return false;
        }
    }

    public final boolean copyFile(File fromFile, File toFile) throws Exception {
        FileInputStream ins = null;
        FileOutputStream out = null;
        // Copies in 1024-byte chunks until read returns -1. Opening toFile creates it, or
        // truncates an existing file.
        try {
            ins = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);
            byte[] b = new byte[1024];
            int n;
            while ((n = ins.read(b)) != -1) {
                out.write(b, 0, n);
            }
            // Both streams are closed before true is returned.
            ins.close();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();

            if (ins != null) {
                ins.close();
            }
            if (out != null) {
                out.close();
            }
            return false;
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public void acquireWakeLock() {
        // The lock is created once as a screen-bright lock.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) ApplicationLoader.applicationContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "tag");
        }
        if (!wakeLock.isHeld()) {
            // The isHeld check avoids a second acquire on a lock already held. The 10-minute
            // timeout releases the lock by itself even if releaseWakeLock is never called.
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        }
    }

    public void clearPositions() {
        // Drops the current account's positions, offset and cached moments, so the next getters
        // return 0 and an empty list.
        if (visiblePositions.get(UserConfig.selectedAccount) != null) {
            visiblePositions.remove(UserConfig.selectedAccount);
        }

        if (positions.get(UserConfig.selectedAccount) != null) {
            positions.remove(UserConfig.selectedAccount);
        }

        if (offsets.get(UserConfig.selectedAccount) != null) {
            offsets.remove(UserConfig.selectedAccount);
        }

        if (momentCache.get(UserConfig.selectedAccount) != null) {
            momentCache.remove(UserConfig.selectedAccount);
        }

    }

    public void copyToClipboard(String value) {
        // The clipboard service is fetched on first use and kept. The clip has a null label, and a
        // success toast follows every copy.
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        ClipData clipData = ClipData.newPlainText(null, value.toString());
        clipboardManager.setPrimaryClip(clipData);
        ToastHelper.show("copysuccess", R.string.copysuccess, ApplicationLoader.applicationContext, 0);

    }

    @SuppressLint("CheckResult")
    public void showMomentActionSheet(MomentFileDM mediaDM, Context context, BaseFragment fragment, ActionListener listener, boolean isHaveDelete) {

        // mediaDM's file is used only if it already exists locally.
        BottomSheet.ActionSheetBuilder bottomSheet = new BottomSheet.ActionSheetBuilder(context, false);

        File path = mediaDM.getFileIfExist();


        // Only an image (type 1) present on disk is QR-decoded before the sheet is shown. Any
        // other case builds the sheet at once, without a recognize row.
        if(path != null && mediaDM.getType() == 1){
            // Emits exactly one value and then completes. The value is the decoded text, or ""
            // when decoding returns null or throws, so the subscriber always builds a sheet.
            Observable.create((ObservableEmitter<String> e) -> {
                try {
                    String str = InstanceHolder.INSTANCE.recogQrCode(path.getPath());
                    if (str != null) {
                        e.onNext(str);
                    } else {
                        e.onNext("");
                    }
                    e.onComplete();
                } catch (Exception e1) {
                    e.onNext("");
                    e.onComplete();
                }
            }).compose(WalletRequestTransformers.ioMainTransformer())
                    .subscribe(str -> {
                        buildMediaActionSheet(context, listener, fragment, isHaveDelete, bottomSheet, str);
                    }, Throwable::printStackTrace);

        }else{
            // Rows are added top to bottom: Save, Share, and Delete when isHaveDelete is true.
            // Each row is 50 dp tall.
            LinearLayout viewLay = e1_2.a(context, LinearLayout.VERTICAL);
            TextView saveView = new TextView(context);
            saveView.setTextSize(AndroidUtilities.dp(5));
            saveView.setGravity(Gravity.CENTER);
            saveView.setTextColor(Theme2.getColor("moment_itemContentText"));
            saveView.setText(LocaleController.getString("Save", R.string.Save));
            // Rows report to the listener by position, 0 for save, 1 for share and 2 for delete.
            // The listener is responsible for dismissing the sheet.
            saveView.setOnClickListener(v -> listener.onActionSelected(v, 0));
            viewLay.addView(saveView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

            TextView shareView = new TextView(context);
            shareView.setTextSize(AndroidUtilities.dp(5));
            shareView.setGravity(Gravity.CENTER);
            shareView.setText(LocaleController.getString("Share", R.string.Share));
            shareView.setTextColor(Theme2.getColor("moment_itemContentText"));
            shareView.setOnClickListener(v -> listener.onActionSelected(v, 1));
            viewLay.addView(shareView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

            if (isHaveDelete) {

                TextView deleteView = new TextView(context);
                deleteView.setTextSize(AndroidUtilities.dp(5));
                deleteView.setGravity(Gravity.CENTER);
                deleteView.setText(LocaleController.getString("Delete", R.string.delete));
                deleteView.setTextColor(Theme2.getColor("key_personalinfo_icon_red_delete_color"));
                deleteView.setOnClickListener(v -> listener.onActionSelected(v, 2));

                viewLay.addView(deleteView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
            }
            bottomSheet.setCustomView(viewLay);
            fragment.showDialog(bottomSheet.create());
        }
    }

    private void buildMediaActionSheet(Context context, ActionListener listener, BaseFragment fragment, boolean isHaveDelete, BottomSheet.ActionSheetBuilder bottomSheet, String str) {
        // Builds the same rows as showMomentActionSheet's plain branch, with a recognize row
        // between Save and Share when the decoded text is not empty.
        boolean hasQrContent = !TextUtils.isEmpty(str);
        LinearLayout viewLay = e1_2.a(context, LinearLayout.VERTICAL);
        TextView saveView = new TextView(context);
        saveView.setTextSize(AndroidUtilities.dp(5));
        saveView.setGravity(Gravity.CENTER);
        saveView.setTextColor(Theme2.getColor("moment_itemContentText"));
        saveView.setText(LocaleController.getString("Save", R.string.Save));
        saveView.setOnClickListener(v -> listener.onActionSelected(v, 0));
        viewLay.addView(saveView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

        if (hasQrContent) {
            TextView recogView = new TextView(context);
            recogView.setTextSize(AndroidUtilities.dp(5));
            recogView.setGravity(Gravity.CENTER);
            recogView.setTextColor(Theme2.getColor("moment_itemContentText"));
            recogView.setText(LocaleController.getString("RecogQrcodeFromPic", R.string.RecogQrcodeFromPic));
            recogView.setOnClickListener(v -> {
                fragment.dismissCurrentDialog();
                MomentMediaViewer.getInstance().closeViewer(false);
                // The sheet is dismissed and the media viewer closed first. After 300 ms, the
                // decoded text is handed to ActionSheetQrScanRunnable with this helper and the
                // fragment.
                AndroidUtilities.runOnUIThreadDelayed(new ActionSheetQrScanRunnable(this, str, fragment), 300);
            });
            viewLay.addView(recogView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        }

        TextView shareView = new TextView(context);
        shareView.setTextSize(AndroidUtilities.dp(5));
        shareView.setGravity(Gravity.CENTER);
        shareView.setText(LocaleController.getString("Share", R.string.Share));
        shareView.setTextColor(Theme2.getColor("moment_itemContentText"));
        shareView.setOnClickListener(v -> listener.onActionSelected(v, 1));
        viewLay.addView(shareView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

        if (isHaveDelete) {
            TextView deleteView = new TextView(context);
            deleteView.setTextSize(AndroidUtilities.dp(5));
            deleteView.setGravity(Gravity.CENTER);
            deleteView.setText(LocaleController.getString("Delete", R.string.delete));
            deleteView.setTextColor(Theme2.getColor("key_personalinfo_icon_red_delete_color"));
            deleteView.setOnClickListener(v -> listener.onActionSelected(v, 2));
            viewLay.addView(deleteView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        }
        bottomSheet.setCustomView(viewLay);
        fragment.showDialog(bottomSheet.create());
    }

    public Bitmap decodeSampledBitmap(File path, int newWidth, int newHeight) {
        // First pass decodes bounds only, to read the source size without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path.getAbsolutePath(), options);
        //找到源图的高和宽
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;

        //缩放比
        int scaleFactor = -1;

        // If the image already fits inside newWidth by newHeight, scaleFactor stays -1.
        // BitmapFactory treats any inSampleSize of 1 or less as 1, so the image decodes at full
        // size.
        if (srcWidth > newWidth || srcHeight > newHeight) {
            // Both source sides are divided by the larger target side. For 4000x3000 into
            // 1080x1920, height gives round(3000/1920) = 2 and width gives round(4000/1920) = 2.
            // The ratio is under 4, so the larger of the two, 2, is used, and the decoder samples
            // to 2000x1500.
            final float maxSide = newWidth <= newHeight ? newHeight : newWidth;
            scaleFactor = Math.round(srcHeight / maxSide);
            int temp = Math.round(srcWidth / maxSide);
            if (srcHeight > srcWidth) {
                // An image at least 4 times taller than wide is sampled against 3000 px instead.
                // For 1000x5000, the factor is round(5000/3000) = 2. For 800x3200, which is under
                // 3000 px tall, the factor is -1 and the image loads at full size.
                if (!((float) srcHeight / srcWidth < 4)) {
                    // 长图：高度超过 3000 时按 3000 压缩
                    if (srcHeight > 3000) {
                        scaleFactor = Math.round(srcHeight * 1f / 3000);
                    } else {
                        scaleFactor = -1;
                    }
                } else {
                    if (scaleFactor < temp) {
                        scaleFactor = temp;
                    }
                }
            } else {
                if (!((float) srcWidth / srcHeight < 4)) {
                    // 宽图：宽度超过 3000 时按 3000 压缩
                    if (srcWidth > 3000) {
                        scaleFactor = Math.round(srcWidth * 1f / 3000);
                    } else {
                        scaleFactor = -1;
                    }
                } else {
                    if (scaleFactor < temp) {
                        scaleFactor = temp;
                    }
                }
            }
        }
        // The second pass decodes pixels with the chosen sample size. The decoder uses powers of
        // two, rounding a factor like 3 down to 2.
        options.inJustDecodeBounds = false;

        // A missing or unreadable file leaves outWidth and outHeight at -1, and the final decode
        // then returns null.
        options.inSampleSize = scaleFactor;

        return BitmapFactory.decodeFile(path.getAbsolutePath(), options);
    }

    public PopupWindow createCopyPopup(Context context, ItemClickListener delegate) {

        // One tappable label with a shaped background. The caller positions and shows the popup.
        TextView copyView = new TextView(context);
        copyView.setTextSize(12);
        copyView.setTextColor(Color.WHITE);
        copyView.setText(LocaleController.getString("wallet_copy", R.string.wallet_copy));
        copyView.setBackgroundResource(R.drawable.combined_shape);
        copyView.setGravity(Gravity.CENTER_HORIZONTAL);
        copyView.setPadding(0, AndroidUtilities.dp(5), 0, 0);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap reports 0 and does not dismiss the popup itself.
                delegate.onItemSelected(0);
            }
        });
        // -2 is WRAP_CONTENT for both sides. Outside touches dismiss the popup, which calls
        // delegate.onDismiss.
        PopupWindow copyPop = new PopupWindow(copyView, -2, -2);
        copyPop.setTouchable(true);
        copyPop.setOutsideTouchable(true);

        copyPop.setOnDismissListener(delegate::onDismiss);

        return copyPop;
    }

    public static PopupWindow createLikeCommentPopup(Context context, MenuItem2[] menus, ItemClickListener delegate) {
        // A horizontal bar with two 80x30 dp buttons, like and comment. The overridden onDraw
        // paints a divider between them. menus must hold at least two entries: index 0 supplies
        // the like title and id, and index 1 only its id, because the comment label is a fixed
        // string.
        LinearLayout container = new LinearLayout(context) {
            boolean paintReady;
            Paint dividerPaint = new Paint();

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                if (!this.paintReady) {
                    this.paintReady = true;
                    // The divider colour is set once, on the first draw, and reused afterwards.
                    this.dividerPaint.setColor(Color.parseColor("#ff323232"));
                }
                // 两个按钮之间的竖直分隔线
                float startX = getWidth() / 2.0f;
                // The divider is 20 dp tall and centred vertically at half the width. In a 30 dp
                // bar it runs from 5 dp to 25 dp.
                float startY = (getHeight() - AndroidUtilities.dp(20)) / 2.0f;
                float stopX = getWidth() / 2.0f;
                int height = getHeight();
                canvas.drawLine(startX, startY, stopX, (AndroidUtilities.dp(20) + height) / 2.0f, this.dividerPaint);
            }
        };
        // LinearLayout skips onDraw by default as a ViewGroup, so this call is needed for the
        // divider to appear.
        container.setWillNotDraw(false);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Theme2.getColor(Theme2.key_moment_popupBg));
        background.setCornerRadius(10);
        container.setBackground(background);
        container.setOrientation(LinearLayout.HORIZONTAL);
        PopupWindow popup = new PopupWindow(container, -2, -2);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.MomentPopAnimation);
        popup.setElevation(5);

        TextView likeView = new TextView(context);
        // menus[0].title is the like button's text. A menuId of 2 shows the unlike icon, and any
        // other id shows the theme's like drawable.
        likeView.setText(menus[0].title);
        likeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        likeView.setTextColor(Color.WHITE);
        Drawable likeDrawable;
        if (menus[0].menuId == 2) {
            likeDrawable = ContextCompat.getDrawable(context, R.drawable.icon_moments_unlike);
        } else {
            likeDrawable = Theme2.momentLikeDrawable;
        }
        likeDrawable.setBounds(0, 0, likeDrawable.getIntrinsicWidth(), likeDrawable.getIntrinsicHeight());
        likeView.setCompoundDrawablePadding(20);
        likeView.setCompoundDrawables(likeDrawable, null, null, null);
        LinearLayout likeLayout = new LinearLayout(context);
        likeLayout.setGravity(Gravity.CENTER);
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onItemSelected(menus[0].menuId);
                }
            }
        });
        likeLayout.addView(likeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        container.addView(likeLayout, LayoutHelper.createLinear(80, 30));

        TextView commentView = new TextView(context);
        commentView.setText(LocaleController.getString("comment", R.string.comment));
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        commentView.setTextColor(Color.WHITE);
        Drawable commentDrawable = ContextCompat.getDrawable(context, R.drawable.icon_moments_comment);
        commentDrawable.setBounds(0, 0, commentDrawable.getIntrinsicWidth(), commentDrawable.getIntrinsicHeight());
        commentView.setCompoundDrawablePadding(20);
        commentView.setCompoundDrawables(commentDrawable, null, null, null);
        LinearLayout commentLayout = new LinearLayout(context);
        commentLayout.setGravity(Gravity.CENTER);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    // Both buttons tolerate a null delegate and do not dismiss the popup. No
                    // dismiss listener is set, so onDismiss is not called from this popup.
                    delegate.onItemSelected(menus[1].menuId);
                }
            }
        });
        commentLayout.addView(commentView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        container.addView(commentLayout, LayoutHelper.createLinear(80, 30));
        return popup;
    }

    public PopupWindow createOrientedMenuPopup(Context context, MenuItem2[] menus, ItemClickListener delegate, int orientation) {
        // Every entry is a fixed 116x42 dp cell, whatever the orientation, on a themed background
        // with 10 elevation.
        LinearLayout linearLayout = e1_2.a(context, orientation);

        TextView copyView;
        PopupWindow popup = new PopupWindow(linearLayout, -2, -2);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);

        // The dismiss listener calls delegate.onDismiss without a null check, so delegate must be
        // non-null here even though the click handler tests it.
        popup.setOnDismissListener(() -> delegate.onDismiss());
        for (MenuItem2 menu : menus) {
            copyView = createMenuItemView(context, menu);
            linearLayout.addView(copyView, LayoutHelper.createLinear(116, 42));
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap closes the popup before the entry's menuId is reported.
                    popup.dismiss();
                    if (delegate != null) {
                        delegate.onItemSelected(menu.menuId);
                    }

                }
            });
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Theme2.getColor(Theme2.key_ptc_bgGradientA_3));

        linearLayout.setBackground(drawable);
        popup.setElevation(10);
        return popup;
    }

    @NotNull
    private TextView createMenuItemView(Context context, MenuItem2 menu) {
        TextView copyView;
        copyView = new TextView(context);
        copyView.setText(menu.title);
        copyView.setGravity(Gravity.CENTER);
        copyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        copyView.setTextColor(Theme2.getColor("moment_itemContentText"));
        // A radius of 0 with colour 0 gives square corners, a transparent resting state and a
        // light grey pressed state.
        copyView.setBackground(createPressableBackground(0, 0));
        return copyView;
    }

    private void addMenuItem(int orientation, LinearLayout linearLayout, TextView copyView) {
        // Vertical menus use fixed 100x30 dp cells. Horizontal menus size each cell to its text,
        // plus 8 dp of padding on both sides.
        if (orientation == LinearLayout.VERTICAL) {
            linearLayout.addView(copyView, LayoutHelper.createLinear(100, 30));
        } else {
            copyView.setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
            linearLayout.addView(copyView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 30));
        }
    }

    public PopupWindow createMenuPopupDefault(Context context, MenuItem2[] menus, ItemClickListener delegate) {
        // Horizontal variant of createMenuPopup.
        return createMenuPopup(context, menus, delegate, LinearLayout.HORIZONTAL);
    }

    public PopupWindow createMenuPopup(Context context, MenuItem2[] menus, ItemClickListener delegate, int orientation) {
        // Same construction as createOrientedMenuPopup, except that cell size depends on
        // orientation through addMenuItem. The delegate must be non-null because of the dismiss
        // listener.
        LinearLayout linearLayout = e1_2.a(context, orientation);

        TextView copyView;
        PopupWindow popup = new PopupWindow(linearLayout, -2, -2);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);

        popup.setOnDismissListener(() -> delegate.onDismiss());
        for (MenuItem2 menu : menus) {
            copyView = createMenuItemView(context, menu);
            addMenuItem(orientation, linearLayout, copyView);

            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    if (delegate != null)
                        delegate.onItemSelected(menu.menuId);

                }
            });
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Theme2.getColor(Theme2.key_ptc_bgGradientA_3));

        linearLayout.setBackground(drawable);
        popup.setElevation(10);
        return popup;
    }

    public static StateListDrawable createDefaultSelectorBackground() {
        return createPressableBackground(0, 0);
    }

    public static StateListDrawable createPressableBackground(int radius, int normalColor) {
        // Builds a two-state background with the same corner radius in both states: opaque
        // 0xffd6d6d6 while pressed, normalColor otherwise.
        StateListDrawable bgdrawable = new StateListDrawable();
        GradientDrawable rippleDrawable = new GradientDrawable();
        rippleDrawable.setCornerRadius(radius);
        rippleDrawable.setColor(0xffd6d6d6);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(radius);
        normalDrawable.setColor(normalColor);

        // The pressed state is added first. StateListDrawable picks the first matching entry, and
        // the empty state set matches every state, so reversing the order would hide the pressed
        // colour.
        bgdrawable.addState(new int[]{android.R.attr.state_pressed}, rippleDrawable);
        bgdrawable.addState(new int[]{}, normalDrawable);
        return bgdrawable;
    }

    @SuppressLint("StaticFieldLeak")
    public void downloadAndSaveImage(final String avatarUrl, final Context context) {
        // The download and copy run in doInBackground. Nothing is reported back, because
        // onPostExecute is empty.
        new AsyncTask<Void, Integer, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File file = null;
                try {
                    // Glide's downloadOnly fetches the original-size file into its cache, and
                    // get() blocks until it is ready. That is allowed only because this runs off
                    // the main thread.
                    file = Glide.with(context).load(avatarUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

                    File publicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();

                    // The target is a fixed subfolder of the public Pictures directory, created on
                    // first use.
                    File downloadFolder = new File(publicPath, "/Potato/Circle/Circle Images/");
                    if (!downloadFolder.exists()) {
                        downloadFolder.mkdirs();
                    }
                    // A millisecond timestamp name with a .jpg extension keeps repeated saves from
                    // overwriting each other.
                    File desFile = new File(downloadFolder, System.currentTimeMillis() + ".jpg");
                    copyFile(file, desFile);
                    // Scanning the copy as image/jpeg makes it visible to gallery apps. The scan
                    // callback does nothing.
                    MediaScannerConnection.scanFile(context, new String[]{desFile.getAbsolutePath()}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                } catch (Exception e) {
                    // 下载或保存失败时忽略
                }
                // Any failure is swallowed, and the returned File, which may be null, is not used
                // by onPostExecute.
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
            }
        }.execute();
    }

    public void removeMomentsOfMissingUsers(int currentAccount, List<MomentDM> dms) {
        // Removes, in place, every moment whose uid has no user known to MessagesController2. The
        // uid is narrowed to int for the lookup.
        for (int i = 0; i < dms.size(); i++) {
            long uid = dms.get(i).getUid();
            TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser((int) uid);
            if (user == null) {
                // Stepping i back after a removal rechecks the element that shifted into index i,
                // so consecutive entries of unknown users are all removed.
                dms.remove(i);
                i--;
            }
        }
    }

    public void removeMomentsOfUnknownUsers(int currentAccount, List<MomentDM> dms) {
        // Same in-place filtering as removeMomentsOfMissingUsers.
        for (int i = 0; i < dms.size(); i++) {
            long uid = dms.get(i).getUid();
            TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser((int) uid);
            if (user == null) {
                dms.remove(i);
                i--;
            }
        }
    }

    public ArrayList<DiscoveryMoment> buildDiscoveryMoments(List<MomentDM> momentDMS) {
        // uids tracks authors already taken, so each author appears at most once, and list order
        // decides which of their moments is kept. Null or empty input returns an empty list.
        ArrayList<DiscoveryMoment> discoveryMoments = new ArrayList<>();
        ArrayList<Long> uids = new ArrayList<>();


        if (momentDMS != null && momentDMS.size() > 0) {
            for (MomentDM dm : momentDMS) {
                // daysSince returns -1 for a post from another calendar year, so a post from the
                // last days of the previous year is skipped even the next morning. A post 3 days
                // old gives 3 and is skipped. Posts 0, 1 or 2 days away are kept.
                if (
                    // 不显示未提交的朋友圈
                    !dm.isPublish()
                        // 屏蔽自发
                        || UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId() == dm.getUid()
                        // 不在今年的朋友圈不予处理
                        || daysSince(dm.getPostTime()) == -1
                        // 不处理超过 2 天的朋友圈
                        || daysSince(dm.getPostTime()) > 2
                        // 去重
                        || uids.contains((long) dm.getUid())
                ) {
                    continue;
                }
                // Recorded before the user lookup, so an author whose user is missing is still
                // counted as taken.
                uids.add((long) dm.getUid());
                TLRPC.User user = MessagesController2.getInstance(UserConfig.selectedAccount).getUser(dm.getUid());
                discoveryMoments.add(
                    new DiscoveryMoment(
                        user,
                        formatPostTimeShort(dm.getPostTime()),
                        dm.getMid(),
                        dm.getMid(),
                        dm.getFlags()
                    ));
            }
        }
        return discoveryMoments;
    }

    public String formatPostDate(long postTime){
        // The post time is in seconds. The localized template gets the year, the month plus 1
        // (Calendar months start at 0), and the day of the month.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(postTime * 1000);
        return String.format(LocaleController.getString("YMD", R.string.YMD), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    @SuppressLint("SimpleDateFormat")
    public String formatPostTime(long postTime) {
        // 计算开始时间和结束时间的差值
        long diff = (System.currentTimeMillis() / 1000) - postTime;

        // The seconds difference is cast to int before the division by 60. 150 seconds gives 2
        // minutes.
        int totalMinute = (int) diff / 60;

        // A post time in the future is shown as an absolute yyyy/MM/dd date in the default locale
        // and time zone.
        if (totalMinute < 0) {
            return new SimpleDateFormat("yyyy/MM/dd").format(new Date(postTime * 1000));
        }

        // Today's posts use elapsed time: under 1 minute is just now, under 60 minutes is minutes
        // ago, and otherwise whole hours, so 150 minutes shows 2 hours.
        if (isToday(postTime)) {
            if (totalMinute < 1) {
                return LocaleController.getString("Just now", R.string.JustNow);
            } else if (totalMinute < 60) {
                return String.format(LocaleController.getString("%1$d minute(s) ago", R.string.PostTimeMinutes), totalMinute);
            } else {
                return String.format(LocaleController.getString("%1$d hour(s) ago", R.string.PostTimeHours), (totalMinute / 60));
            }
        }

        if (isYesterday(postTime)) {
            return LocaleController.getString("Yesterday", R.string.Yesterday);
        }

        // Within the current year, the count comes from daysSince's day-of-year distance. For an
        // earlier year, whole elapsed days are used instead, so 3000 minutes gives 3000 / 1440 = 2
        // days.
        return daysSince(postTime) != -1 ?
            String.format(LocaleController.getString("%1$d days ago", R.string.PostTimeDays), daysSince(postTime)) :
            String.format(LocaleController.getString("%1$d days ago", R.string.PostTimeDays), (totalMinute / 1440));
    }

    @SuppressLint("SimpleDateFormat")
    public String formatPostTimeShort(long postTime) {
        // 计算开始时间和结束时间的差值
        long diff = (System.currentTimeMillis() / 1000) - postTime;

        // A future post time shows the absolute date, just like formatPostTime.
        if (diff < 0) {
            return new SimpleDateFormat("yyyy/MM/dd").format(new Date(postTime * 1000));
        }

        // Buckets by elapsed seconds: under 30 minutes, 30 to 59 minutes, 60 to 119 minutes and 2
        // to 12 hours each map to a fixed string. 45 minutes gives the 30-minute string. From 12
        // hours on, formatPostTime's wording applies.
        if (diff < 30 * 60) {
            return LocaleController.getString("JustNow", R.string.JustNow);
        } else if (diff < 60 * 60) {
            return LocaleController.getString("PostTime30mage", R.string.PostTime30mage);
        } else if (diff < 120 * 60) {
            return LocaleController.getString("PostTime1hage", R.string.PostTime1hage);
        } else if (diff < 720 * 60) {
            return LocaleController.getString("ShortTime", R.string.ShortTime);
        } else {
            return formatPostTime(postTime);
        }
    }

    private int daysSince(long postTime) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));

        Calendar postCal = Calendar.getInstance();
        postCal.setTime(new Date(postTime * 1000));

        // -1 marks a post time outside the current calendar year.
        int days = -1;
        if (postCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            // The absolute difference of day-of-year, so a post on day 100 seen on day 103 gives
            // 3, and a future date in the same year also counts as positive.
            days = Math.abs(postCal.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR));
        }
        return days;
    }

    public SpannableStringBuilder buildDateSpan(long timestamp, int uid) {

        SpannableStringBuilder lDateInfo = new SpannableStringBuilder();


        // The timestamp is in seconds. Today's day, month and year are read before the same
        // Calendar is moved to the post time.
        long time = timestamp * 1000;
        try {
            Calendar tempCal = Calendar.getInstance();
            int dayNow = tempCal.get(Calendar.DAY_OF_MONTH);
            int monNow = tempCal.get(Calendar.MONTH);
            int yearNow = tempCal.get(Calendar.YEAR);

            tempCal.setTimeInMillis(time);
            int day = tempCal.get(Calendar.DAY_OF_MONTH);
            int month = tempCal.get(Calendar.MONTH);
            int year = tempCal.get(Calendar.YEAR);

            ColorStateList textColor = ColorStateList.valueOf(Theme2.getColor("moment_blackTextColor"));
            // On the same calendar day, the whole "Today" text is set in 24 sp.
            if (day == dayNow && yearNow == year && monNow == month) {
                lDateInfo.append(LocaleController.getString("Today", R.string.Today));
                lDateInfo.setSpan(new AbsoluteSizeSpan(AndroidUtilities.sp(24)), 0, lDateInfo.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {

                lDateInfo.append(LocaleController.getInstance().dayMonthFormatter.format(time));
                // Otherwise, only the first two chars of the formatted day and month are set in 24
                // sp. A result shorter than two chars makes setSpan throw, and the catch below
                // returns null.
                lDateInfo.setSpan(new AbsoluteSizeSpan(AndroidUtilities.sp(24)), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

        } catch (Exception e) {
            FileLog.error(e);
            // Callers must handle null on any formatting failure.
            return null;
        }
        return lDateInfo;
    }

    public SpannableStringBuilder buildDateSpanSimple(long timestamp) {

        SpannableStringBuilder lDateInfo = new SpannableStringBuilder();


        long time = timestamp * 1000;

        try {
            Calendar tempCal = Calendar.getInstance();
            int dayNow = tempCal.get(Calendar.DAY_OF_MONTH);
            int monNow = tempCal.get(Calendar.MONTH);
            int yearNow = tempCal.get(Calendar.YEAR);

            tempCal.setTimeInMillis(time);
            int day = tempCal.get(Calendar.DAY_OF_MONTH);
            int month = tempCal.get(Calendar.MONTH);
            int year = tempCal.get(Calendar.YEAR);

            ColorStateList textColor = ColorStateList.valueOf(Theme2.getColor("moment_blackTextColor"));

            // Always uses the day-month format, with no special case for today, and enlarges the
            // first two chars in the same way.
            lDateInfo.append(LocaleController.getInstance().dayMonthFormatter.format(time));
            lDateInfo.setSpan(new AbsoluteSizeSpan(AndroidUtilities.sp(24)), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            FileLog.error(e);
            return null;
        }
        return lDateInfo;
    }

    public void downloadAndSaveHeader(final String avatarUrl, final Context context) {
        new AsyncTask<Void, Integer, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File file = null;
                try {
                    // Blocks on Glide's download off the main thread. On success, the absolute
                    // path of the cached file is stored under "headerUrl" in the AppConfig2
                    // preferences. On any failure, the stored path is left unchanged.
                    file = Glide.with(context).load(avatarUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

                    SharedPreferences.Editor editor = AppConfig2.Companion.getInstance().getPreferences().edit();
                    // apply() writes the preference asynchronously, so a read straight after this
                    // may still see the old value.
                    editor.putString("headerUrl", file.getAbsolutePath());
                    editor.apply();
                } catch (Exception e) {
                    // 下载或保存失败时忽略
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
            }
        }.execute();
    }

    public void handleScanResult(String result, BaseFragment fragment) {

        // Text without the fixed web-SDK prefix, including empty text, goes to handleQrContent.
        if (TextUtils.isEmpty(result) || !result.startsWith("PotatoWebSDK:")) {
            handleQrContent(result, fragment);
            return;
        }

        String content = result.substring("PotatoWebSDK:".length());

        // The remainder after the prefix is Base64 without line wraps. Base64.decode throws
        // IllegalArgumentException on malformed input, and that exception is not caught here.
        byte[] bytes = Base64.decode(content, Base64.NO_WRAP);

        String key = "YOUR_QR_AES_KEY";
        String iv = "YOUR_QR_AES_KEY";
        byte[] encrypt = Utilities.aesDecrypt(bytes, key, iv);
        // When decryption yields nothing, the method only logs. No login page opens, and the media
        // viewer stays open.
        if (encrypt == null) {
            FileLog.debug("scan qrCode result is null");
            return;
        }

        result = new String(encrypt);
        FileLog.debug("result:$result1");


        // The decrypted text, converted with the platform default charset, goes to QrLoginActivity
        // under the "text" argument. The viewer is closed after the page is opened.
        BaseFragment fragmentQr = new QrLoginActivity();
        Bundle bundle = new Bundle();
        bundle.putString("text", result);
        fragmentQr.setArguments(bundle);
        fragment.openFragment(fragmentQr, true);

        MomentMediaViewer.getInstance().closeViewer(false);
    }

    void handleQrContent(String res, BaseFragment fragment) {

        if (!res.startsWith("PotatoPay:")) {
            MomentMediaViewer.getInstance().closeViewer(false);
        }
        if (!TextUtils.isEmpty(res) && res.startsWith("pcpay://")) {
            String url = res.substring("pcpay://".length());
            Bundle bundle = new Bundle();
            bundle.putString("url", UrlConfig.getInstance().getBaseUrl() + "render?content=" + url + "&type=qr");
            fragment.presentFragment(new VirtualCurrencyActivity(bundle));
        } else if (!TextUtils.isEmpty(res) && (res.startsWith("PotatoPay:") || res.startsWith("PotatoPayByBitCoin:"))) {
            // Either payment prefix first asks the wallet manager whether the wallet is locked.
            // The answer is handled in handleWalletPayment. Any other text is opened as a URL.
            WalletRequestManager.Companion.getInstance(fragment.getCurrentAccount())
                    .checkWalletLocked(e -> handleWalletPayment(fragment, res, e));
        } else {
            BrowserUtils.openUrl(fragment.getParentActivity(), res);
        }
    }

    private Unit handleWalletPayment(BaseFragment fragment, String result, Boolean e) {

        // A locked wallet presents the unlock fragment instead of handling the payment. An
        // unlocked wallet passes the text to handlePayQrResult with PayQrResultCallback.
        if (e) {
            fragment.presentFragment(WalletRequestManager.Companion.getInstance(fragment.getCurrentAccount()).createUnlockFragment());
        } else {
            WalletUtilsKt.handlePayQrResult(fragment, result, false, new PayQrResultCallback(this));
        }
        // Returns null where Kotlin expects Unit, which satisfies the lambda's return type.
        return null;
    }


    public String recogQrCode(String path) {
        String str ="";
        try {
            // Any decoding exception is printed and "" is returned. getResult's value is passed
            // through as it is, which is why callers still test for null.
            ScanResult result = new ScanResult(QRCodeDecoder.decodeQRCode(path));
            String recog = result.getResult();
            str = recog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static class EmojiRange {
        /**
         * start and length count UTF-16 chars, not code points, so one non-BMP emoji has a length
         * of at least 2.
         */
        public int start;
        public int length;

        public void setLength(int length) {
            this.length = length;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    @SuppressLint("DefaultLocale")
    public String formatDuration(int duration){

        String durationText = "00:00";
        try{
            // Milliseconds to "mm:ss". Minutes are not capped at 59, so 3725000 ms gives "62:05".
            int seconds = duration / 1000;
            int minutes = seconds / 60;
            seconds = seconds % 60;

            durationText = String.format("%02d:%02d", minutes, seconds);
        }catch (Exception e){
            // we wont't notice people this exception
        }

        return durationText;
    }
    @SuppressLint("DefaultLocale")
    public String formatDurationString(String durationStr){
        try{
            // A plain integer is read as milliseconds and formatted as mm:ss, so 125000 gives
            // "02:05".
            int duration = Integer.parseInt(durationStr);
            int seconds = duration / 1000;
            int minutes = seconds / 60;
            seconds = seconds % 60;
            durationStr = String.format("%02d:%02d", minutes, seconds);
        }catch (Exception e){
            String [] strs = durationStr.split(":");
            // A colon string with three or more fields keeps only its last two, so "01:02:03"
            // becomes "02:03" and the hours are dropped. A two-field string is returned unchanged.
            if(strs.length > 2){
                durationStr = strs[strs.length - 2]+":"+strs[strs.length - 1];
            }
        }
        return durationStr;
    }
    public int parseTimeToSeconds(String time){
        int duration = 0;
        try{
            // Unlike parseDurationSeconds, a plain integer is returned as it is, without dividing
            // by 1000.
            duration = Integer.parseInt(time);
        }catch (Exception e){
            String [] strs = time.split(":");
            if(strs.length > 2){
                // Three or more fields read the first three as hours, minutes and seconds:
                // "1:02:03" gives 3723. Otherwise the first two are minutes and seconds, so a
                // single non-numeric field throws on strs[1].
                duration = Integer.parseInt(strs[0]) * 60 * 60 + Integer.parseInt(strs[1])*60 + Integer.parseInt(strs[2]);
            }else{
                duration = Integer.parseInt(strs[0]) * 60 + Integer.parseInt(strs[1]);
            }
        }
        return duration;
    }
    public void releaseWakeLock() {
        // Releases only a held lock and keeps the object for the next acquireWakeLock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @SuppressLint("CheckResult")
    public void saveOrDownloadFile(Context context,BaseFragment fragment, File file){
        if(file != null){
            // Request code 153. When the permission check returns false, this method stops, and
            // the lambda passed in repeats the same save.
            if(!AndroidUtilities.checkStoragePermission(fragment, 153, (requestCode, permissions, grantResults) -> {
                Observable.create((ObservableEmitter<String> e) -> {
                    boolean res = InstanceHolder.INSTANCE.saveToGallery(file);
                    if(res) {
                        e.onNext("");
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(str -> {
                    LoadingDialog dialog = new LoadingDialog(context);
                    fragment.showDialog(dialog);
                    dialog.dismissLoading();

                });
            })){
                return;
            }
            // saveToGallery runs on an I/O thread, and the observer runs on the main thread. A
            // value is emitted only on success, so a failed save leaves the subscriber silent,
            // apart from the toast saveToGallery posts when permission is missing.
            Observable.create((ObservableEmitter<String> e) -> {
                boolean res = InstanceHolder.INSTANCE.saveToGallery(file);
                if(res) {
                    e.onNext("");
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(str -> {
                LoadingDialog dialog = new LoadingDialog(context);
                fragment.showDialog(dialog);
                dialog.dismissLoading();
            });
        } else {
            // A null file means the media is not downloaded yet, so an alert asks the user to
            // download it first.
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(context);
            builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
            builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
            builder.setMessage(LocaleController.getString("PleaseDownload", R.string.PleaseDownload));
            builder.show();
        }
    }

    public boolean saveToGallery(File originFile){

        // This may run on a background thread, so the failure toast is posted to the UI thread
        // before false is returned.
        if (AndroidUtilities.getMissingStoragePermissions(ApplicationLoader.applicationContext).length > 0) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.show("savefailed", R.string.savefailed, ApplicationLoader.applicationContext, 0);
                }
            });
            return false;
        }

        // Copies go into a fixed folder under Pictures on external storage, which is created when
        // missing.
        String path = Environment.getExternalStorageDirectory() + "/Pictures/Potato";

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String originName = originFile.getName();
        // The suffix is everything after the first dot, so "a.b.jpg" keeps "b.jpg". A name with no
        // dot gives indexOf -1, and the whole name becomes the suffix.
        String suffix = originName.substring(originName.indexOf(".") + 1, originName.length());
        // A millisecond timestamp name keeps repeated saves of the same file from colliding.
        String saveName = System.currentTimeMillis() + "." + suffix;
        File targetFile = new File(dir, saveName);
        try {
            if (!copyFile(originFile, targetFile)) {
                return false;
            }
            // The media scan registers the copy so gallery apps list it. Its callback does
            // nothing.
            MediaScannerConnection.scanFile(ApplicationLoader.applicationContext, new String[]{targetFile.getAbsolutePath()}, new String[]{"image/*", "video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public void setOffset(int offset) {
        // Stored for the selected account only. getOffset returns 0 until this has been called.
        offsets.put(UserConfig.selectedAccount, offset);
    }

    public int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Bounds-only decode, so no pixels are allocated. An unreadable file leaves both values at
        // -1.
        BitmapFactory.decodeFile(path, options);

        return new int[]{options.outWidth, options.outHeight};
    }

    public int getOffset() {
        // Falls back to 0 when the selected account has no stored offset.
        return offsets.get(UserConfig.selectedAccount) == null ? 0 : offsets.get(UserConfig.selectedAccount);
    }

    public void setPosition(int position) {
        positions.put(UserConfig.selectedAccount, position);
    }

    public int getPosition() {
        return positions.get(UserConfig.selectedAccount) == null ? 0 : positions.get(UserConfig.selectedAccount);

    }

    public void setVisiblePosition(int visiblePosition) {
        visiblePositions.put(UserConfig.selectedAccount, visiblePosition);
    }

    public int getVisiblePosition() {
        return visiblePositions.get(UserConfig.selectedAccount) == null ? 0 : visiblePositions.get(UserConfig.selectedAccount);
    }

    public void setMoments(ArrayList<MomentDM> moments) {
        // Stores a copy, so later changes to the caller's list do not reach the cache. Null is
        // ignored, and the previous cache is kept.
        if (moments != null)
            momentCache.put(UserConfig.selectedAccount, new ArrayList<>(moments));
    }

    public ArrayList<MomentDM> getMoments() {
        // Returns the cached list itself, so changes to it change the cache. When nothing is
        // cached, a new empty list is returned and is not stored.
        return momentCache.get(UserConfig.selectedAccount) == null ? new ArrayList<MomentDM>() : momentCache.get(UserConfig.selectedAccount);
    }

    public void setStatusBarLight(FragmentActivity context, boolean statusBarLight) {
        // Under a dark theme, nothing is changed, including the remembered mode.
        if (Theme2.isDarkTheme()) {
            return;
        }

        // The remembered mode is updated before the null check. A call with a null context
        // therefore still records the change, and a later call with the same value and a real
        // context does nothing.
        if (this.statusBarLight != statusBarLight) {
            this.statusBarLight = statusBarLight;
            if (context == null) {
                return;
            }
            // false sets the light-status-bar flag, which gives dark icons. true leaves only the
            // fullscreen layout flag, which gives light icons. The context must be a
            // ShadowActivity, or the cast throws.
            if (!statusBarLight) {
                ((ShadowActivity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                ((ShadowActivity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    @SuppressLint("CheckResult")
    public void shareFile(BaseFragment fragmentActivity, MomentFileDM mediaDM, Context context, File file) {

        if (file != null) {

            // The picker gets IsMoments = true, and the file is wrapped as a single PhotoEntry.
            ShareDialogFragment fragment = new ShareDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsMoments", true);
            fragment.setArguments(bundle);

            ArrayList<MediaController.PhotoEntry> chats = new ArrayList<>();
            MediaController.PhotoEntry photo = new MediaController.PhotoEntry();
            photo.uri = FileProvider.getUriForFile(context, "hppz.izmzo.tezssysh.provider", file);
            // A content URI from the app's FileProvider authority lets other components read the
            // file. Type 2 marks the entry as a video.
            photo.isVideo = mediaDM.getType() == 2;
            photo.path = file.getPath();

            chats.add(photo);

            // After the picker returns dialog ids, the same one-entry list is forwarded to each of
            // them.
            fragment.setCallback(dids -> forwardMomentsToChats(context, fragmentActivity, chats, dids));
            fragmentActivity.presentFragment(fragment);

        } else {
            // A null file shows the same download-first alert as saveOrDownloadFile.
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(context);
            builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
            builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
            builder.setMessage(LocaleController.getString("PleaseDownload", R.string.PleaseDownload));
            builder.show();
        }


    }

    public void showChatPicker(LaunchActivity context, String text) {

        ShareDialogFragment fragment = new ShareDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("IsMoments", true);

        fragment.setArguments(bundle);

        // Same picker as shareFile, but sends text. Sending starts 400 ms after the chats are
        // chosen.
        fragment.setCallback(dids -> sendMomentsDelayed(context, text, dids));

        context.presentFragment(fragment);
    }

    private static void sendMomentsDelayed(LaunchActivity context, String text, ArrayList<Long> dids) {

        // Waits 400 ms on the UI thread before sending.
        AndroidUtilities.runOnUIThreadDelayed(() -> sendMomentsToChat( context, dids, text), 400);
    }

    private static void sendMomentsToChat( LaunchActivity context, ArrayList<Long> dids, String text) {
        LoadingDialog dialog = new LoadingDialog(context);
        // The loading dialog is attached to the top fragment when one can be found. Any failure is
        // ignored, and sending goes ahead.
        try {
            context.getActionBarLayout().getLastFragment().showDialog(dialog);
        } catch (Exception e) {

        }



        // The same text is sent once to each chosen dialog id on the selected account, and the
        // dialog is then dismissed.
        for (long did : dids) {
            SendMessagesHelper.getInstance(UserConfig.selectedAccount).sendTextMessage(text, did, null, null, true, null, null, null);
        }

        dialog.dismissLoading();
    }

    private static void forwardMomentsToChats(Context context, BaseFragment fragment, ArrayList<MediaController.PhotoEntry> entries, ArrayList<Long> dids) {

        LoadingDialog dialog = new LoadingDialog(context);

        fragment.showDialog(dialog);


        for (long did : dids) {
            // Uses the fragment's own account, not UserConfig.selectedAccount, and sends the same
            // entry list to every chosen dialog.
            SendMessagesHelper.getInstance(fragment.getCurrentAccount()).sendMediaEntries(entries, did, null, null, false, false);
        }

        dialog.dismissLoading();
    }


    @SuppressLint("CheckResult")
    public void showMediaPreview(final MomentFileDM momentFileDM, final Context context, final BaseFragment fragment, Callback callback) {

        File path = momentFileDM.getFileIfExist();


        // Same flow as showMomentActionSheet, but rows act directly instead of calling a listener.
        // No delete row is offered.
        if(path != null && momentFileDM.getType() == 1){
            Observable.create((ObservableEmitter<String> e) -> {
                try {
                    String str = recogQrCode(path.getPath());
                    if (str != null) {
                        e.onNext(str);
                    } else {
                        e.onNext("");
                    }
                    e.onComplete();
                } catch (Exception e1) {
                    e.onNext("");
                    e.onComplete();
                }
            }).compose(WalletRequestTransformers.ioMainTransformer())
                    .subscribe(str -> showFileActionSheet(context, fragment, path, momentFileDM, str), Throwable::printStackTrace);

        }else{

            // Reached for non-images and for files not on disk. With a null path, both Save and
            // Share show the download-first alert.
            BottomSheet.ActionSheetBuilder bottomSheet = new BottomSheet.ActionSheetBuilder(context, false);

            LinearLayout viewLay = e1_2.a(context, LinearLayout.VERTICAL);
            TextView saveView = new TextView(context);
            saveView.setTextSize(AndroidUtilities.dp(5));
            saveView.setGravity(Gravity.CENTER);
            saveView.setTextColor(Theme2.getColor("moment_itemContentText"));
            saveView.setText(LocaleController.getString("Save", R.string.Save));
            saveView.setOnClickListener(v -> {
                fragment.dismissCurrentDialog();
                // The sheet is dismissed before the save starts, so the permission request or
                // alert appears on its own.
                saveOrDownloadFile(context, fragment, path);

            });
            viewLay.addView(saveView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

            addShareView(momentFileDM, context, fragment, path, viewLay);

            bottomSheet.setCustomView(viewLay);
            fragment.showDialog(bottomSheet.create());
        }

    }

    private void addShareView(MomentFileDM momentFileDM, Context context, BaseFragment fragment, File file, LinearLayout linearLayout) {
        TextView shareView = new TextView(context);
        shareView.setTextSize(AndroidUtilities.dp(5));
        shareView.setGravity(Gravity.CENTER);
        shareView.setText(LocaleController.getString("Share", R.string.Share));
        shareView.setTextColor(Theme2.getColor("moment_itemContentText"));
        // Dismisses the sheet, starts the share, then closes the media viewer.
        shareView.setOnClickListener(v -> {
            fragment.dismissCurrentDialog();
            shareFile(fragment, momentFileDM, context, file);
            MomentMediaViewer.getInstance().closeViewer(false);
        });
        linearLayout.addView(shareView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
    }

    public void showToast(String content) {
        // Built once with the application context. Later calls only swap the text, so rapid
        // messages replace one another.
        if (toast == null) {
            toast = Toast.makeText(ApplicationLoader.applicationContext, content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }

    @SuppressLint("DefaultLocale")
    public String getAudioDurationText(String path){
        String text = "00";
        MediaPlayer player = new MediaPlayer();
        // Returns the duration in milliseconds as a decimal string, or "00" when an IOException
        // occurs. Only IOException is caught, and the player is released in every case.
        try {
            player.setDataSource(path);

            player.prepare();
            // getDuration can be -1 when the duration is unknown, giving "-1".
            text = player.getDuration() + "";

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            player.release();
        }
        return text;
    }

    @SuppressLint("DefaultLocale")
    public int getAudioDuration(String path){
        int duration = 0;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);

            player.prepare();
            // 0 on an IOException, otherwise milliseconds, which can be -1 if unknown.
            duration = player.getDuration();

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            player.release();
        }
        return duration;
    }


    /**
     * 获取视频第一帧
     *
     * 通过 FileDescriptor 把文件传给 MediaMetadataRetriever
     * @param videoFile video file path
     * @return Bitmap
     */
    public Bitmap getVideoFrame(File videoFile) {
        FileInputStream fis = null;
        MediaMetadataRetriever mmr = null;
        Bitmap bitmap = null;
        // Passing a FileDescriptor avoids path-based access. Any failure is printed and null is
        // returned.
        try {
            fis = new FileInputStream(videoFile);
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(fis.getFD());
            bitmap = mmr.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream and the retriever are both released whether or not a frame was produced.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public Bitmap getVideoFrameSimple(File videoFile){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The path-based variant. Exceptions from setDataSource or getFrameAtTime leave the
        // method, because only release is guarded.
        mmr.setDataSource(videoFile.getAbsolutePath());
        Bitmap bitmap = mmr.getFrameAtTime();
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public String getUserName(TLRPC.User user) {
        // A null user gives "unknown".
        if (user == null) {
            return "unknown";
        }

        StringBuilder result = new StringBuilder();
        result.append(user.first_name);
        // The last name is appended only when it is non-empty and not the literal text "null".
        if (!TextUtils.isEmpty(user.last_name) && !user.last_name.equals("null")) {
            result.append(" ");
            result.append(user.last_name);
        }
        return result.toString();
    }

    public int[] splitDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Returns day of month, month and year, in that order. The month is zero-based as Calendar
        // gives it, so March is 2.
        return new int[]{day,month,year};

    }

    public int getExifRotation(String path){
        int rotateAngle = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);

            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the four plain rotations map to an angle. Flipped or transposed orientations,
            // and a file whose EXIF cannot be read, give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotateAngle = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateAngle = 270;
                    break;
            }
        } catch (IOException e) {
            // 读取失败时按不旋转处理
        }
        return rotateAngle;
    }

    public int[] getScaledSize(File path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path.getAbsolutePath(), options);
        //找到源图的高和宽
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;

        // A factor of 1 means the image already fits. Each side is divided by the same integer
        // factor.
        int scaleFactor = 1;
        if (srcWidth > maxWidth || srcHeight > maxHeight) {
            final float widthScale = ((float) srcWidth) / maxWidth;
            final float heightScale = ((float) srcHeight) / maxHeight;
            // The larger rounded ratio wins. For 4000x3000 into 1080x1080, the ratios are 3.70 and
            // 2.78, which round to 4 and 3, so the result is 1000x750. An unreadable file has -1
            // sides and returns {-1, -1}.
            scaleFactor = Math.max(Math.round(widthScale), Math.round(heightScale));

        }
        return new int[]{srcWidth / scaleFactor, srcHeight / scaleFactor};
    }


    /**
     * 构建图片的操作菜单（保存、识别二维码、分享）
     */
    private void showFileActionSheet(Context context, BaseFragment fragment, File path, MomentFileDM momentFileDM, String str) {
        // Built after QR decoding, with Save, then Recognize when the text is non-empty, then
        // Share.
        boolean hasQrContent = !TextUtils.isEmpty(str);
        BottomSheet.ActionSheetBuilder bottomSheet = new BottomSheet.ActionSheetBuilder(context, false);

        LinearLayout viewLay = e1_2.a(context, LinearLayout.VERTICAL);
        TextView saveView = new TextView(context);
        saveView.setTextSize(AndroidUtilities.dp(5));
        saveView.setGravity(Gravity.CENTER);
        saveView.setTextColor(Theme2.getColor("moment_itemContentText"));
        saveView.setText(LocaleController.getString("Save", R.string.Save));
        saveView.setOnClickListener(v -> {
            fragment.dismissCurrentDialog();
            saveOrDownloadFile(context, fragment, path);

        });
        viewLay.addView(saveView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        if (hasQrContent) {


            TextView recogView = new TextView(context);
            recogView.setTextSize(AndroidUtilities.dp(5));
            recogView.setGravity(Gravity.CENTER);
            recogView.setTextColor(Theme2.getColor("moment_itemContentText"));
            recogView.setText(LocaleController.getString("RecogQrcodeFromPic", R.string.RecogQrcodeFromPic));
            recogView.setOnClickListener(v -> {

                fragment.dismissCurrentDialog();
                MomentMediaViewer.getInstance().closeViewer(false);
                // After dismissing and closing the viewer, the decoded text is passed to
                // PreviewQrScanRunnable 300 ms later.
                AndroidUtilities.runOnUIThreadDelayed(new PreviewQrScanRunnable(this, str, fragment), 300);

            });

            viewLay.addView(recogView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        }

        TextView shareView = new TextView(context);
        shareView.setTextSize(AndroidUtilities.dp(5));
        shareView.setGravity(Gravity.CENTER);
        shareView.setText(LocaleController.getString("Share", R.string.Share));
        shareView.setTextColor(Theme2.getColor("moment_itemContentText"));
        shareView.setOnClickListener(v -> {
            fragment.dismissCurrentDialog();
            shareFile(fragment, momentFileDM, context, path);

            MomentMediaViewer.getInstance().closeViewer(false);

        });

        viewLay.addView(shareView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));


        bottomSheet.setCustomView(viewLay);
        fragment.showDialog(bottomSheet.create());
    }

    @androidx.annotation.Nullable
    public File getCircleDir(int type) {
        StringBuilder dirPath = new StringBuilder();
        // Each call rebuilds a path under external storage and creates the directory if missing.
        dirPath.append(Environment.getExternalStorageDirectory());
        dirPath.append("/Potato/Circle");
        // 3 selects the audio subfolder, 2 video and 1 images. Any other type returns the base
        // folder itself.
        if (type == 3) {
            dirPath.append("/Circle Audio/");
        } else if (type == 2) {
            dirPath.append("/Circle Video/");
        }else if (type == 1) {
            dirPath.append("/Circle Images/");
        }

        File dir = new File(dirPath.toString());
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders. A File for the same path is returned
            // whether or not creation succeeded.
            dir.mkdirs();
        }
        dir = new File(dirPath.toString());

        return dir;
    }

    public interface ActionListener {
         /**
          * Called by showMomentActionSheet's rows with 0 for save, 1 for share and 2 for delete,
          * together with the tapped view.
          */
         void onActionSelected(View view, int action);
    }

    public interface Callback {
        void onDone();
    }


}
