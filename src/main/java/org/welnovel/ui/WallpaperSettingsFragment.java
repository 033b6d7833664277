/*
 * Lets the user choose the chat background and previews the choice in wallpaperView. The grid
 * shows a theme color, then eleven bundled images that are copied from assets into the app files
 * directory for the day or night theme. There is also a gallery picker for a custom image.
 * applyWallpaper turns wallpaperType into an image, a resource, a solid color or a server
 * download. Download progress is tracked in the pending fields and finished by the fileDidLoad and
 * fileDidFailedLoad notifications. Choices are saved by copying files to wallpaper.jpg and
 * wallpaper_for_other.jpg, storing the type, color and theme flag in AppConfig, and then reloading
 * Theme2. The wallpaper list comes first from message storage through a notification, and then
 * from a server request.
 */
package org.welnovel.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import app.potato.messenger.R;
import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.qrcode.util.BitmapUtils;
import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.ThemeDescription;
import org.welnovel.ui.Cells.TextCell;
import org.welnovel.ui.Cells.TextCell2;
import org.welnovel.ui.Cells.WallpaperCell;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.PhotoPickerLayout;
import org.welnovel.ui.components.ProgressBarView;
import org.welnovel.ui.components.common.RecyclerListView;

public class WallpaperSettingsFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private static final int DEFAULT_SPAN = 1;
    private final String tag = "WallpapersSetting";

    /**
     * Assigned in createView; the grid click handler saves a selection only once this is non-null.
     */
    PhotoPickerLayout.PhotoPickerCallback pickerCallback;

    private ImageView wallpaperView;
    private RecyclerListView listView;
    private WallpaperAdapter adapter;
    private Drawable themeDrawable;
    private View loaderView;
    /**
     * Grid index of the checked image cell. It starts at 1 and is derived from the saved type in
     * onFragmentCreate. It becomes -1 after a gallery pick, so no image cell shows as checked.
     */
    private int selectedPosition=1;
    private FrameLayout progressContainer;

    private ProgressBarView progressBar;
    private PhotoPickerLayout photoPicker;
    private SharedPreferences preferences;

    private boolean themeWallpaperEnabled;

    /**
     * Holds one of the numeric codes compared in applyWallpaper, a server wallpaper id looked up
     * in wallpapersById, -1 for the custom file, or, after tapping the color cell, the raw ARGB
     * color itself.
     */
    private int wallpaperType;
    private File customWallpaperFile;
    /**
     * The same built-in image for the opposite day/night theme. saveWallpaperFile copies it to a
     * second file when set, and clears the other wallpaper when it is null.
     */
    private File otherWallpaperFile;
    private int backgroundColor;

    /**
     * Kept in step with wallpapersById; both are rebuilt together from the storage notification
     * and from the server response.
     */
    private ArrayList<TLRPC.WallPaper> wallpapers = new ArrayList<>();
    private HashMap<Integer, TLRPC.WallPaper> wallpapersById = new HashMap<>();
    /**
     * These three pending fields describe the single download applyWallpaper waits for. They are
     * set together and cleared together, and pendingFileName is the value download notifications
     * are matched against.
     */
    private String pendingFileName = null;
    private File pendingFile = null;
    private TLRPC.PhotoSize pendingLocation = null;

    // grid items: a color at position 0, then the built-in wallpaper files
    private final HashMap<Integer, Object> wallpaperItems = new HashMap<>();

    /**
     * Copies the asset relPath/fileName to the same relative path under the files directory and
     * returns that file. An existing copy is returned without opening assets, so each image is
     * written once. The asset is decoded with Drawable.createFromStream and re-encoded by
     * BitmapUtils.saveBitmap. If saving throws, the error is logged and a File built from an empty
     * path is returned rather than null.
     */
    private File loadBuiltinWallpaper(String relPath, String fileName) {
        String destPath = AndroidUtilities.getFilesDirFixed().getAbsolutePath() + "/" + relPath;

        File path = new File(destPath);
        // mkdirs creates both the wall folder and its day or night subfolder on first use.
        if (!path.exists()) {
            path.mkdirs();
        }

        String filePath = destPath + "/" + fileName;
        File result = new File(filePath);
        if (result.exists()) {
            return result;
        }

        // This is reached from the loader thread in createView and from the click handler, and it
        // needs getParentActivity to return the attached activity.
        AssetManager assetManager = getParentActivity().getAssets();

        InputStream istr = null;
        try {
            // An IOException here is only printed, and the method continues with istr still null.
            istr = assetManager.open(relPath + "/" + fileName);
        }catch (IOException e){
            e.printStackTrace();
        }
        Drawable img = Drawable.createFromStream(istr, null);
        if (istr != null) {
            try {
                istr.close();
            } catch (IOException e) {
                FileLog.e(e);
            }
        }

        File file = null;
        try {
            // The cast assumes the asset decoded to a BitmapDrawable. Any exception thrown on this
            // line, including a failed cast, is handled by the catch below.
            file = BitmapUtils.saveBitmap(((BitmapDrawable) img).getBitmap(), result.getAbsolutePath());
        }catch (Exception e){
            e.printStackTrace();
            FileLog.e(e);
            return new File("");
        }

        return file;
    }

    /**
     * Fills wallpaperItems with twelve entries. Key 0 is a ColorDrawable of the current
     * chat_wallpaper color. Keys 1 to 11 are builtin-wallpaper-0 to builtin-wallpaper-10 from
     * wall/night or wall/day, so key k holds image k-1. It runs on the worker thread started in
     * createView.
     */
    private void loadBuiltinWallpapers() {
        String relPath = "wall/" + (Theme2.isCurrentThemeNight() ? "night" : "day");

        wallpaperItems.put(0, new ColorDrawable(Theme2.getColor("chat_wallpaper")));

        wallpaperItems.put(1, loadBuiltinWallpaper(relPath, "builtin-wallpaper-0.jpg"));
        wallpaperItems.put(2, loadBuiltinWallpaper(relPath, "builtin-wallpaper-1.jpg"));
        wallpaperItems.put(3, loadBuiltinWallpaper(relPath, "builtin-wallpaper-2.jpg"));
        wallpaperItems.put(4, loadBuiltinWallpaper(relPath, "builtin-wallpaper-3.jpg"));
        wallpaperItems.put(5, loadBuiltinWallpaper(relPath, "builtin-wallpaper-4.jpg"));
        wallpaperItems.put(6, loadBuiltinWallpaper(relPath, "builtin-wallpaper-5.jpg"));
        wallpaperItems.put(7, loadBuiltinWallpaper(relPath, "builtin-wallpaper-6.jpg"));
        wallpaperItems.put(8, loadBuiltinWallpaper(relPath, "builtin-wallpaper-7.jpg"));
        wallpaperItems.put(9, loadBuiltinWallpaper(relPath, "builtin-wallpaper-8.jpg"));
        wallpaperItems.put(10, loadBuiltinWallpaper(relPath, "builtin-wallpaper-9.jpg"));
        wallpaperItems.put(11, loadBuiltinWallpaper(relPath, "builtin-wallpaper-10.jpg"));
    }

    /**
     * Requests the server wallpaper list. On success the UI thread replaces both collections,
     * refreshes the grid and preview, and writes the list to message storage. An error response is
     * ignored, which leaves the list from the storage notification in place.
     */
    private void loadServerWallpapers() {
        TLRPC.TL_account_getWallPapers request = new TLRPC.TL_account_getWallPapers();
        int token = getConnectionsManager().sendRequest(request, new RequestDelegate() {
            @Override
            public void onComplete(final TLObject response, TLRPC.RpcError error) {
                if (error == null) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            wallpapers.clear();
                            TLRPC.WallPapers res = (TLRPC.WallPapers)response;
                            wallpapersById.clear();
                            for (Object wallpaper : res.objects) {
                                wallpapers.add((TLRPC.WallPaper) wallpaper);
                                wallpapersById.put(((TLRPC.WallPaper) wallpaper).id, (TLRPC.WallPaper) wallpaper);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if (wallpaperView != null) {
                                applyWallpaper();
                            }
                            getMessagesStorage().putWallpapers(wallpapers);
                        }
                    });
                }
            }
        });
        // Binds the request to this fragment's classGuid.
        getConnectionsManager().bindRequestToGuid(token, classGuid);
    }

    /**
     * Shows in wallpaperView what wallpaperType selects. A server TL_wallPaper is shown from disk
     * or downloaded; the codes 1000001 to 1000006 show background_hd; -1 shows the custom file; a
     * TL_wallPaperSolid becomes a background color. It is called from createView, onResume and
     * both wallpaper-list paths.
     */
    private void applyWallpaper() {
        // The selection logic runs unless the theme has its own wallpaper and
        // themeWallpaperEnabled is false; in that case only the cached theme wallpaper is shown.
        if (!(Theme2.hasWallpaperFromTheme() && !themeWallpaperEnabled)) {
            TLRPC.WallPaper wallpaper = wallpapersById.get(wallpaperType);
            // 1000101 and 1000001 are excluded even if a server wallpaper has that id, so they
            // always reach the else branch.
            if (wallpaperType != 1000101 && wallpaperType != 1000001 && wallpaper != null && wallpaper instanceof TLRPC.TL_wallPaper) {
                Point displaySize = AndroidUtilities.displaySize;
                int width = displaySize.x;
                int height = displaySize.y;
                // Puts the size in portrait order; the size passed on is the shorter side, for
                // example 1080 on a 1920x1080 screen.
                if (displaySize.x > displaySize.y) {
                    width = displaySize.y;
                    height = displaySize.x;
                }
                TLRPC.PhotoSize size1 = FileLoader.getClosestPhotoSizeWithSize(wallpaper.sizes, Math.min(width, height));
                if (size1 != null) {
                    // The name is built from the location, so volume 5 and local 7 give 5_7.jpg.
                    // The fileDidLoad handler compares the reported name with this string.
                    String size1FileName = size1.location.volume_id + "_" + size1.location.local_id + ".jpg";

                    File path = new File(FileLoader.getDirectory(4), size1FileName);
                    if (!path.exists()) {
                        // While the new image downloads, the loader is tinted with the first value
                        // calcDrawableColor derives from the image currently shown.
                        int[] params = AndroidUtilities.calcDrawableColor(wallpaperView.getDrawable());
                        loaderView.getBackground().setColorFilter(new PorterDuffColorFilter(params[0], PorterDuff.Mode.MULTIPLY));
                        pendingFileName = size1FileName;

                        pendingFile = path;
                        progressContainer.setVisibility(View.VISIBLE);
                        pendingLocation = size1;
                        backgroundColor = 0;
                        getFileLoader().loadFile(size1, null, 1);
                        wallpaperView.setBackgroundColor(0);
                    } else {
                        // A file already on disk wins: any earlier pending download is cancelled
                        // and the pending state cleared before the file is shown.
                        if (pendingFileName != null) {
                            getFileLoader().cancelLoadFile(pendingLocation);
                        }
                        pendingFile = null;
                        pendingFileName = null;
                        pendingLocation = null;
                        try {
                            wallpaperView.setImageURI(Uri.fromFile(path));
                        } catch (Throwable th) {
                            FileLog.e(th);
                        }
                        wallpaperView.setBackgroundColor(0);
                        backgroundColor = 0;
                        progressContainer.setVisibility(View.GONE);
                    }
                }
            } else {
                // Shown first as a default; the branches below replace it for the codes, the
                // custom file and solid colors.
                wallpaperView.setImageDrawable(Theme2.getCachedWallpaper(false));

                // Leaving the download path cancels the pending download, and the fields are
                // cleared below so a later fileDidLoad no longer matches.
                if (pendingFileName != null) {
                    getFileLoader().cancelLoadFile(pendingLocation);
                }
                if (wallpaperType == 1000001 || wallpaperType == 1000002 || wallpaperType == 1000003 || wallpaperType == 1000004 || wallpaperType == 1000005 || wallpaperType == 1000006) {
                    wallpaperView.setImageResource(R.drawable.background_hd);
                    wallpaperView.setBackgroundColor(0);
                    backgroundColor = 0;
                } else if (wallpaperType == -1) {
                    // Uses the file from this session's gallery pick if there is one, otherwise
                    // the saved wallpaper.jpg.
                    File toFile = customWallpaperFile != null ? customWallpaperFile : new File(ApplicationLoader.getFilesDirFixed(), "wallpaper.jpg");
                    if (toFile.exists()) {
                        wallpaperView.setImageURI(Uri.fromFile(toFile));
                    } else {
                        // With no custom file, the type falls back to 1000001 and the method calls
                        // itself once. 1000001 takes the background_hd branch, so the recursion
                        // ends there.
                        wallpaperType = 1000001;
                        themeWallpaperEnabled = true;
                        applyWallpaper();
                    }
                } else {
                    // An id missing from wallpapersById returns early and leaves the pending state
                    // and progress view unchanged.
                    if (wallpaper == null) {
                        return;
                    }
                    if (wallpaper instanceof TLRPC.TL_wallPaperSolid) {
                        wallpaperView.getDrawable();
                        wallpaperView.setImageBitmap(null);
                        // ORing with 0xff000000 forces full opacity; for example, bg_color
                        // 0x336699 becomes 0xff336699.
                        backgroundColor = wallpaper.bg_color | 0xff000000;
                        wallpaperView.setBackgroundColor(backgroundColor);
                    }
                }
                pendingFile = null;
                pendingFileName = null;
                pendingLocation = null;
                progressContainer.setVisibility(View.GONE);
            }
        } else {
            wallpaperView.setImageDrawable(Theme2.getCachedWallpaper(false));
        }
    }

    /**
     * Binds wallpaperItems to WallpaperCell views. Every position uses the same cell type and is
     * clickable. The count is the map size: twelve once loaded, and zero after onFragmentDestroy
     * clears the map.
     */
    private class WallpaperAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        public WallpaperAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        @Override
        public int getItemCount() {
            return wallpaperItems == null ? 0 : wallpaperItems.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WallpaperCell cell = (WallpaperCell) holder.itemView;

            // File cells are checked by grid position. The color cell is checked by comparing
            // wallpaperType with its color, because tapping it stores the color as the type.
            Object item = wallpaperItems.get(position);
            if (item instanceof File) {
                File f = (File)item;
                cell.setChecked(selectedPosition == position);
                // The thumbnail bitmap is decoded from the file on each bind.
                cell.setThumbnail(BitmapUtils.loadBitmap(f));
            } else if (item instanceof ColorDrawable) {
                ColorDrawable cd = (ColorDrawable)item;
                int color = cd.getColor();
                cell.setDrawable(cd);
                cell.setChecked(wallpaperType == color);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new WallpaperCell(context);
            return new RecyclerListView.Holder(view);
        }

    }

    /**
     * Reached through the picker callback. It sets custom type 1000101, clears the opposite-theme
     * file so saving removes the other wallpaper, unchecks every image cell, previews the bitmap,
     * and saves on the UI thread 200 ms later.
     */
    private void onCustomWallpaperPicked(File file, Bitmap image) {
        wallpaperType = 1000101;
        themeWallpaperEnabled = true;
        backgroundColor = 0;
        customWallpaperFile = file;
        otherWallpaperFile = null;

        selectedPosition = -1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        try {
            wallpaperView.setImageBitmap(image);

            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    saveWallpaperFile();
                }
            }, 200);

        }catch (Exception e){
            e.printStackTrace();
            FileLog.e(e.getMessage());
        }
    }

    /**
     * Stores the type, color and theme flag and reloads Theme2 without copying any file; the color
     * cell uses this because it has no image. The theme flag is stored as true only when the theme
     * has its own wallpaper.
     */
    private void saveWallpaperSettings() {
        AppConfig.instance.setSelectedBackground(wallpaperType);
        AppConfig.instance.setSelectedColor(backgroundColor);
        boolean useThemeWallpaper = Theme2.hasWallpaperFromTheme() && themeWallpaperEnabled;
        AppConfig.instance.setThemeWallpaper(useThemeWallpaper);
        Theme2.reloadWallpaper();
    }

    /**
     * Copies the picker's current image file to wallpaper.jpg. When otherWallpaperFile is set, it
     * also copies that file to wallpaper_for_other.jpg; otherwise it clears the other wallpaper.
     * Settings are stored and Theme2 reloaded only after the copies succeed.
     */
    private void saveWallpaperFile() {
        File image = photoPicker.getImageFile();

        boolean mainSaved = false, otherSaved = false;
        File saveMain = new File(ApplicationLoader.getFilesDirFixed(), "wallpaper.jpg");
        try {
            mainSaved = AndroidUtilities.copyFile(image, saveMain);

            if (otherWallpaperFile != null) {
                File saveOther = new File(ApplicationLoader.getFilesDirFixed(), "wallpaper_for_other.jpg");
                otherSaved = AndroidUtilities.copyFile(otherWallpaperFile, saveOther);
            } else {
                Theme2.clearOtherWallpaper();
            }
        } catch (Exception e) {
            FileLog.e(e);
        }

        // With an other file, both copies must succeed. Without one, otherSaved stays false, so
        // only the main copy counts. An exception leaves both flags false and skips the save.
        if (mainSaved && (otherWallpaperFile != null ? otherSaved : !otherSaved)) {
            AppConfig.instance.setSelectedBackground(wallpaperType);
            AppConfig.instance.setSelectedColor(backgroundColor);

            boolean useTheme = Theme2.hasWallpaperFromTheme() && themeWallpaperEnabled;
            AppConfig.instance.setThemeWallpaper(useTheme);
            Theme2.reloadWallpaper();
        }
    }

    @Override
    public ThemeDescription[] getThemeDescriptions() {
        return new ThemeDescription[]{
                new ThemeDescription(fragmentView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundWhite"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(listView, ThemeDescription.FLAG_LISTGLOWCOLOR, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_IMAGECOLOR, null, null, null, null, "actionBarDefaultIcon"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null, "actionBarDefaultTitle"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SELECTORCOLOR, null, null, null, null, "actionBarDefaultSelector"),
                new ThemeDescription(listView, ThemeDescription.FLAG_SELECTOR, null, null, null, null, "listSelectorSDK21")
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to photoPicker without checking the request code.
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers for the three notifications, loads the saved type, flag and color, and asks
     * message storage for cached wallpapers; that answer arrives as wallpapersDidLoaded.
     */
    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.fileDidFailedLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.fileDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.wallpapersDidLoaded);

        AppConfig config = AppConfig.instance;
        wallpaperType = config.getSelectedBackground();
        // Maps the saved type to a grid position. 1000004 gives 1000004-1000001 = 3, the reverse
        // of the click handler's 1000001+position; 1000001 itself maps to 1.
        if (wallpaperType == 1000001) {
            selectedPosition = 1;
        } else {
            selectedPosition = wallpaperType - 1000001;
        }
        themeWallpaperEnabled = config.isThemeWallpaper();
        backgroundColor = config.getSelectedColor();

        getMessagesStorage().getWallpapers();

        return true;
    }

    /**
     * Clearing wallpaperItems makes the adapter report zero items. Removing the observers stops
     * the three notifications from reaching this fragment.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        photoPicker.destroy();

        wallpaperItems.clear();

        getNotificationCenter().removeObserver(this, NotificationCenter.fileDidFailedLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.fileDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.wallpapersDidLoaded);
    }

    @Override
    public View createView(Context context) {
        // Builds the picker, action bar, gallery button, section header and three-column grid. It
        // then waits for the built-in files before binding the grid and showing the preview. Menu
        // id -1 closes the fragment and id 1 saves the picked file.
        themeDrawable = Theme2.getCachedWallpaper(true);
        preferences = getMessagesController().getMainSettings();

        // The callback is also kept in pickerCallback, which the grid click handler checks.
        photoPicker = new PhotoPickerLayout(getParentActivity(), this, pickerCallback = new PhotoPickerLayout.PhotoPickerCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onPhotoSelected(File file, Bitmap bitmap) {
                onCustomWallpaperPicked(file, bitmap);
            }

        });

        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.applyDefaultStyle();
        actionBar.setTitle(LocaleController.getString("ChatBackground", R.string.ChatBackground));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    saveWallpaperFile();
                }
            }
        });
        LinearLayout content = new LinearLayout(context);
        fragmentView = content;
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"));

        wallpaperView = new ImageView(context);
        wallpaperView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Consumes every touch, so the preview does not pass gestures through.
        wallpaperView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        progressContainer = new FrameLayout(context);
        progressContainer.setVisibility(View.INVISIBLE);
        loaderView = new View(context);
        loaderView.setBackgroundResource(R.drawable.system_loader);
        progressContainer.addView(loaderView, LayoutHelper.createFrame(36, 36, Gravity.CENTER));
        progressBar = new ProgressBarView(context);
        progressBar.setSize(AndroidUtilities.dp(28));
        progressBar.setProgressColor(0xffffffff);

        TextCell2 button = new TextCell2(context);
        button.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        button.setTextAndValue(LocaleController.getString("PicAlbum", R.string.PicAlbum), "", true);
        content.addView(button, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, -1.0F, Gravity.TOP, 0, 13, 0, 0));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPicker.openGallery();
            }
        });

        TextCell themeIcon = new TextCell(context);
        themeIcon.setText(LocaleController.getString("Theme", R.string.Theme));
        themeIcon.setTextColor(Theme2.getColor("key_section_text_color2"));
        content.addView(themeIcon, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, -1.0F, Gravity.TOP, 0, 13, 0, 0));

        listView = new RecyclerListView(context, null, null);

        listView.setClipToPadding(false);
        listView.setTag(8);
        // Three columns, laid out vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(13), AndroidUtilities.dp(15), AndroidUtilities.dp(15));
        listView.setInstantClick(true);
        listView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        listView.setOverScrollMode(RecyclerListView.OVER_SCROLL_NEVER);
        adapter = new WallpaperAdapter(context);
        listView.setAdapter(adapter);

        content.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        // Tapping an image saves it for the current theme and its counterpart for the other theme.
        // Tapping the color cell stores the color as the type and saves settings only.
        listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;

                Object item = wallpaperItems.get(position);
                if (item instanceof File) {
                    File file = (File)item;

                    if (position > 0) {
                        // Grid position maps to asset index position-1: position 3 loads
                        // builtin-wallpaper-2.jpg from the current theme folder, and the same name
                        // from the opposite folder. Copies that already exist are returned
                        // directly.
                        file = loadBuiltinWallpaper(Theme2.isCurrentThemeNight() ? "wall/night" : "wall/day", "builtin-wallpaper-" + (position - 1) + ".jpg");
                        otherWallpaperFile = loadBuiltinWallpaper(Theme2.isCurrentThemeNight() ? "wall/day" : "wall/night", "builtin-wallpaper-" + (position - 1) + ".jpg");
                    }

                    if (pickerCallback != null) {
                        // setImageFile must come before saveWallpaperFile, which copies whatever
                        // photoPicker.getImageFile returns.
                        photoPicker.setImageFile(file);
                        // The type encodes the position: position 3 gives 1000004, which
                        // onFragmentCreate turns back into 3.
                        wallpaperType = 1000001 + position;
                        saveWallpaperFile();
                        adapter.notifyDataSetChanged();
                    }
                } else if (item instanceof ColorDrawable) {
                    ColorDrawable cd = (ColorDrawable)item;
                    if (pickerCallback != null) {
                        wallpaperType = cd.getColor();
                        // The color is written into the theme's chat_wallpaper key before the
                        // settings are saved and the wallpaper reloaded.
                        Theme2.setColor("chat_wallpaper", wallpaperType, false);
                        saveWallpaperSettings();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // the built-in wallpapers are prepared off the main thread, but the view waits for them
        final CountDownLatch latch = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadBuiltinWallpapers();

                latch.countDown();
            }
        }).start();

        try {
            // await returns only after countDown, and CountDownLatch makes the worker's map writes
            // visible to this thread, so the adapter sees all twelve items. If interrupted, the
            // exception is logged and the view is built anyway.
            latch.await();
        }catch (Exception e){
            FileLog.e(e);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The first preview uses the values loaded in onFragmentCreate.
        applyWallpaper();

        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, final Object... args) {
        if (id == NotificationCenter.fileDidFailedLoad) {
            String location = (String) args[0];
            if (pendingFileName != null && pendingFileName.equals(location)) {
                pendingFile = null;
                pendingFileName = null;
                pendingLocation = null;
                progressContainer.setVisibility(View.GONE);
            }
        } else if (id == NotificationCenter.fileDidLoad) {
            String location = (String) args[0];
            if (pendingFileName != null && pendingFileName.equals(location)) {
                wallpaperView.setImageURI(Uri.fromFile(pendingFile));
                progressContainer.setVisibility(View.GONE);
                wallpaperView.setBackgroundColor(0);
                pendingFile = null;
                pendingFileName = null;
                pendingLocation = null;
            }
        } else if (id == NotificationCenter.wallpapersDidLoaded) {
            wallpapers = (ArrayList<TLRPC.WallPaper>) args[0];
            wallpapersById.clear();
            for (TLRPC.WallPaper wallpaper : wallpapers) {
                wallpapersById.put(wallpaper.id, wallpaper);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (!wallpapers.isEmpty() && wallpaperView != null) {
                applyWallpaper();
            }

            // Runs each time this notification arrives, after the cached list has been applied.
            loadServerWallpapers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        applyWallpaper();
    }

    @Override
    public void restoreSelfArgs(Bundle args) {
        // Restores the picker's picture path saved under the key path; photoPicker must already
        // exist when this runs.
        String path = args.getString("path");
        photoPicker.setCurrentPicturePath(path);
    }

    @Override
    public void saveSelfArgs(Bundle args) {
        String path = photoPicker.getCurrentPicturePath();
        // The key is written only when a path exists, so a restored bundle may not contain it.
        if (path != null) {
            args.putString("path",path);
        }
    }
}
