/*
 * Shows and edits the signed-in user's own profile as one list: an avatar header, status and bio
 * cards, a QR info card, rows for name, username, phone, sex, birthday and area, the activated
 * accounts, and a log-out button. updateRows gives each row a position, ProfileAdapter maps
 * positions to view types and binds them, and onItemClick sends taps to sub-screens or pickers.
 * The pickers write the pending gender, pickedBirthDate and countryCode fields. saveProfile packs
 * those fields as JSON into one update request, whose reply updates the cached user data on the UI
 * thread, persists it and posts notifications. Observers registered in onFragmentCreate and
 * removed in onFragmentDestroy refresh the avatar or single rows when the profile changes
 * elsewhere.
 */
package org.welnovel.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.potato.messenger.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.welnovel.PhoneFormat.PhoneFormat;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.DialogTexts;
import org.welnovel.messenger.EmojiUtils;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.ImageReceiver;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserDetailInfo;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.config.AppConfig2;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.ArrowTextCell;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.Cells.InputFieldCell;
import org.welnovel.ui.Cells.OptionsBuilder;
import org.welnovel.ui.Cells.ProfileStatusCell;
import org.welnovel.ui.Cells.QrCodeCell;
import org.welnovel.ui.Cells.SelfAccountCell;
import org.welnovel.ui.Contact.CountryInfo;
import org.welnovel.ui.components.ActionCallback;
import org.welnovel.ui.components.AlertUtils;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.AvatarPicker;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.DatePicker.DatePicker;
import org.welnovel.ui.components.DatePicker.DateUtils;
import org.welnovel.ui.components.DatePicker.SingleChoicePicker;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.components.dialog.qrcodeDialog.QrCodeDialog;
import org.welnovel.ui.settings.SignatureEditFragment;
import org.welnovel.ui.userguidance.GuidanceHelper;
import org.welnovel.ui.userguidance.GuideItem;
import org.welnovel.ui.userguidance.GuideRect;

/**
 * Implements the notification delegate so that didReceivedNotification receives the seven profile
 * events subscribed in onFragmentCreate.
 */
public class ProfileEditFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private RecyclerListView recyclerView;
    private FrameLayout avatarContainer;
    private BackupImageView avatarView;
    /**
     * Null until the adapter creates the view-type-8 holder, so onAvatarImageLoaded checks it
     * before pushing a bitmap. It then refers to the most recently created QR card.
     */
    private QrCodeCell infoCardView;
    /**
     * Non-null only while the QR dialog opened from the info card is showing. onShowQrCode uses it
     * to avoid opening a second dialog, and the dialog's dismiss listener sets it back to null.
     */
    private QrCodeDialog menuDialog;
    private ProfileAdapter adapter;
    /**
     * Loading dialog created at the end of createView. The QR card listener shows it through
     * onShowDialog and dismisses it through onHideDialog.
     */
    private LoadingDialog avatarOptionsDialog;
    /**
     * Birthday text shown in the birthday row and sent by saveProfile when nothing new was picked.
     * It is filled from the cached birth date in onFragmentCreate and userInfoDidLoad, and
     * replaced by pickedBirthDate when that row is bound.
     */
    private String birthDateText;
    /**
     * -1 means no gender is known yet. Otherwise it is a position in sexOptions, as stored by
     * showSexPicker, or the cached server value copied in by onFragmentCreate, userInfoDidLoad or
     * the sex row's bind.
     */
    private int gender = -1;
    /**
     * Id of the done item in the action bar menu. The back button arrives as -1 in the same menu
     * listener.
     */
    private final static int DONE_ACTION_ID = 1;
    /**
     * The order of these labels fixes the gender codes: showSexPicker stores the picked position
     * (0, 1 or 2) as gender. The sex row's bind maps 0 and 1 to the first two labels and any other
     * value to the third.
     */
    private final String[] sexOptions = new String[]{
            LocaleController.getString("ProfileMan", R.string.ProfileMan),
            LocaleController.getString("ProfileWomen", R.string.ProfileWomen),
            LocaleController.getString("ProfileOther", R.string.ProfileOther)
    };

    /**
     * Handles camera and gallery picks. onActivityResultFragment forwards activity results to it,
     * and createView sets its delegate to uploadAvatar.
     */
    private AvatarPicker photoPicker = new AvatarPicker();
    private TLRPC2.UserData userInfo = null;
    /**
     * Maps each account row's adapter position to the account number shown there. It is rebuilt by
     * updateRows, and indexOfKey(position) >= 0 is how clicks, view types and isEnabled recognise
     * an account row.
     */
    private SparseArray<Integer> accountIds = new SparseArray<>();

    /**
     * Placeholder drawn in the avatar view when the user has no photo. refreshAvatar fills it from
     * the current user.
     */
    AvatarDrawable avatarDrawable = new AvatarDrawable();
    /**
     * Positions drawn as EmptyCell spacers (view type 2). updateRows clears it.
     */
    private ArrayList<Integer> accountIndexes = new ArrayList<>();

    /**
     * Number of rows. It stays 0 until updateRows runs from createView.
     */
    int itemCount;
    /**
     * Adapter positions of the fixed rows. -1 means the row is not in the list; rowPhone stays -1
     * when updateRows leaves the phone out.
     */
    private int rowAvatar, rowStatus, rowBio, rowInfoCard, rowName, rowUsername, rowPhone;
    private int rowSex, rowBirthday, rowAddAccount, rowLogout;
    int rowArea;
    /**
     * Country short name picked through the contact picker or loaded from the cached profile. When
     * it is empty, the area row and saveProfile both fall back to defaultCountryCode.
     */
    String countryCode;
    /**
     * defaultCountryCode is derived from the first phone number in createView. pickedBirthDate is
     * set only by the date picker, in zero-padded year-month-day form, and takes precedence over
     * birthDateText.
     */
    private String defaultCountryCode, pickedBirthDate;

    /**
     * Records guide 10 as shown and posts userGuidanceFinished. Each guide tap and the guide's own
     * ActionCallback call it, so the guide is marked however it ends.
     */
    private void markGuidanceShown() {
        GuidanceHelper.markShown(ProfileEditFragment.this.parentActivity, 10);
        getNotificationCenter().postNotificationName(NotificationCenter.userGuidanceFinished);
    }

    /**
     * Builds the one header view that onCreateViewHolder returns for view type 0. createView calls
     * it before the adapter is attached, so the header exists before the list asks for that
     * holder.
     */
    private void buildAvatarHeader(Context context) {
        final ProfileEditFragment self = this;
        avatarDrawable.setTextSize(AndroidUtilities.dp(28f));
        avatarContainer = new FrameLayout(context);

        avatarView = new BackupImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(50));
        // A pivot at the top-left corner anchors any scale applied to the avatar there.
        // photoViewerProvider reports that scale to PhotoViewer.
        avatarView.setPivotX(0);
        avatarView.setPivotY(0);
        // Each time the avatar image finishes loading, the new bitmap is pushed to the QR card so
        // both show the same picture.
        avatarView.getImageReceiver().setDelegate((receiver1, set, thumb) -> onAvatarImageLoaded(receiver1, set, thumb));
        avatarContainer.addView(avatarView, LayoutHelper.createFrame(92, 92, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 24, 0, 20));
        avatarView.setOnClickListener(view1 -> self.showAvatarOptions());

        // Camera badge: a 40dp white circle placed 30dp right of centre and 78dp from the top. The
        // avatar spans 24dp to 116dp, so the badge (78dp to 118dp) overlaps its lower edge.
        ImageView imageView = new ImageView(context);
        imageView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        imageView.setColorFilter(Theme2.getColor("key_global_theme_color"));
        imageView.setImageResource(R.drawable.icon_mine_camera);
        imageView.setBackground(Theme2.createCircleDrawable(AndroidUtilities.dp(20), Color.WHITE));
        imageView.setElevation(AndroidUtilities.dp(4));
        avatarContainer.addView(imageView, LayoutHelper.createFrame(40, 40, Gravity.CENTER_HORIZONTAL, 30, 78, 0, 0));
    }

    /**
     * Builds the same birth_date, gender and country_short2 keys as saveProfile, but takes the
     * date only from birthDateText. For example, with birthDateText set, gender 1 and countryCode
     * empty, the map holds birth_date, gender = 1 and country_short2 = defaultCountryCode.
     */
    private HashMap<String, Object> collectProfileParams() {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(birthDateText)) {
            params.put("birth_date", DateUtils.toTimestamp(birthDateText));
        }
        if (gender != -1) {
            params.put("gender", gender);
        }
        if (!TextUtils.isEmpty(countryCode)){
            params.put("country_short2", countryCode);
        } else {
            params.put("country_short2", defaultCountryCode);
        }
        return params;
    }

    /**
     * The set and thumb flags are ignored. Every load forwards the receiver's current bitmap to
     * the QR card, if the card exists.
     */
    private void onAvatarImageLoaded(ImageReceiver receiver, boolean set, boolean thumb) {
        if (infoCardView != null){
            infoCardView.updateAvatar(receiver.getBitmap());
        }
    }

    /**
     * Does the same as the click listener set on avatarView in buildAvatarHeader.
     */
    private void onAvatarClicked(View view){
        showAvatarOptions();
    }

    /**
     * The logout check comes first, so logging out still works while editing is locked. Every
     * other row, including account switching, is ignored while isEditingLocked() is true.
     */
    private void onItemClick(View view, int position) {
        if (rowLogout == position){
            showLogoutDialog();
            return;
        }
        if (getUserConfig().isEditingLocked()) {
            return;
        }
        // Adapter positions are never negative, so a row that updateRows left at -1 (a hidden
        // phone row) can never match here.
        if (position == rowUsername) {
            presentFragment(new UsernameSetupActivity());
        } else if (position == rowName) {
            // The name editor opens only once the self user data is cached. Before that, the tap
            // does nothing.
            if (getMessagesController().getSelfUserData() != null) {
                presentFragment(new FirstNameLastNameFragment());
            }
        } else if (position == rowPhone){
            // Phone rows are ignored unless phone editing is enabled, which matches isEnabled in
            // the adapter.
            if (MessagesController2.phoneEditEnabled)   {
                presentFragment(new PhoneNumberFragment());
            }
        } else if (position == rowSex) {
            showSexPicker(Arrays.asList(sexOptions));
        } else if (position == rowBirthday){
            // The picker starts from the cached server birth date, in seconds. Without one, it
            // starts from 1 January 1990 at local midnight, also converted to seconds.
            TLRPC2.UserData userInfo = getMessagesController().getSelfUserData();
            long time = 0L;
            if (userInfo != null && userInfo.userDetailInfo != null && userInfo.userDetailInfo.getBirthDate() != 0L) {
                time = userInfo.userDetailInfo.getBirthDate();
            } else {
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes every field first, so hour, minute, second and millisecond do not
                // carry over from the current time; only year, month and day are set.
                calendar.clear();
                calendar.set(Calendar.YEAR, 1990);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                time = calendar.getTimeInMillis() / 1000;
            }
            // The timestamp is formatted and split into a list. showBirthdayPicker reads that list
            // as year, month and day, and subtracts one from the month.
            List<Integer> date = DateUtils.splitDate(""+ DateUtils.formatDate(time));
            showBirthdayPicker(date);
        } else if (position == rowArea){
            // Area is chosen by picking a contact. The country is derived from that contact's
            // phone number.
            UserPickerFragment fragment = new UserPickerFragment(false);
            fragment.setDelegate(new UserPickerFragment.UserPickerFragmentDelegate() {
                @Override
                public void didSelectContact(TLRPC.User user) {
                    String currentShortName = AndroidUtilities.getCountryShortName(user.phone);
                    // A result of "false" means no country could be derived, and the area is then
                    // left unchanged. Otherwise only the area row is rebound to show the new flag
                    // and name.
                    if (!"false".equals(currentShortName)) {
                        countryCode = currentShortName;
                        adapter.notifyItemChanged(rowArea);
                    }
                }

                // Country codes chosen directly in the picker are ignored. Only a picked contact
                // changes the area.
                @Override
                public void didSelectCountryCode(String code) {

                }

                @Override
                public boolean needOpenSearch(MotionEvent ev) {
                    return false;
                }
            });
            presentFragment(fragment);
        } else if (accountIds.indexOfKey(position) >= 0){
            Integer num = accountIds.get(position);
            // A position found by indexOfKey can still map to a null value, so the code returns
            // without switching.
            if (num == null) {
                return;
            }
            LaunchActivity launchActivity = ((LaunchActivity) getParentActivity());
            launchActivity.switchAccount(num);
        }
    }

    /**
     * Called through the photo picker delegate. Only the uploaded file goes into the request; the
     * two sizes are not sent.
     */
    private void uploadAvatar(TLRPC.InputFile photo, TLRPC.PhotoSize smallSize, TLRPC.PhotoSize bigSize) {
        TLRPC.PhotoUploadRequest request = new TLRPC.PhotoUploadRequest();
        request.file = photo;
        getConnectionsManager().sendRequest(request, (response, error) -> {
        });
    }

    /**
     * Rebinds every row through notifyDataChanged, so the same layout guard applies.
     */
    private void refreshAll() {
        notifyDataChanged();
    }

    public static void noOpDialogClick(DialogInterface di, int i1) {
    }

    private static void ignoreDialogClick(DialogInterface di, int i1) {
    }

    /**
     * Does nothing once the fragment is detached from its activity, because the builder needs a
     * context.
     */
    private void showLogoutDialog() {
        if (getParentActivity() == null) {
            return;
        }
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getParentActivity());
        // DialogTexts.setup receives the builder with the message, title and OK keys, and its
        // return value is the positive button label.
        builder.setPositiveButton(DialogTexts.setup("TerminateSessionQuestion", R.string.TerminateSessionQuestion, builder, "TerminateSessionTitle", R.string.TerminateSessionTitle, "OK", R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming logs out through logOut(true). The dialog is not dismissed here.
                getMessagesController().logOut(true);
            }
        });
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), (dialog, which) -> dialog.dismiss());
        builder.setButtonColors(Theme2.getColor("text_important"), Theme2.getColor("dialogButton"));
        AlertDialog2 alertDialog = builder.create();
        // With dismiss-on-click off, a button tap does not close the dialog by itself; the cancel
        // handler calls dismiss explicitly.
        alertDialog.setDismissOnButtonClick(false);
        showDialog(alertDialog);
    }

    /**
     * Menu positions differ from action ids, so actionIds maps each shown item to a fixed id from
     * 0 to 3. Without a photo the list is [FromCamera, SelectPic] and actionIds is [0, 2], so
     * tapping the second item (which = 1) runs action 2 and opens the gallery.
     */
    private void showAvatarOptions() {
        TLRPC.User currentUser = getMessagesController().getUser(getUserConfig().getClientUserId());
        // A photo counts only when its big version exists. Both "view" (1) and "delete" (3) are
        // offered only then.
        boolean hasPhoto = currentUser != null && currentUser.photo != null && currentUser.photo.photo_big != null;
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getParentActivity());
        ArrayList<String> list = new ArrayList<>();
        final ArrayList<Integer> actionIds = new ArrayList<>();
        OptionsBuilder.addOption("FromCamera", R.string.FromCamera, list, 0, actionIds);
        if (hasPhoto)
            OptionsBuilder.addOption("OpenPic", R.string.OpenPic, list, 1, actionIds);
        OptionsBuilder.addOption("SelectPic", R.string.SelectPic, list, 2, actionIds);
        if (hasPhoto)
            OptionsBuilder.addOption("DeleteHead", R.string.DeleteHead, list, 3, actionIds);
        final boolean b = hasPhoto;
        builder.setItems(list.toArray(new CharSequence[list.size()]), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int action = actionIds.get(which);
                if (action == 0) {
                    photoPicker.openCamera();
                } else if (action == 1) {
                    // Action 1 rechecks the captured flag before handing the big photo and
                    // photoViewerProvider to PhotoViewer. photoViewerProvider supplies the
                    // avatar's on-screen position.
                    if (b) {
                        PhotoViewer.getInstance().setParentActivity(getParentActivity());
                        PhotoViewer.getInstance().openPhoto(currentUser.photo.photo_big, photoViewerProvider);
                    }
                } else if (action == 2) {
                    photoPicker.openGallery();
                } else if (action == 3) {
                    getMessagesController().deleteUserPhoto(null);
                }
            }
        });
        AlertDialog2 alertDialog = builder.create();
        showDialog(alertDialog);
        // The item style is applied after showDialog, to the dialog instance that was created and
        // shown.
        if (alertDialog != null)
            alertDialog.applyItemStyle();
    }

    /**
     * Passes the current bio to the editor as the "sign" argument, and leaves the argument out
     * when there is no bio. The bio card's edit click and the guide's bio target both use it.
     */
    private void openBioEditor(){
        TLRPC2.UserData userData = getMessagesController().getSelfUserData();
        BaseFragment signatureEditFragment = new SignatureEditFragment();
        Bundle bundle = new Bundle();
        if (userData != null && userData.user_full != null && userData.user_full.about != null) {
            bundle.putString("sign", userData.user_full.about);
        }
        signatureEditFragment.setArguments(bundle);
        presentFragment(signatureEditFragment);
    }

    /**
     * Maps row positions to view types: 0 avatar header, 1 arrow text rows, 2 spacers, 4 accounts,
     * 5 account-management header, 6 log-out button, 7 status and bio cards, 8 QR card. It reads
     * the fragment's row fields, so updateRows must run before binding. Binding also writes
     * gender, birthDateText and countryCode back to the fragment.
     */
    private class ProfileAdapter extends RecyclerListView.SelectionAdapter {

        public ProfileAdapter(Context context) {

        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Rows are clickable when they open an editor, switch accounts or log out. The phone row is
            // clickable only while phone editing is enabled, matching onItemClick.
            int position = holder.getAdapterPosition();
            return position == rowName || position == rowUsername
                    || (position == rowPhone && MessagesController2.phoneEditEnabled)
                    || position == rowSex
                    || position == rowBirthday
                    || position == rowArea
                    || position == rowLogout
                    || accountIds.indexOfKey(position) >= 0;
        }

        /**
         * The count comes from updateRows and is 0 before createView has called it.
         */
        @Override
        public int getItemCount() {
            return itemCount;
        }

        /**
         * The checks run in order: fixed rows, then spacer positions, then account rows, then the
         * add-account and log-out rows. A position that matches none of them falls back to type 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == rowAvatar) {
                return 0;
            } else if (rowStatus == position || position == rowBio) {
                return 7;
            } else if (position == rowInfoCard) {
                return 8;
            } else if (position == rowName || position == rowUsername || position == rowPhone
                    || position == rowSex || position == rowBirthday || position == rowArea) {
                return 1;
            } else if (accountIndexes.contains(position)) {
                return 2;
            } else if (accountIds.indexOfKey(position) >= 0) {
                return 4;
            } else if (position == rowAddAccount) {
                return 5;
            } else if (position == rowLogout){
                return 6;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bind reads the latest cached user data, so notifying a row is enough to show
            // changes made elsewhere.
            switch (holder.getItemViewType()) {
                case 1: {
                    ArrowTextCell cell = (ArrowTextCell) holder.itemView;
                    TLRPC2.UserData userInfo = getMessagesController().getSelfUserData();
                    TLRPC.User user = getUserConfig().getCurrentUser();
                    if (position == rowName) {
                        // The name row, first in its group, gets top-rounded corners and the area
                        // row, last, gets bottom-rounded ones. The rows between use a flat colour,
                        // so the group draws as one card.
                        cell.setTitle(LocaleController.getString("Name", R.string.Name)).setValue(UserObject.getUserName(user)).setBackground(Theme2.createColoredDrawable(Theme2.getColor("windowBackgroundWhite"), R.drawable.corner_top_left_right_10));
                    } else if (position == rowUsername) {
                        SpannableString title = new SpannableString(LocaleController.getString("Username", R.string.Username));
                        String value;
                        // With no username, the whole title is tinted with a fixed highlight
                        // colour and a placeholder value is shown instead of @name.
                        if (user != null && user.username != null && user.username.length() != 0) {
                            value = "@" + user.username;
                        } else {
                            title.setSpan(new ForegroundColorSpan(0xffff3e3e), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            value = LocaleController.getString("Exclusivecustomization", R.string.Exclusivecustomization);
                        }
                        cell.setTitle(title).setValue(value).setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    } else if (position == rowPhone) {
                        SpannableString title = new SpannableString(LocaleController.getString("MyPhoneNum", R.string.MyPhoneNum));
                        String value;

                        // The stored phone is prefixed with "+" before PhoneFormat formats it.
                        // Without a phone, the title is tinted and a prompt to bind one is shown.
                        if (UserObject.hasPhone(user)) {
                            value = PhoneFormat.getInstance().format("+" + user.phone);
                        } else {
                            value = LocaleController.getString("BindPhoneNumber", R.string.BindPhoneNumber);
                            title.setSpan(new ForegroundColorSpan(0xffff3e3e), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        cell.setTitle(title).setValue(value).setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    } else if (position == rowSex) {

                        // Resolves the gender to show: it starts from the cached server value, and
                        // a local value other than -1 wins. The result is written back to gender.
                        // For example, server 1 with nothing picked shows the second label and
                        // sets gender to 1, while server 1 with 0 picked shows the first label and
                        // keeps gender at 0.
                        int gd = -1;
                        if (userInfo != null && userInfo.userDetailInfo != null){
                            gd = userInfo.userDetailInfo.getGender();
                        }
                        if (gender != -1 && gd != gender) {
                            gd = gender;
                        }

                        gender = gd;

                        // Any value other than 0 or 1, including -1, shows the third label.
                        String value = LocaleController.getString("ProfileOther", R.string.ProfileOther);
                        if (gd != -1) {
                            if (gd == 0) {
                                value = LocaleController.getString("ProfileMan", R.string.ProfileMan);
                            } else if (gd == 1) {
                                value = LocaleController.getString("ProfileWomen", R.string.ProfileWomen);
                            } else {
                                value = LocaleController.getString("ProfileOther", R.string.ProfileOther);
                            }
                        }

                        cell.setTitle(LocaleController.getString("ProfileSex", R.string.ProfileSex)).setValue(value).setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    } else if (position == rowBirthday) {
                        // A date picked in this session wins. Otherwise the cached birth date is
                        // formatted. With neither, birthDateText keeps its earlier value, which
                        // may be null, and that is what the row shows.
                        if (TextUtils.isEmpty(pickedBirthDate)){
                            if (userInfo != null && userInfo.userDetailInfo != null && userInfo.userDetailInfo.getBirthDate() != 0L) {
                                long birthday = userInfo.userDetailInfo.getBirthDate();
                                if (birthday != 0) {
                                    birthDateText = DateUtils.formatDate(birthday);
                                }
                            }
                        } else {
                            birthDateText = pickedBirthDate;
                        }
                        cell.setTitle(LocaleController.getString("ProfileBrith", R.string.ProfileBrith)).setValue(birthDateText).setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));

                    } else if (position == rowArea) {
                        // With no area chosen yet, the cached profile's country code is copied
                        // into countryCode. That makes it the value saveProfile sends.
                        if (TextUtils.isEmpty(countryCode)
                                && userInfo != null && userInfo.userDetailInfo != null) {
                            countryCode = userInfo.userDetailInfo.getCountryCode();
                            try {
                                AndroidUtilities.getCountryInfo(countryCode).getName();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // Builds the value as flag emoji, a space, then country name. If emoji
                        // replacement returns null, only the name is shown, without the leading
                        // space.
                        SpannableStringBuilder sb = new SpannableStringBuilder();
                        if (!TextUtils.isEmpty(countryCode)) {
                            try {
                                // The flag emoji is sized to 20dp using the value view's font
                                // metrics, so it lines up with the text.
                                CharSequence emoji = EmojiUtils.replaceEmoji(AndroidUtilities.getCountryFlag(countryCode),
                                        cell.getValueView().getPaint().getFontMetricsInt(),AndroidUtilities.dp(20),false
                                );
                                sb.append(emoji==null?"":emoji);
                                CountryInfo info = AndroidUtilities.getCountryInfo(countryCode);
                                // The name is added only for a code the lookup knows. An unknown
                                // code leaves just the flag.
                                if (info != null) {
                                    sb.append((emoji != null ? " " : "") + info.getName());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else if (!TextUtils.isEmpty(defaultCountryCode)) {
                            try {
                                CharSequence emoji = EmojiUtils.replaceEmoji(AndroidUtilities.getCountryFlag(defaultCountryCode),
                                        cell.getValueView().getPaint().getFontMetricsInt(),AndroidUtilities.dp(20),false
                                );
                                sb.append(emoji==null?"":emoji);
                                // If the lookup throws, the catch prints the exception and the row
                                // keeps whatever was appended before the failure, for example only
                                // the flag.
                                sb.append((emoji != null ? " " : "") + AndroidUtilities.getCountryInfo(defaultCountryCode).getName());
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // Bottom-rounded corners close the card that the name row opened.
                        cell.setTitle(LocaleController.getString("ProfileArea", R.string.ProfileArea)).setValue(sb).setBackground(Theme2.createColoredDrawable(Theme2.getColor("windowBackgroundWhite"), R.drawable.corner_bottom_left_right_10));
                    }
                    break;
                }
                // Spacer rows are 10dp high and use the section background colour.
                case 2: {
                    EmptyCell cell = (EmptyCell) holder.itemView;
                    cell.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"));
                    cell.setHeight(AndroidUtilities.dp(10));
                    break;
                }
                // SparseArray keys are kept sorted and updateRows appends increasing positions, so
                // indexOfKey gives the account's rank. The last account gets bottom-rounded
                // corners, closing the card that the add-account row opens with top-rounded ones.
                case 4: {
                    SelfAccountCell cell = (SelfAccountCell) holder.itemView;
                    Integer num = accountIds.get(position);
                    if (accountIds.indexOfKey(position) == accountIds.size() - 1) {
                        cell.setBackground(Theme2.createColoredDrawable(Theme2.getColor("windowBackgroundWhite"), R.drawable.corner_bottom_left_right_10));
                    } else {
                        cell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    }
                    if (num != null) {
                        cell.setAccount(num);
                    }
                    break;
                }
                case 5: {
                    ArrowTextCell cell = (ArrowTextCell) holder.itemView;
                    SpannableStringBuilder builder = new SpannableStringBuilder("");

                    // The add-account label is shown only while fewer than five account rows
                    // exist; at five or more, the value is empty.
                    if (accountIds.size() < 5){
                        builder.append(LocaleController.getString("addAccount", R.string.addAccount));
                        builder.setSpan(new ForegroundColorSpan(Theme2.getColor("key_global_light_color")), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    cell.setTitle(LocaleController.getString("AccountManage", R.string.AccountManage)).setValue(builder).setArrowVisible(false);
                    break;
                }
                case 7: {
                    ProfileStatusCell profileStatusCell = (ProfileStatusCell) holder.itemView;
                    if (position == rowStatus){
                        TLRPC2.UserStatus userStatus = getUserConfig().getUserStatus();
                        String title = LocaleController.getString("Status", R.string.Status);
                        String subTitle = userStatus == null ? LocaleController.getString("Add", R.string.Add) : LocaleController.getString("Edit", R.string.Edit);
                        // The subtitle reads "Add" when the user has no status and "Edit" when
                        // there is one. The edit click opens the status list.
                        profileStatusCell.setTexts(title, subTitle).setStatus(userStatus).setOnEditClick(this::openStatusEditor);
                    } else if (position == rowBio){
                        TLRPC2.UserData info = getMessagesController().getSelfUserData();
                        String about = "";
                        // Only a non-null, non-empty bio counts. Otherwise the card shows empty
                        // content with an "Add" subtitle.
                        if (info != null && info.user_full != null && info.user_full.about != null && !TextUtils.isEmpty(info.user_full.about)) {
                            about = info.user_full.about;
                        }
                        String title = LocaleController.getString("UserBio", R.string.UserBio);
                        String subTitle = TextUtils.isEmpty(about) ? LocaleController.getString("Add", R.string.Add) : LocaleController.getString("Edit", R.string.Edit);
                        profileStatusCell.setTexts(title, subTitle).setContent(about).setOnEditClick(this::onBioEditClicked);
                    }
                    break;
                }
                case 8:
                    QrCodeCell cell = (QrCodeCell) holder.itemView;
                    // The QR card takes the avatar bitmap available at bind time. Later image
                    // loads reach it through onAvatarImageLoaded.
                    cell.setAvatar(avatarView.getImageReceiver().getBitmap());
                    break;
            }
        }

        /**
         * Type 0 returns the single shared avatarContainer rather than a new view, so only one row
         * may use type 0.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            // Each holder gets fresh full-width, wrap-height params. Each view type then sets its
            // own height and margins.
            ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (viewType) {
                case 0:
                    view = avatarContainer;
                    view.setLayoutParams(lp);
                    break;
                case 1:
                    view = new ArrowTextCell(getParentActivity());
                    lp.height = AndroidUtilities.dp(56);
                    view.setLayoutParams(lp);
                    break;
                case 2:
                    // EmptyCell gets no params here, because its height is set at bind time.
                    view = new EmptyCell(getParentActivity());
                    break;
                case 4:
                    view = new SelfAccountCell(getParentActivity());
                    lp.height = AndroidUtilities.dp(64);
                    view.setLayoutParams(lp);
                    break;
                case 5: {
                    ArrowTextCell arrowTextCell = new ArrowTextCell(getParentActivity());
                    // The add-account click is wired only if fewer than five accounts exist when
                    // the holder is created, matching the label rule in onBindViewHolder.
                    if (accountIds.size() < 5) {
                        arrowTextCell.setOnRowClick(this::onAddAccountClicked);
                    }
                    arrowTextCell.setBackground(Theme2.createColoredDrawable(Theme2.getColor("windowBackgroundWhite"), R.drawable.corner_top_left_right_10));
                    view = arrowTextCell;
                    lp.height = AndroidUtilities.dp(44);
                    // The extra 10dp top margin separates the account card from the area card
                    // above it.
                    lp.topMargin += AndroidUtilities.dp(10);
                    view.setLayoutParams(lp);
                    break;
                }
                case 6:
                    TextView textView = new TextView(getParentActivity());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView.setTextColor(0xffff3e3e);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(LocaleController.getString("LogOut", R.string.LogOut));
                    lp.height = AndroidUtilities.dp(44);
                    // The log-out button is inset 67.5dp on each side with 20dp above and below. A
                    // 22dp corner radius is half its 44dp height, which gives a pill shape.
                    lp.setMargins(AndroidUtilities.dp(67.5f), AndroidUtilities.dp(20), AndroidUtilities.dp(67.5f), AndroidUtilities.dp(20));
                    textView.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(22), 0, 0, Theme2.getColor("windowBackgroundWhite")));
                    view = textView;
                    view.setLayoutParams(lp);
                    break;
                case 7: {
                    ProfileStatusCell status = new ProfileStatusCell(getParentActivity());
                    view = status;
                    lp.setMargins(0, 0, 0, AndroidUtilities.dp(10));
                    view.setLayoutParams(lp);
                    break;
                }
                case 8: {
                    infoCardView = new QrCodeCell(getParentActivity());
                    infoCardView.setListener(new QrCodeCell.QrCodeListener() {
                        @Override
                        public void onShowQrCode() {
                            // A QR dialog is built only when none is open. onMenuDismissed clears
                            // the field, so the next tap can open a new one.
                            if (menuDialog == null) {
                                menuDialog = new QrCodeDialog.Companion.Builder()
                                        .setBaseFragment(ProfileEditFragment.this)
                                        .setType(2)
                                        .setBottomType(0)
                                        .setShowButtons(true)
                                        .build();

                                menuDialog.setDismissListener(this::onMenuDismissed);
                                menuDialog.show();
                            }
                        }

                        @Override
                        public void onShowDialog() {
                            showDialog(avatarOptionsDialog);
                        }

                        @Override
                        @Nullable
                        public Bitmap getAvatarBitmap() {
                            // Returns null when the avatar view or its image receiver does not
                            // exist.
                            return avatarView != null && avatarView.getImageReceiver() != null ? avatarView.getImageReceiver().getBitmap() : null;
                        }

                        @Override
                        public void onHideDialog() {
                            // The loading dialog is dismissed only if it is currently showing.
                            if (avatarOptionsDialog != null && avatarOptionsDialog.isShowing()) {
                                avatarOptionsDialog.dismissLoading();
                            }
                        }

                        private void onMenuDismissed() {
                            menuDialog = null;
                        }
                    });
                    view = infoCardView;
                    lp.setMargins(0, 0, 0, AndroidUtilities.dp(10));
                    view.setLayoutParams(lp);
                    break;
                }
                default:
                    break;
            }
            // Every type that getItemViewType returns is handled above, so view is set for each
            // one that can arrive.
            return new RecyclerListView.Holder(view);
        }

        /**
         * These handlers return Unit because the cells take Kotlin function callbacks; they return
         * null.
         */
        private Unit openStatusEditor(){
            presentFragment(new StatesListActivity());
            return null;
        }

        private Unit onBioEditClicked(){
            openBioEditor();
            return null;
        }

        /**
         * A negative free index means no account slot is left, and the tap does nothing. Otherwise
         * account settings open for that slot, with the multiple-accounts flag set.
         */
        private Unit onAddAccountClicked() {
            int index = UserConfig.getFreeAccountIndex();
            if (index < 0){
                return null;
            }
            BaseFragment baseFragment = new AccountSettingsFragment(index, true);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMultipleAccounts", true);
            baseFragment.setArguments(bundle);
            presentFragment(baseFragment);
            return null;
        }
    }

    /**
     * Camera and gallery results come back through this method and go straight to the photo
     * picker.
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // The full rebind is posted on the list to run 200 ms later. Nothing happens if the view
        // was never created.
        if (recyclerView != null) recyclerView.postDelayed(() -> notifyDataChanged(), 200);
    }

    /**
     * Returns false, so the fragment is not created, when there is no current user. It seeds
     * countryCode, birthDateText and gender from cached data before any view exists, then
     * registers seven observers, which onFragmentDestroy removes one for one.
     */
    @Override
    public boolean onFragmentCreate() {
        if (getUserConfig().getCurrentUser() == null) {
            FileLog.logError("Unable to get current user information");
            return false;
        }
        TLRPC2.UserData user = getMessagesController().getSelfUserData();
        if (user != null && user.userDetailInfo != null){
            countryCode = user.userDetailInfo.getCountryCode();
            long birthday = user.userDetailInfo.getBirthDate();
            if (birthday != 0) {
                birthDateText = DateUtils.formatDate(birthday);
            }
            if (user.userDetailInfo != null){
                gender = user.userDetailInfo.getGender();
            }
        }
        getNotificationCenter().addObserver(this, NotificationCenter.currentUserAvatarChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.userBioChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.usernameChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.phoneNumberChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.userInfoDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.selfUserInfoNeedReload);
        return true;
    }

    /**
     * Removes the same seven observers, clears the photo picker and dismisses any dialog still
     * showing, so nothing outlives the fragment.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        getNotificationCenter().removeObserver(this, NotificationCenter.currentUserAvatarChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.userBioChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.usernameChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.phoneNumberChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.userInfoDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.selfUserInfoNeedReload);
        photoPicker.clear();
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
    }

    /**
     * The order matters here. The header is built before the adapter that reuses it, and
     * refreshAvatar runs once avatarView exists. updateRows runs after the adapter is attached,
     * and the loading dialog the QR card uses is created last.
     */
    @RequiresApi(api = 21)
    @Override
    public View createView(Context context) {
        final ProfileEditFragment self = this;
        actionBar.setTitle(LocaleController.getString("ProfileEdit", R.string.ProfileEdit));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button. The done item saves the profile.
                if (id == -1) {
                    finishFragment();
                } else if (id == DONE_ACTION_ID) {
                    saveProfile();
                }
            }
        });
        actionBar.createMenu().addItemWithWidth(DONE_ACTION_ID, R.drawable.ic_done, AndroidUtilities.dp(56));

        FrameLayout frameLayout = new FrameLayout(context);
        fragmentView = frameLayout;
        frameLayout.setBackgroundColor(Theme2.getColor("fragmentBackground"));

        buildAvatarHeader(context);

        refreshAvatar();

        recyclerView = new RecyclerListView(getParentActivity(), null, null);
        recyclerView.setPadding(AndroidUtilities.dp(16),0,AndroidUtilities.dp(16),0);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.START, 0, 0, 0, 0));
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getParentActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setGlowColor(Theme2.getColor("avatar_backgroundActionBarBlue"));
        recyclerView.setAdapter(adapter = new ProfileAdapter(getParentActivity()));
        recyclerView.setOnItemClickListener((view, position) -> self.onItemClick(view, position));

        try {
            // The picker is tied to the top fragment in the activity's stack. If the parent
            // activity is not a LaunchActivity, the cast throws and the exception is only logged.
            photoPicker.parentFragment = ((LaunchActivity) getParentActivity()).getActionBarLayout().getLastFragment();
        } catch (Exception e) {
            FileLog.logException(e);
        }
        photoPicker.delegate = (photo, smallSize, bigSize) -> self.uploadAvatar(photo, smallSize, bigSize);

        TLRPC.User user = getMessagesController().getUser(getUserConfig().getClientUserId());
        // The default country comes from the first number in the user's phone field and is used
        // whenever no country has been chosen.
        if (UserObject.hasPhone(user)) {
            String currentShortName = null;
            String[] phones = AndroidUtilities.splitPhoneNumbers(user.phone);
            if (phones != null && phones.length > 0) {
                currentShortName = AndroidUtilities.findCountryByPhone(phones[0]).getShortName();
                defaultCountryCode = currentShortName;
            }
        }

        getMessagesController().loadFullUser(getUserConfig().getCurrentUser(), 0, true, null, true);
        // Row positions must be assigned before the list lays out, because the adapter reads them
        // for every position.
        updateRows();

        avatarOptionsDialog = new LoadingDialog(context);
        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            // args[0] carries a bit mask. The avatar refreshes when bit 1 or bit 2 is set; for
            // example, the mask 1 that onSaveSuccess posts triggers a refresh.
            int mask = (Integer) args[0];
            if ((mask & 2) != 0 || (mask & 1) != 0) {
                refreshAvatar();
            }
        } else if (id == NotificationCenter.currentUserAvatarChanged) {
            refreshAvatar();
        } else if (id == NotificationCenter.userBioChanged) {
            // Bio, username and phone changes each rebind only their own row.
            notifyItemChangedAt(rowBio);
        } else if (id == NotificationCenter.usernameChanged) {
            notifyItemChangedAt(rowUsername);
        } else if (id == NotificationCenter.phoneNumberChanged) {
            notifyItemChangedAt(rowPhone);
        } else if (id == NotificationCenter.userInfoDidLoad){
            // Refreshes the cached birthday from the loaded profile, and gender and country only
            // where none is set yet, before rebinding.
            TLRPC2.UserData user = getMessagesController().getSelfUserData();
            if (user != null && user.userDetailInfo != null){
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = user.userDetailInfo.getCountryCode();
                }
                long birthday = user.userDetailInfo.getBirthDate();
                if (birthday != 0) {
                    birthDateText = DateUtils.formatDate(birthday);
                }
                if (gender == -1){
                    gender = user.userDetailInfo.getGender();
                }
            }
            notifyItemChangedAt(rowStatus);
        } else if (id == NotificationCenter.selfUserInfoNeedReload){
            // A reload request from elsewhere triggers a fresh load of the full self profile.
            getMessagesController().loadFullUser(getUserConfig().getCurrentUser(), 0, true, null, true);
        }
    }

    /**
     * Builds two highlight areas, for the status and bio cards, from avatarContainer's screen
     * position. With the container at (x, y), the status area starts at left 10dp + x and top y +
     * 170dp, and is 56dp high. The bio area starts 95dp below the status top. When the container
     * is missing, both offsets are 0.
     */
    private void showGuide() {
        if (getParentActivity() == null) {
            return;
        }
        ArrayList<GuideItem> guideItems = new ArrayList<>(2);
        int[] location = new int[2];
        View container = this.avatarContainer;
        int heightOffset;
        if (container != null) {
            container.getLocationOnScreen(location);
            heightOffset = AndroidUtilities.dp(170);
        } else {
            heightOffset = 0;
        }
        // Subtracting the left inset twice keeps the areas symmetric; for example, x = 0 on a
        // 1080px screen at 10dp = 30px gives 1020px.
        int width = AndroidUtilities.getRealScreenSize().x - (AndroidUtilities.dp(10) + location[0]) * 2;
        int height = AndroidUtilities.dp(56);
        GuideRect statusRect = new GuideRect(AndroidUtilities.dp(10) + location[0], location[1] + heightOffset, width, height);
        View.OnClickListener statusListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new StatesListActivity());
                markGuidanceShown();
            }
        };
        guideItems.add(new GuideItem(null, statusListener, 1, statusRect));
        // The status card is 15dp taller when a status exists, so the bio target moves down by
        // that much.
        int statusOffset = getUserConfig().getUserStatus() != null ? AndroidUtilities.dp(15) : 0;
        GuideRect bioRect = new GuideRect(AndroidUtilities.dp(10) + location[0], AndroidUtilities.dp(95) + statusRect.getTop() + statusOffset, width, height);
        View.OnClickListener bioListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBioEditor();
                markGuidanceShown();
            }
        };
        guideItems.add(new GuideItem(null, bioListener, 1, bioRect));

        // Shows guide 10, the same id that markGuidanceShown records. The callback marks it done
        // when the guide ends without a tap on either area.
        GuidanceHelper.show(ProfileEditFragment.this.parentActivity,
                ProfileEditFragment.this.getParentActivity(),
                guideItems,
                new ActionCallback() {
                    @Override
                    public void onAction(Object... args) {
                        markGuidanceShown();
                    }
                },
                10, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The avatar and all rows are refreshed on each resume, so they show the latest cached
        // data after returning from a sub-screen.
        refreshAvatar();
        // The guide is delayed so the list has been laid out and avatarContainer has a screen
        // position when showGuide measures it. A screen left by then shows none.
        AndroidUtilities.runOnUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPaused) showGuide();
            }
        }, 500);
        notifyDataChanged();
    }

    /**
     * Notifying while RecyclerView computes a layout throws an IllegalStateException, so the
     * update is skipped in that case. recyclerView must already exist, which means createView has
     * run.
     */
    private void notifyDataChanged() {
        if (!recyclerView.isComputingLayout() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the same layout guard as notifyDataChanged, but rebinds just one row.
     */
    final void notifyItemChangedAt(int index) {
        if (!recyclerView.isComputingLayout() && adapter != null) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Assigns row positions in order. With a phone row and two accounts: avatar 0, status 1, bio
     * 2, info card 3, name 4, username 5, phone 6, sex 7, birthday 8, area 9, add account 10,
     * accounts 11 and 12, log out 13, and itemCount 14. Without the phone row, every position from
     * sex onward is one lower.
     */
    private void updateRows() {
        // Every row resets to -1 first, so a row that is not re-added cannot keep a stale
        // position.
        rowAvatar = -1;
        rowStatus = -1;
        rowBio = -1;
        rowInfoCard = -1;
        rowName = -1;
        rowUsername = -1;
        rowPhone = -1;
        rowSex = -1;
        rowBirthday = -1;
        rowArea = -1;

        rowAddAccount = -1;
        accountIds.clear();
        rowLogout = -1;

        accountIndexes.clear();

        itemCount = 0;
        rowAvatar = itemCount++;
        rowStatus = itemCount++;
        rowBio = itemCount++;
        rowInfoCard = itemCount++;
        // name, username, phone, sex, birthday and area rows
        rowName = itemCount++;
        rowUsername = itemCount++;
        // The phone row appears when a phone is bound or phone editing is enabled.
        if (getUserConfig().isPhoneBound() || MessagesController2.phoneEditEnabled){
            rowPhone = itemCount++;
        }
        rowSex = itemCount++;
        rowBirthday = itemCount++;

        rowArea = itemCount++;

        if (accountIds.size() < 5){
            rowAddAccount = itemCount++;
        }

        // Each activated account takes the next position as its key, in the order
        // getActivatedAccounts returns them.
        for (Integer a : UserConfig.getActivatedAccounts()) {
            accountIds.append(itemCount++, a);
        }

        rowLogout = itemCount++;

        notifyDataChanged();
    }

    /**
     * Shows the small photo with the "50_50" filter, using avatarDrawable as the placeholder. The
     * image receiver is hidden while PhotoViewer is showing this user's big photo. Nothing happens
     * until the current user is cached or before avatarView exists.
     */
    private void refreshAvatar() {
        TLRPC.User user = getMessagesController().getUser(getUserConfig().getClientUserId());
        if (user == null) {
            return;
        }
        TLRPC.FileLocation photoTmp = null, photoBig = null;
        if (user.photo != null) {
            photoTmp = user.photo.photo_small;
            photoBig = user.photo.photo_big;
        }
        avatarDrawable.setInfo(user);
        if (avatarView != null) {
            avatarView.setImage(photoTmp, "50_50", avatarDrawable);
            avatarView.getImageReceiver().setVisible(!PhotoViewer.getInstance().isShowingImage(photoBig), false);
        }
    }

    /**
     * Gives PhotoViewer the avatar's window position, receiver, thumbnail, radius and scale. It
     * does this only when the requested location matches the user's current big photo by local_id,
     * volume_id and dc_id; any other location, or null, gets null.
     */
    private PhotoViewer.PhotoViewerProvider photoViewerProvider = new PhotoViewer.PhotoViewerProvider() {
        @Override
        public PhotoViewer.PlaceInfo getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            if (fileLocation == null) {
                return null;
            }
            TLRPC.User user = getMessagesController().getUser(getUserConfig().getClientUserId());
            if (user != null && user.photo != null && user.photo.photo_big != null) {
                TLRPC.FileLocation photoBig = user.photo.photo_big;
                if (photoBig.local_id == fileLocation.local_id && photoBig.volume_id == fileLocation.volume_id && photoBig.dc_id == fileLocation.dc_id) {
                    int coords[] = new int[2];
                    avatarView.getLocationInWindow(coords);
                    PhotoViewer.PlaceInfo object = new PhotoViewer.PlaceInfo();
                    object.viewX = coords[0];
                    object.viewY = coords[1];
                    object.parentView = avatarView;
                    object.imageReceiver = avatarView.getImageReceiver();
                    object.dialogId = getUserConfig().getClientUserId();
                    object.thumb = object.imageReceiver.getBitmap();
                    object.size = -1;
                    object.radius = avatarView.getImageReceiver().getRoundRadius();
                    object.scale = avatarView.getScaleX();
                    return object;
                }
            }
            return null;
        }
    };

    /**
     * Sends the bio and names as currently cached, plus a JSON data map holding birth date,
     * contact source, gender and country. It does nothing without an activity or cached self user
     * data. A progress dialog blocks the screen until the reply arrives or the user cancels.
     */
    private void saveProfile() {
        final TLRPC2.UserData user = getMessagesController().getSelfUserData();
        if (getParentActivity() == null || user == null) {
            return;
        }
        final ProfileEditFragment self = this;
        final AlertDialog2 progressDialog = new AlertDialog2(getParentActivity(), 1);
        progressDialog.setMessage(LocaleController.getString("Loading", R.string.Loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        TLRPC.User self_user = getMessagesController().getUser(getUserConfig().getClientUserId());
        final int requestId;
        final TLRPC2.ProfileUpdateRequest req = new TLRPC2.ProfileUpdateRequest();
        req.about = user.user_full != null ? user.user_full.about : null;
        // Empty or null names are sent as empty strings.
        req.first_name = TextUtils.isEmpty(self_user.first_name) ? "" : self_user.first_name;
        req.last_name = TextUtils.isEmpty(self_user.last_name) ? "" : self_user.last_name;
        HashMap<String, Object> params = new HashMap<>();
        // A newly picked date wins. The displayed birthDateText is used only when nothing was
        // picked, and birth_date is left out when both are empty.
        if (!TextUtils.isEmpty(pickedBirthDate)){
            params.put("birth_date", DateUtils.toTimestamp(pickedBirthDate));
        }

        if (TextUtils.isEmpty(pickedBirthDate) && !TextUtils.isEmpty(birthDateText)){
            params.put("birth_date", DateUtils.toTimestamp(birthDateText));
        }

        if (user.userDetailInfo != null) {
            params.put("contact_source", user.userDetailInfo.getContactSource());
        }

        if (gender != -1){
            params.put("gender", gender);
        }
        // The chosen or cached country is sent; otherwise the one derived from the phone number
        // is.
        if (!TextUtils.isEmpty(countryCode)){
            params.put("country_short2", countryCode);
        } else {
            params.put("country_short2", defaultCountryCode);
        }

        TLRPC.CaptchaParams captchaParams = new TLRPC.CaptchaParams();
        // The params map is serialized with Gson into the request's data object.
        captchaParams.data = new Gson().toJson(params);
        req.data = captchaParams;

        final HashMap<String, Object> finalParams = params;
        // The reply goes to onSaveResult together with the dialog, the request and the params map,
        // so the success path can write back exactly what was sent.
        requestId = getConnectionsManager().sendRequestWithFlags(req, (response, error) -> self.onSaveResult(progressDialog, req, finalParams, response, error), 2);

        getConnectionsManager().bindRequestToGuid(requestId, classGuid);

        // Cancel aborts the pending request and closes the dialog. A failure to dismiss is only
        // logged.
        progressDialog.setButton(Dialog.BUTTON_NEGATIVE, LocaleController.getString("Cancel", R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getConnectionsManager().cancelRequest(requestId, true);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    FileLog.logException(e);
                }
            }
        });
        progressDialog.show();
    }

    /**
     * Runs in the network reply callback and moves both outcomes to the UI thread. On success, the
     * response is cast to a user.
     */
    private void onSaveResult(final AlertDialog2 progressDialog, final TLRPC2.ProfileUpdateRequest req, final HashMap params, final TLObject response, final TLRPC.RpcError error) {
        final ProfileEditFragment self = this;
        if (error == null) {
            final TLRPC.User user = (TLRPC.User) response;
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    self.onSaveSuccess(progressDialog, user, req, params);
                }
            });
        } else {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    self.onSaveError(progressDialog, error);
                }
            });
        }
    }

    /**
     * Closes the progress dialog, then stores the returned user in the full profile and copies the
     * sent names into the cached user. Next it persists the config, rebuilds the detail info from
     * the sent params and saves it. Finally it posts change notifications and closes the screen.
     */
    private void onSaveSuccess(final AlertDialog2 progressDialog, final TLRPC.User user, final TLRPC2.ProfileUpdateRequest req, final HashMap params) {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            FileLog.logException(e);
        }
        TLRPC2.UserData userData = getMessagesController().getSelfUserData();
        TLRPC.UserFull info = null;
        if (userData != null) {
            info = userData.user_full;
            if (info != null) info.user = user;
        }
        TLRPC.User currentUser = null;
        currentUser = getMessagesController().getUser(getUserConfig().getClientUserId());
        if (currentUser != null) {
            currentUser.first_name = req.first_name;
            currentUser.last_name = req.last_name;
        }
        getUserConfig().saveConfig(true);
        // Self user data is fetched again after saveConfig, and the full profile captured earlier
        // is written back into it.
        userData = getMessagesController().getSelfUserData();
        if (userData != null) {
            userData.user_full = info;

            //update userDetailInfo
            UserDetailInfo detailInfo = userData.userDetailInfo;
            if (detailInfo != null){
                // The detail info is rebuilt from the sent params, not from the response, and
                // missing keys get defaults. For example, {birth_date: T, gender: 0,
                // country_short2: "AB"} gives UserDetailInfo(T, 0, 0, "AB"). A missing gender
                // becomes 2. The casts need the boxed types put in saveProfile: a Long birth date
                // and Integer contact source and gender.
                long birthday = params.containsKey("birth_date") ? (long)params.get("birth_date"):0;
                int contact = params.containsKey("contact_source") ? (int)params.get("contact_source"):0;
                int gender = params.containsKey("gender") ? (int)params.get("gender"):2;
                // A missing country is stored as an empty string.
                String country = params.get("country_short2") == null ? "" : "" + params.get("country_short2");
                detailInfo = new UserDetailInfo(birthday,contact,gender,country);
            }
            // The detail info is replaced only when one already existed; otherwise it stays null
            // and nothing is written to preferences.
            userData.userDetailInfo = detailInfo;
            if (detailInfo != null){
                SharedPreferences preferences = AppConfig2.Companion.getInstance().getUserPreferences();
                SharedPreferences.Editor editor = preferences.edit();

                // The whole self user data is stored as JSON under "selfUserInfo". apply() writes
                // it in the background.
                String userInfo = AndroidUtilities.toJson(userData);
                editor.putString("selfUserInfo",userInfo);
                editor.apply();
            }
        }

        getNotificationCenter().postNotificationName(NotificationCenter.mainUserInfoChanged);
        // userInfoDidLoad is posted only when both the cached user and the full profile exist,
        // because its arguments are the user id and the profile.
        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, 1);
        if (currentUser != null && info != null) {
            getNotificationCenter().postNotificationName(NotificationCenter.userInfoDidLoad, currentUser.id, info);
        }
        getMessagesController2().refreshUserInfo();
        // The screen closes only after a successful save. On error it stays open so the user can
        // retry.
        finishFragment();
    }

    /**
     * ABOUT_TOO_LONG and ABOUT_INVALID must match the error text exactly, while
     * CONTAINS_SENSITIVE_WORDS only needs to prefix it. Any other error text shows the generic
     * failure message.
     */
    private void onSaveError(final AlertDialog2 progressDialog, final  TLRPC.RpcError error) {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            FileLog.logException(e);
        }
        String alertTextKey = LocaleController.getString("AboutUpdateFailed", R.string.AboutUpdateFailed);
        if (error.text.equals("ABOUT_TOO_LONG")) {
            alertTextKey = LocaleController.getString("AboutLengTooLong", R.string.AboutLengTooLong);
        } else if (error.text.equals("ABOUT_INVALID")) {
            alertTextKey = LocaleController.getString("AboutInvalid", R.string.AboutInvalid);
        } else if (error.text.startsWith("CONTAINS_SENSITIVE_WORDS")) {
            alertTextKey = LocaleController.getString("SensitiveWords", R.string.SensitiveWords);
        }

        AlertUtils.showAlert(parentActivity, this, alertTextKey);
    }

    /**
     * The current gender is preselected, or the first item while gender is -1. Confirming stores
     * the picked position as gender and rebinds only the sex row. Cancelling leaves gender
     * unchanged.
     */
    private void showSexPicker(List<String> data) {
        SingleChoicePicker.Builder builder = new SingleChoicePicker.Builder(getParentActivity());

        int defPosition = gender == -1 ? 0 : gender;
        builder.setItems(data)
                .setSelectedPosition(defPosition)
                .setConfirmText(LocaleController.getString("Done", R.string.Done))
                .setListener(new SingleChoicePicker.Listener() {
            @Override
            public void onItemSelected(String item, int position) {
                gender = position;
                notifyItemChangedAt(rowSex);
            }

            @Override
            public void onCancel() {

            }
        }).build().show();
    }

    /**
     * The month is passed to the picker one lower, as read from the list. A selection is stored as
     * zero-padded text; for example, {1990, 3, 7} becomes "1990-03-07". Only the birthday row is
     * then rebound.
     */
    private void showBirthdayPicker(List<Integer> date) {
        try {
            DatePicker.Builder builder = new DatePicker.Builder(getParentActivity());

            builder.setListener(new DatePicker.Listener() {
                @Override
                public void onDateSet(long timeInMillis) {

                }

                @Override
                public void onDateSelected(int[] date) {
                    try {
                        pickedBirthDate = date[0] + "-" +
                                ((date[1] > 9) ? date[1] : ("0" + date[1])) + "-" +
                                ((date[2] > 9) ? date[2] : ("0" + date[2]));
                        notifyItemChangedAt(rowBirthday);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {

                }
            }).setYear(date.get(0)).setMonth(date.get(1) - 1).setDay(date.get(2));
            DatePickerDialog dialog = builder.build();
            // The dialog is its own positive-button listener, which makes the platform
            // DatePickerDialog report the chosen date on Set.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, LocaleController.getString("Set", R.string.Set), dialog);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, LocaleController.getString("Cancel", R.string.Cancel), new DismissListener());
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The counter shows the characters left, max minus the current length, and is updated after
     * each edit. For example, max 70 with 12 characters typed shows "58"; going over max makes it
     * negative.
     */
    private void bindTextLimit(final InputFieldCell cell, final int max) {
        cell.setCounter("" + (max - cell.getEditText().length()));
        cell.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cell.setCounter("" + (max - cell.getEditText().length()));
            }
        });
    }
}
