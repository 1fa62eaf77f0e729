/*
 * A PrintWriter that writes to the given Writer and keeps a fixed prefix and level, a
 * StringBuilder, a char buffer and a count, with write(char[], int, int) overridden natively.
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;

import java.io.PrintWriter;
import java.io.Writer;

public class LogWriter extends PrintWriter {
    static {
        NativeUtil.classes3Init0(148);
    }

    private StringBuilder builder = new StringBuilder();
    private char[] buffer;
    private int count;
    /**
     * Starts true, while buffer starts null and count starts 0.
     */
    private boolean flushed = true;
    private final int level;
    private final String prefix;

    public LogWriter(Writer writer, String prefix) {
        // The two-argument form passes a level of -1.
        this(writer, prefix, -1);
    }

    public LogWriter(Writer writer, String prefix, int level) {
        // PrintWriter(Writer) creates a writer without automatic line flushing.
        super(writer);
        this.prefix = prefix;
        this.level = level;
    }

    private native void c();

    public native void a();

    @Override
    public native void write(char[] buf, int offset, int count);

    public native void b();

    public native void a(String key, Object value);

    public native void a(String key, int value);
}
