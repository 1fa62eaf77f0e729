package com.garrodex.magertdownload.entity;

/**
 * Settings of the flash engine (engine 1), held by DownloadService. That engine is dormant: no
 * setting of it is read.
 */
public class FlashConfig {
}
