package com.garrodex.wkDownloader.utils;

/**
 * The screens' name for magertdownload.util.TextUtil (getMagnetHash, convertSize, ...), inherited.
 */
public class TextUtil extends com.garrodex.magertdownload.util.TextUtil {
}
