package com.garrodex.magertdownload.offline.data;

/**
 * WeiYun offline parse (no caller in this build): only the types its event and callback classes
 * name.
 */
public class WeiYunParseHelper {

    public interface Callback {
    }

    public enum Type {
    }

    public abstract static class AbsParseResult {
    }
}
