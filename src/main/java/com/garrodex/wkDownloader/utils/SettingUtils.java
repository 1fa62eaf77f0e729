package com.garrodex.wkDownloader.utils;

/**
 * The screens' name for magertdownload.util.SettingUtils: every get/put is inherited, so the
 * screens and the download engine share one preferences file and one set of keys.
 */
public class SettingUtils extends com.garrodex.magertdownload.util.SettingUtils {
}
