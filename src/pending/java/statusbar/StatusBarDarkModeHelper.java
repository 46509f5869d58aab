/*
 * Colours an activity's status and navigation bars, and picks dark or light status-bar icons by
 * the ROM type that RomUtils reports. MIUI below version 7 and Flyme set vendor window flags
 * through reflection, and fall back to the common StatusBarUiHelper path when that fails. Type 3
 * goes straight to the common path, and any other type leaves the icons alone. Icon mode is set
 * before the bar colours, and failures are swallowed.
 */
package statusbar;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarDarkModeHelper {

    /**
     * 设置状态栏与导航栏颜色，并按 ROM 类型设置状态栏图标深浅
     *
     * @param activity           需要设置的页面
     * @param statusBarColor     状态栏颜色
     * @param navigationBarColor 导航栏颜色
     * @param mDarkModeFlag      是否使用深色状态栏图标
     */
    public static void setLightStatusBar(AppCompatActivity activity, @ColorInt int statusBarColor, @ColorInt int navigationBarColor, boolean mDarkModeFlag) {
        // Any exception from the steps below is printed, and the steps after it, such as the
        // colours, are skipped.
        try {
            Window window = activity.getWindow();
            // requestFeature throws once the content view exists; that case is caught here so the
            // later steps, including the bar colours, still run.
            try {
                window.requestFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception ignored) {
            }
            // The translucent bar flags must be off, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
            // below, for setStatusBarColor and setNavigationBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // True only for exact Color.TRANSPARENT (0); a translucent black such as 0x80000000
            // gives false. It reaches the helpers as their dark parameter.
            boolean isStatusFontDark = statusBarColor == Color.TRANSPARENT;
            switch (RomUtils.getLightStatausBarAvailableRomType()) {

                case 1: // MIUI
                    setMIUILightStatausBar(activity, isStatusFontDark, mDarkModeFlag);
                    break;
                case 2: // Flyme
                    setFlymeLightStatusBar(activity, isStatusFontDark, mDarkModeFlag);
                    break;
                case 3:
                    setCommonLightStatusBar(activity, isStatusFontDark, mDarkModeFlag);
                    break;
                // Unrecognised ROM types keep the current icon colours, but the bar colours are
                // still applied.
                default:
                    break;
            }
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationBarColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过魅族 Flyme 的窗口标志设置状态栏图标深浅
     *
     * @param activity      需要设置的页面
     * @param dark          状态栏颜色是否为透明
     * @param mDarkModeFlag 是否使用深色状态栏图标
     */
    private static void setFlymeLightStatusBar(AppCompatActivity activity, boolean dark, boolean mDarkModeFlag) {
        StatusBarUiHelper.applyBaseSystemUi(activity, false, false);
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field meiazuStatusBarDarkMode = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            meiazuStatusBarDarkMode.setAccessible(true);
            darkFlag.setAccessible(true);
            // The static bit constant is read with a null receiver, while meizuFlags is read from
            // this window's params.
            int bit = meiazuStatusBarDarkMode.getInt(null);
            int value = darkFlag.getInt(lp);
            // Only the icon bit changes: with value 0b0101 and bit 0b0100, clearing gives 0b0001
            // and setting leaves 0b0101.
            if (mDarkModeFlag) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            darkFlag.setInt(lp, value);
            // Writing the params back is what makes the changed flags reach the window.
            activity.getWindow().setAttributes(lp);
            // Flyme 7 and later also get the common path on top of the vendor flag.
            if (RomUtils.getFlymeVersion() >= 7) {
                StatusBarDarkModeHelper.setCommonLightStatusBar(activity, dark, mDarkModeFlag);
            }
        } catch (Exception ignored) {
            StatusBarDarkModeHelper.setCommonLightStatusBar(activity, dark, mDarkModeFlag);
        }

    }

    /**
     * MIUI 版本低于 7 时通过 MIUI 的窗口标志设置状态栏图标深浅
     *
     * @param activity      需要设置的页面
     * @param dark          状态栏颜色是否为透明
     * @param mDarkModeFlag 是否把状态栏文字及图标颜色设置为深色
     */
    private static void setMIUILightStatausBar(AppCompatActivity activity, boolean dark, boolean mDarkModeFlag) {
        if (RomUtils.getMIUIVersionCode() >= 7) {
            StatusBarDarkModeHelper.setCommonLightStatusBar(activity, dark, mDarkModeFlag);
        } else {
            StatusBarUiHelper.applyBaseSystemUi(activity, false, false);
            Class clazz = activity.getWindow().getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The flag is always the second argument, and the first is the flag or 0, so dark
                // icons pass it twice and light icons pass 0 with it.
                extraFlagField.invoke(activity.getWindow(), mDarkModeFlag ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                // A reflection failure, as when the MIUI class is absent, falls back to the common
                // path.
                StatusBarDarkModeHelper.setCommonLightStatusBar(activity, dark, mDarkModeFlag);
            }
        }
    }

    /**
     * 交由 StatusBarUiHelper 设置状态栏
     *
     * @param activity     需要设置的页面
     * @param darkMode     状态栏颜色是否为透明
     * @param mIsLightFlag 是否使用深色状态栏图标
     */
    private static void setCommonLightStatusBar(AppCompatActivity activity, boolean darkMode, boolean mIsLightFlag) {
        StatusBarUiHelper.applySystemUi(activity, false, false, darkMode, mIsLightFlag);
    }
}
