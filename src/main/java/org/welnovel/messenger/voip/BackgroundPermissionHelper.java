/*
 * Guides the user to the settings that let the app keep running in the background, choosing the
 * target by Build.MANUFACTURER. showPermissionDialogs is the entry point and shows at most one
 * dialog per call: the auto-start dialog if its stored flag allows, otherwise the
 * battery-optimization dialog. Confirming the auto-start dialog calls openPermissionSettings,
 * which builds a vendor-specific intent and falls back on failure. Confirming the battery dialog
 * asks the system to exempt the package. A checkbox in each dialog turns its prompt off in
 * storage, and the singleton's launchAttempt counter drives the Huawei retry.
 */
package org.welnovel.messenger.voip;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.shadow.core.runtime.ShadowActivity;
import com.tencent.shadow.core.runtime.UriConverter;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.messenger.config.SettingsStore;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.CheckBoxCell;
import org.welnovel.ui.components.LayoutHelper;

/**
 * 后台运行权限辅助类
 */
public class BackgroundPermissionHelper {
    // 步骤常量
    private static final int STEP_PRIMARY = 1;
    /**
     * Second and last Huawei attempt; launchAttempt is never raised past this value.
     */
    private static final int STEP_SECONDARY = 2;
    
    // 厂商常量
    private static String MANUFACTURER_XIAOMI = "Xiaomi";
    /**
     * All manufacturer names are matched with exact, case-sensitive equals against
     * Build.MANUFACTURER, so their casing must match what the device reports.
     */
    private static String MANUFACTURER_SAMSUNG = "samsung";
    /**
     * Public so other classes can compare Build.MANUFACTURER with it.
     */
    public static String MANUFACTURER_HUAWEI = "HUAWEI";
    private static String MANUFACTURER_VIVO = "vivo";
    private static String MANUFACTURER_MEIZU = "Meizu";
    private static String MANUFACTURER_OPPO = "OPPO";
    
    // 单例实例
    private static final BackgroundPermissionHelper INSTANCE = new BackgroundPermissionHelper();
    
    // 对话框引用
    private AlertDialog2 autoStartDialog;
    /**
     * Both dialog references are kept so a later call can dismiss a still-visible dialog before
     * replacing it.
     */
    private AlertDialog2 batteryDialog;
    
    // 权限设置尝试次数
    private int launchAttempt = STEP_PRIMARY;
    
    private long lastPromptTime;
    
    /**
     * The private constructor keeps INSTANCE the only instance, so every caller shares one
     * launchAttempt and one pair of dialog references.
     */
    private BackgroundPermissionHelper() { }
    
    public static BackgroundPermissionHelper getInstance() { return INSTANCE; }
    
    public static String getManufacturer() { return Build.MANUFACTURER; }
    
    /**
     * 构建自启动提示消息
     */
    private static String buildAutoStartMessage() {
        // Each vendor message is a heading, a blank line, then a label and a settings path whose
        // steps are joined by "-". For example, on Xiaomi it is autoStartFunction, two line
        // breaks, autoStartup, "：", then settings-appManagement-potatoApp-autoStartupOn, each as
        // its localized string.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equals(MANUFACTURER_XIAOMI)) {
            return LocaleController.getString("autoStartFunction", R.string.autoStartFunction) + "\n\n"
                    + LocaleController.getString("autoStartup", R.string.autoStartup) + "：" 
                    + LocaleController.getString("settings", R.string.settings) + "-" 
                    + LocaleController.getString("appManagement", R.string.appManagement) + "-" 
                    + LocaleController.getString("potatoApp", R.string.potatoApp) + "-" 
                    + LocaleController.getString("autoStartupOn", R.string.autoStartupOn);
        }
        if (manufacturer.equals(MANUFACTURER_VIVO)) {
            return LocaleController.getString("autoStartFunction", R.string.autoStartFunction) + "\n\n"
                    + LocaleController.getString("autoStartup", R.string.autoStartup) + "：" 
                    + LocaleController.getString("settings", R.string.settings) + "-" 
                    + LocaleController.getString("appManagement", R.string.appManagement) + "-" 
                    + LocaleController.getString("permissionManagement", R.string.permissionManagement) + "-" 
                    + LocaleController.getString("permission", R.string.permission) + "-" 
                    + LocaleController.getString("autoStartup", R.string.autoStartup) + "-" 
                    + LocaleController.getString("potatoApp", R.string.potatoApp) + "-" 
                    + LocaleController.getString("autoStartupChanger", R.string.autoStartupChanger);
        }
        // Meizu gets the background-running heading and label instead of the auto-start ones.
        if (manufacturer.equals(MANUFACTURER_MEIZU)) {
            return LocaleController.getString("autoBackgroundFunction", R.string.autoBackgroundFunction) + "\n\n"
                    + LocaleController.getString("runsInTheBackground", R.string.runsInTheBackground) + "："
                    + LocaleController.getString("settings", R.string.settings) + "-" 
                    + LocaleController.getString("appManagement", R.string.appManagement) + "-" 
                    + LocaleController.getString("appPermission", R.string.appPermission) + "-" 
                    + LocaleController.getString("potatoApp", R.string.potatoApp) + "-" 
                    + LocaleController.getString("backgroundManagement", R.string.backgroundManagement) + "-" 
                    + LocaleController.getString("allowRunInBackground2", R.string.allowRunInBackground2);
        }
        if (manufacturer.equals(MANUFACTURER_OPPO)) {
            return LocaleController.getString("autoStartFunction", R.string.autoStartFunction) + "\n\n"
                    + LocaleController.getString("autoStartup", R.string.autoStartup) + "：" 
                    + LocaleController.getString("settings", R.string.settings) + "-" 
                    + LocaleController.getString("appManagement", R.string.appManagement) + "-" 
                    + LocaleController.getString("potatoApp", R.string.potatoApp) + "-" 
                    + LocaleController.getString("batteryUsage", R.string.batteryUsage) + "-" 
                    + LocaleController.getString("autoStartup", R.string.autoStartup);
        }
        
        // Every other maker, Samsung and Huawei included, gets only the heading with no path.
        // showPermissionDialogs turns the prompt off for Samsung and Huawei before this message is
        // built.
        return "" + LocaleController.getString("autoStartFunction", R.string.autoStartFunction);
    }
    
    /**
     * 打开权限设置页面
     */
    private void openPermissionSettings(Context context) {
        Intent intent = new Intent();
        // Stays null for the Letv, generic and Huawei-out-of-range cases; setComponent(null) below
        // then leaves the target to the action.
        ComponentName componentName = null;
        
        try {
            // Lets startActivity work even when the given context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String manufacturer = Build.MANUFACTURER;
            
            if (manufacturer.equals(MANUFACTURER_XIAOMI)) {
                // 小米
                componentName = new ComponentName("com.miui.securitycenter", 
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
                
            } else if (manufacturer.equals("Letv")) {
                // 乐视
                intent.setAction("com.letv.android.permissionautoboot");
                
            } else if (manufacturer.equals(MANUFACTURER_SAMSUNG)) {
                // 三星
                componentName = ComponentName.unflattenFromString(
                        "com.samsung.android.sm_cn/com.samsung.android.sm.ui.battery.BatteryActivity");
                
            } else if (manufacturer.equals(MANUFACTURER_HUAWEI)) {
                // 华为 (使用多级尝试策略)
                if (launchAttempt == STEP_PRIMARY) {
                    // First Huawei try, at launchAttempt 1. If starting it throws, the catch below
                    // raises launchAttempt to 2 and calls this method again.
                    componentName = ComponentName.unflattenFromString(
                            "com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
                } else if (launchAttempt == STEP_SECONDARY) {
                    // Second Huawei try. If this one fails too, the catch goes straight to the
                    // general settings screen because launchAttempt is no longer below
                    // STEP_SECONDARY.
                    componentName = ComponentName.unflattenFromString(
                            "com.android.settings/.Settings$AppAndNotificationDashboardActivity");
                }
                
            } else if (manufacturer.equals(MANUFACTURER_VIVO)) {
                // VIVO
                componentName = ComponentName.unflattenFromString(
                        "com.vivo.permissionmanager/.activity.PurviewTabActivity");
                
            } else if (manufacturer.equals(MANUFACTURER_MEIZU)) {
                // 魅族
                componentName = ComponentName.unflattenFromString(
                        "com.meizu.safe/.permission.SmartBGActivity");
                
            } else if (manufacturer.equals(MANUFACTURER_OPPO)) {
                // OPPO - 直接跳转到应用详情
                openAppDetailsSettings(context);
                // Returning skips the shared setComponent and startActivity steps; an exception
                // thrown inside openAppDetailsSettings is still caught below.
                return;
                
            } else if (manufacturer.equals("ulong")) {
                // 酷派
                componentName = new ComponentName("com.yulong.android.coolsafe", 
                        ".ui.activity.autorun.AutoRunListActivity");
                
            } else {
                // 其他厂商 - 直接跳转到应用详情
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package URI names this app, so the details page opens for it.
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            }
            
            // Applies the chosen component; where none was chosen this sets null, so only the
            // action decides the target.
            intent.setComponent(componentName);
            
            context.startActivity(intent);
            
        } catch (Exception e) {
            // Reached when starting the activity fails, for example when the vendor screen does
            // not exist on this device.
            FileLog.logMessage("exception:" + e.getMessage());
            
            // 华为特殊处理 - 尝试不同的组件
            if (Build.MANUFACTURER.equals(MANUFACTURER_HUAWEI) && launchAttempt < STEP_SECONDARY) {
                // Example: on Huawei with launchAttempt 1, a failure sets it to 2 and the
                // recursive call tries the second component. A second failure skips this branch
                // because 2 is not below 2, so there is at most one extra call. The counter stays
                // at 2 until showPermissionDialogs resets it.
                launchAttempt++;
                openPermissionSettings(context);
                return;
            }
            
            // 最终回退到常规设置
            context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        }
    }
    
    /**
     * 跳转到应用详情设置页
     */
    private void openAppDetailsSettings(Context context) {
        // Used for OPPO: opens the system app-details page for this package in a new task.
        // Exceptions go back to the caller.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
    
    /**
     * 切换自启动提示选择状态
     */
    private static void toggleAutoStart(View view) {
        CheckBoxCell cell = (CheckBoxCell) view;
        // The checkbox is labeled noLongerRemind, so checked means the prompt stays off.
        cell.setChecked(!cell.isChecked(), true);
        // The stored flag is the inverse of the new check state. For example, unchecked goes to
        // checked on click, which stores false; a second click stores true again.
        SettingsStore.setShouldShowAutoStartPrompt(!cell.isChecked());
    }
    
    /**
     * 确认自启动设置
     */
    private void onAutoStartConfirm(ShadowActivity activity, DialogInterface di, int which) {
        // The dialog and button arguments are not used; only the activity is passed on as the
        // context.
        openPermissionSettings(activity);
    }
    
    /**
     * 切换省电提示选择状态
     */
    private static void toggleBatteryCheck(View view) {
        CheckBoxCell cell = (CheckBoxCell) view;
        cell.setChecked(!cell.isChecked(), true);
        // Same inverse rule as the auto-start checkbox, but stored in AppConfig rather than
        // SettingsStore.
        AppConfig.INSTANCE.setShouldShowBatteryPrompt(!cell.isChecked());
    }
    
    /**
     * 请求忽略电池优化
     */
    private static void requestIgnoreBatteryOptimizations(ShadowActivity activity, DialogInterface di, int which) {
            Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
            // The data is a "package:" URI naming this app, so the system request targets it.
            intent.setData(UriConverter.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
    }
    
    /**
     * 显示权限对话框
     */
    public void showPermissionDialogs(ShadowActivity activity) {
        // 重置尝试计数器
        launchAttempt = STEP_PRIMARY;
        
        // 华为、三星不显示自启动提示
        String manufacturer = Build.MANUFACTURER;
        // Huawei and Samsung have the auto-start flag cleared in storage on every call, so for
        // them only the battery branch can run.
        if (manufacturer.equals(MANUFACTURER_HUAWEI) || manufacturer.equals(MANUFACTURER_SAMSUNG)) {
            SettingsStore.setShouldShowAutoStartPrompt(false);
        }
        
        // 检查是否需要显示自启动提示
        if (SettingsStore.shouldShowAutoStartPrompt()) {
            
            // 关闭已有对话框
            if (autoStartDialog != null && autoStartDialog.isShowing()) {
                // Dismissing first avoids stacking a second copy over a dialog from an earlier
                // call.
                autoStartDialog.dismiss();
            }
            
            // 创建新对话框
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(activity);
            builder.setTitle(LocaleController.getString("applyForPermission", R.string.applyForPermission));
            builder.setMessage(buildAutoStartMessage());
            
            // 添加复选框
            FrameLayout container = new FrameLayout(activity);
            CheckBoxCell checkBoxCell = new CheckBoxCell(activity, true);
            checkBoxCell.setBackgroundDrawable(Theme2.getSelectorDrawable(false));
            // Starts unchecked, so the prompt stays on unless the user ticks the box. The padding
            // below is mirrored for RTL: 8 left and 16 right in LTR, swapped in RTL.
            checkBoxCell.setTextAndCheck(LocaleController.getString("noLongerRemind", R.string.noLongerRemind), "", false, false);
            
            // 设置方向和边距
            checkBoxCell.setPadding(
                    LocaleController.isRTL ? AndroidUtilities.dp(16) : AndroidUtilities.dp(8), 0,
                    LocaleController.isRTL ? AndroidUtilities.dp(8) : AndroidUtilities.dp(16), 0);
            
            container.addView(checkBoxCell,
                    LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 48, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 0));
            // The checkbox writes storage on every click, so its last state holds however the
            // dialog is later closed.
            checkBoxCell.setOnClickListener(BackgroundPermissionHelper::toggleAutoStart);
            
            builder.setView(container);
            // Saved so the next call can dismiss this dialog.
            autoStartDialog = builder.create();
            
            // 设置对话框行为
            autoStartDialog.setCanceledOnTouchOutside(true);
            // Closing by back or an outside tap leaves the stored flag as the checkbox last set
            // it, so with the box unticked the prompt appears again on the next call.
            autoStartDialog.setCancelable(true);
            
            // 确认按钮
            autoStartDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    LocaleController.getString("OK", R.string.OK), (di, which) -> {
                        onAutoStartConfirm(activity, di, which);
                    });
            
            // 取消按钮
            autoStartDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    LocaleController.getString("Cancel", R.string.Cancel), (DialogInterface.OnClickListener) null);
            
            // Nothing here waits for the user; the method returns once the dialog is shown.
            autoStartDialog.show();
            
        } else if (AppConfig.INSTANCE.shouldShowBatteryPrompt()) {
            // 检查是否需要显示省电模式提示
            try {
                // Any exception from this lookup or from building the dialog goes to the catch
                // below.
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                // The battery dialog appears only when the package is not yet exempt; otherwise
                // nothing is shown and the stored flag is left as it is.
                if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                    
                    // 关闭已有对话框
                    if (batteryDialog != null && batteryDialog.isShowing()) {
                        batteryDialog.dismiss();
                    }
                    
                    // 创建新对话框
                    AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(activity);
                    builder.setTitle(LocaleController.getString("applyForPermission", R.string.applyForPermission));
                    builder.setMessage(LocaleController.getString("", R.string.IgnoreBatteryOptimizationsMsg));
                    
                    // 添加复选框
                    FrameLayout container = new FrameLayout(activity);
                    CheckBoxCell checkBoxCell = new CheckBoxCell(activity, true);
                    checkBoxCell.setBackgroundDrawable(Theme2.getSelectorDrawable(false));
                    checkBoxCell.setTextAndCheck(LocaleController.getString("noLongerRemind", R.string.noLongerRemind), "", false, false);
                    
                    // 设置方向和边距
                    checkBoxCell.setPadding(
                            LocaleController.isRTL ? AndroidUtilities.dp(16) : AndroidUtilities.dp(8), 0,
                            LocaleController.isRTL ? AndroidUtilities.dp(8) : AndroidUtilities.dp(16), 0);
                    
                    container.addView(checkBoxCell,
                            LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 48, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 0));
                    // Works like the auto-start checkbox but writes the battery flag in AppConfig.
                    checkBoxCell.setOnClickListener(BackgroundPermissionHelper::toggleBatteryCheck);
                    
                    builder.setView(container);
                    // Saved so the next call can dismiss this dialog.
                    batteryDialog = builder.create();
                    
                    // 设置对话框行为
                    batteryDialog.setCanceledOnTouchOutside(true);
                    batteryDialog.setCancelable(true);
                    
                    // 确认按钮
                    batteryDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            LocaleController.getString("OK", R.string.OK),
                            (di, which) ->
                                    requestIgnoreBatteryOptimizations(activity, di, which));
                    
                    // 取消按钮
                    batteryDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            LocaleController.getString("Cancel", R.string.Cancel), (DialogInterface.OnClickListener) null);
                    
                    batteryDialog.show();
                }
            } catch (Exception e) {
                // The exception is only logged and the method returns; nothing further is retried.
                FileLog.logException(e);
            }
        }
    }
}
