/*
 * Stand-in for com.flash.download.bean.TorrentFileInfo of the flash download SDK (not served).
 * The flash engine (engine 1) stays dormant in this build; the app code only names the type.
 */
package com.flash.download.bean;

public class TorrentFileInfo {
}
