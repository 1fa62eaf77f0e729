package com.garrodex.magertdownload.offline.entity;

/**
 * Offline-service account data kept by util.AppPref (no caller in this build, type only).
 */
public class UserInfo {
}
