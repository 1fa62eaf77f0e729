package com.garrodex.magertdownload.plugin;

/**
 * 下载插件 (a separate app that hosts the Xunlei engine for engine 3).
 */
public class PluginConfig {
    // 插件应用的包名
    public static String PACKAGE_NAME = "com.garrodex.magertdownload.plugin";
}
