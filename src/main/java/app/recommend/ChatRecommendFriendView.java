/*
 * Shows one recommended-friend row inside a chat. The constructor inflates the row layout into
 * this FrameLayout and colours its children for the light or dark theme and the locale's text
 * direction. bind then fills the avatar, name and memo from a RecommendFriendInfo, and three
 * setters attach click handlers to the row, the add button and the remove button. Touches that
 * start on those three areas stop the parent from intercepting the gesture.
 */
package app.recommend;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.AvatarDrawable;

public class ChatRecommendFriendView extends FrameLayout {


    public BackupImageView avatarImage;
    public TextView nameText;
    public TextView memoText;
    public TextView addButton;
    public ImageView removeButton;

    private View itemLayout;
    public View bottomLine;
    public View longBottomLine;


    public ChatRecommendFriendView(Context context) {
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With this view as root, the layout's views are attached directly under this FrameLayout,
        // so each findViewById below searches that tree.
        View view = mInflater.inflate(R.layout.chat_recommend_friends_item, this);
        // The background follows the other colours: color 161616 is used
        // in the dark theme.
        setBackgroundColor(Theme2.isDarkTheme() ? getResources().getColor(R.color.color161616) : getResources().getColor(R.color.colorffffff));
        if (LocaleController.isRTL) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        bottomLine = view.findViewById(R.id.bottomLine);
        bottomLine.setBackgroundColor(!Theme2.isDarkTheme() ? getResources().getColor(R.color.colore6e6e6) : getResources().getColor(R.color.colore2b2b2b));
        longBottomLine = view.findViewById(R.id.longBottomLine);
        longBottomLine.setBackgroundColor(!Theme2.isDarkTheme() ? getResources().getColor(R.color.colore6e6e6) : getResources().getColor(R.color.colore2b2b2b));
        avatarImage = view.findViewById(R.id.iv_img);
        nameText = view.findViewById(R.id.tv_name);
        nameText.setTextColor(!Theme2.isDarkTheme() ? getResources().getColor(R.color.color323232) : getResources().getColor(R.color.colorffffff));
        memoText = view.findViewById(R.id.tv_memo);
        memoText.setTextColor(Theme2.isDarkTheme() ? getResources().getColor(R.color.colorb2b2b2) : getResources().getColor(R.color.colorb2b2b2));
        addButton = view.findViewById(R.id.tvAdd);
        addButton.setText(LocaleController.getString("RecommendFriendAdd",R.string.RecommendFriendAdd));
        addButton.setTextColor(Theme2.isDarkTheme() ? getResources().getColor(R.color.colorffffff) : getResources().getColor(R.color.color007ee5));
        removeButton = view.findViewById(R.id.tvRemove);
        // Only the dark theme replaces the add button's background; the light theme keeps the one
        // declared in the layout.
        if (Theme2.isDarkTheme()) {
            addButton.setBackgroundResource(R.drawable.chat_recommend_friends_add_btn_dark_bg);
        }

        itemLayout = view.findViewById(R.id.layoutItem);
    }

    private RectF hitRect = new RectF();

    private boolean isTouchInside(View v, MotionEvent event) {
        // getLeft/getTop/getRight/getBottom are relative to the child's parent, while the event's
        // getX/getY are relative to this view.
        hitRect.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        return hitRect.contains(event.getX(), event.getY());
    }

    public void setOnItemClickListener(OnClickListener clickListener) {
        itemLayout.setOnClickListener(clickListener);
    }

    public void setOnAddClickListener(OnClickListener clickListener) {
        addButton.setOnClickListener(clickListener);
    }

    public void setOnRemoveClickListener(OnClickListener clickListener) {
        removeButton.setOnClickListener(clickListener);
    }

    public void bind(TLRPC2.RecommendFriendInfo item) {
        AvatarDrawable avatarDrawable;
        TLRPC.FileLocation photo = null;
        // A temporary user holding only the id and names, so AvatarDrawable can build the
        // placeholder that setImage receives.
        TLRPC.User user = new TLRPC.TL_user();
        user.id = item.user_id;
        user.first_name = item.first_name;
        user.last_name = item.last_name;
        avatarDrawable = new AvatarDrawable(user,false);

        avatarImage.setRoundRadius(AndroidUtilities.dp(32.0F));
        // The small photo is preferred, and the big one is used only when small is missing. If
        // item.photo is null or both sizes are missing, photo stays null and only the placeholder
        // drawable is passed.
        if (item.photo != null) {
            if (item.photo.photo_small != null) {
                photo = item.photo.photo_small;
            } else if (item.photo.photo_big != null) {
                photo = item.photo.photo_big;
            }
            avatarImage.setImage(photo, "50_50", avatarDrawable);
        } else {
            avatarImage.setImage(photo, "50_50", avatarDrawable);
        }

        nameText.setText(ContactsController.formatName(item.first_name, item.last_name));

        // The memo starts as the generic text. friend_type 1 formats item.count into its template,
        // so count 3 yields the Memo1 string with 3 filled in. Type 2 uses a fixed text, and any
        // other value keeps the default.
        String memoString = LocaleController.getString("RecommendFriendMemoOther", R.string.RecommendFriendMemoOther);
        switch (item.friend_type) {
            case 1:
                memoString = String.format(LocaleController.getString("RecommendFriendMemo1", R.string.RecommendFriendMemo1), item.count);
                break;
            case 2:
                memoString = LocaleController.getString("RecommendFriendMemo2", R.string.RecommendFriendMemo2);
                break;
        }
        memoText.setText(memoString);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch over the row or either button asks the parent not to intercept, so that view
        // receives the whole gesture. Elsewhere interception is allowed again. Both paths dispatch
        // to the children in the same way.
        if (isTouchInside(itemLayout, ev) || isTouchInside(addButton, ev) || isTouchInside(removeButton, ev)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(ev);
        }
        getParent().requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every event that reaches this view, so it keeps receiving the
        // rest of a gesture even when no child took the down event.
        super.onTouchEvent(event);
        return true;
    }
}
