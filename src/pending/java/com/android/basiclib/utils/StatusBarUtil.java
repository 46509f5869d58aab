/*
 * Switches the status bar to dark icons and back using whichever mechanism works on the device:
 * MIUI extra window flags via reflection, the Meizu meizuFlags field via reflection, or the
 * standard light-status-bar visibility flag. applyDarkStatusBar probes these in order on its first
 * call and caches the one that succeeded in the static mode field; later calls and
 * restoreStatusBar reuse that choice without probing. Because mode is static, the first activity
 * probed decides for every later one. setStatusBarColor stands apart and only paints the bar
 * background.
 */
package com.android.basiclib.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StatusBarUtil {
    public static final int   MIN_API           = 19;
    public static final int   FAKE_STATUS_BAR_VIEW_ID  = com.android.basiclib.R.id.xstatusbar_fake_status_bar_view;
    public static final int   FAKE_TRANSLUCENT_VIEW_ID = com.android.basiclib.R.id.xstatusbar_translucent_view;
    public static       int   DEFAULT_COLOR            = 0;
    public static       float DEFAULT_ALPHA            = 0.0f;
    // 已确定的深色状态栏实现：0 未确定，1 MIUI，2 Flyme，3 系统 API
    public static       int   mode                     = 0;

    /**
     * Finds the MIUI constant and the window's setExtraFlags(value, mask) by reflection; returns
     * true only if every step succeeds, false for a null window or any exception.
     */
    public static boolean setMiuiDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                // Passing the flag as both value and mask sets that bit; passing 0 with the same
                // mask clears it, leaving other extra flags alone.
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setLightStatusBarM(Window window, boolean dark) {
        View decorView = window.getDecorView();
        // Writing LAYOUT_STABLE instead of LIGHT_STATUS_BAR when not dark drops the light-bar
        // flag, turning the icons light again.
        int systemUiVisibility = dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Each merge copies a flag only if the decor view already has it, so fullscreen, hidden
        // navigation and immersive state survive the overwrite; for example, dark with FULLSCREEN
        // already set gives 0x2000 | 0x4 = 0x2004.
        systemUiVisibility = mergeVisibilityFlag(window, systemUiVisibility, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        systemUiVisibility = mergeVisibilityFlag(window, systemUiVisibility, View.SYSTEM_UI_FLAG_FULLSCREEN);
        systemUiVisibility = mergeVisibilityFlag(window, systemUiVisibility, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        systemUiVisibility = mergeVisibilityFlag(window, systemUiVisibility, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        systemUiVisibility = mergeVisibilityFlag(window, systemUiVisibility, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        systemUiVisibility = mergeVisibilityFlag(window, systemUiVisibility, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        decorView.setSystemUiVisibility(systemUiVisibility);
        // On MIUI 9 the MIUI extra flag is set as well as the system flag.
        if (RomUtils.isMIUIV9()) {
            setMiuiDarkMode(window, dark);
        }
    }


    /**
     * Always applies the system flag first, then reports true when the ROM is Flyme, or when it is
     * Meizu with a major version below 7 and the reflective flag write succeeds; false otherwise,
     * including a null window.
     */
    public static boolean setFlymeDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            setLightStatusBarM(window, dark);
            String romVersion = RomUtils.romVersion;
            boolean isRiskVerion = false;
            if (romVersion != null && !romVersion.equals("")) {
                // A parse failure leaves isRiskVerion false, so the version is treated as 7 or
                // later.
                try {
                    Pattern pattern = Pattern.compile("(\\d+\\.){2}\\d");
                    Matcher matcher = pattern.matcher(romVersion);
                    if (matcher.find()) {
                        romVersion = matcher.group();
                        if (romVersion.length() > 0) {
                            String[] array = romVersion.split("\\.");
                            if (array.length >= 1) {
                                if (Integer.parseInt(array[0]) < 7) {
                                    isRiskVerion = true;
                                }
                            }
                        }
                    }
                } catch (Throwable e) {

                }
            }

            if (RomUtils.isMeizu() && isRiskVerion) {
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The flag constant is static, so null is the target; meizuFlags belongs to
                    // each LayoutParams and is read from lp.
                    int bit = darkFlag.getInt(null);
                    int values = meizuFlags.getInt(lp);
                    // OR sets the bit for dark icons, AND with its complement clears it.
                    if (dark) {
                        values |= bit;
                    } else {
                        values &= (~bit);
                    }
                    meizuFlags.setInt(lp, values);
                    // The edited LayoutParams only reaches the window through setAttributes.
                    window.setAttributes(lp);
                } catch (Exception e) {
                    return result;
                }
            } else if (!RomUtils.isFlyme()) {
                return result;
            }
            result = true;

        }
        return result;
    }


    /**
     * Returns false for a null activity or when RomUtils.isZTKC2016() holds, without touching
     * mode.
     */
    public static boolean applyDarkStatusBar(Activity activity) {
        if (activity == null) return false;
        if (RomUtils.isZTKC2016()) return false;
        boolean result = false;
        // With mode cached only that mechanism runs; modes 1 and 2 can still report false, mode 3
        // always reports true.
        if (mode != 0) {
            if (mode == 1) {
                result = setMiuiDarkMode(activity.getWindow(), true);
            } else if (mode == 2) {
                result = setFlymeDarkMode(activity.getWindow(), true);
            } else if (mode == 3) {
                setLightStatusBarM(activity.getWindow(), true);
                result = true;
            }
        } else {
            RomUtils.isMIUIV9();
            // Other ROMs, MIUI 9 included, go straight to the Flyme attempt; on MIUI 9
            // setLightStatusBarM also sets the MIUI flag itself.
            if ((RomUtils.isMIUIV5() ||
                    RomUtils.isMIUIV6() ||
                    RomUtils.isMIUIV7() ||
                    RomUtils.isMIUIV8())) {
                result = setMiuiDarkMode(activity.getWindow(), true);
                if (result) {
                    mode = 1;
                    return true;
                }
            }
            // setFlymeDarkMode has already applied the system flag even when it reports false, so
            // the fallback below reapplies it and caches mode 3.
            result = setFlymeDarkMode(activity.getWindow(), true);
            if (result) {
                mode = 2;
                return true;
            }
            setLightStatusBarM(activity.getWindow(), true);
            mode = 3;
            // Every probing path returns true, so the final return is reached only for cached
            // modes.
            return true;

        }
        return result;
    }

    /**
     * Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and with translucent status still set, the window
     * would not show the given color.
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int statusColor) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(statusColor);
    }

    /**
     * Adds flag only if all its bits are already set on the decor view; the decor's current state
     * is read, never changed here.
     */
    public static int mergeVisibilityFlag(Window window, int systemUiVisibility, int flag) {
        return (window.getDecorView().getSystemUiVisibility() & flag) == flag
                ? systemUiVisibility | flag
                : systemUiVisibility;
    }

    /**
     * Undoes the cached mechanism with dark set to false; does nothing before applyDarkStatusBar
     * has picked a mode, and each call's result is ignored.
     */
    public static void restoreStatusBar(Activity activity) {
        if (activity == null) return;
        if (mode == 0) return;
        if (mode == 1) {
            setMiuiDarkMode(activity.getWindow(), false);
        } else if (mode == 2) {
            setFlymeDarkMode(activity.getWindow(), false);
        } else if (mode == 3) {
            setLightStatusBarM(activity.getWindow(), false);
        }
    }
}
