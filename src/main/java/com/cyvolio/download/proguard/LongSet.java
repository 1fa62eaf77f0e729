/*
 * Keeps two parallel long arrays, keys and values, plus an int size. Both constructor paths give
 * the two arrays the same length and set size to 0. Every other operation is native, and clone
 * delegates to the native copy a().
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;

public class LongSet
  implements Cloneable
{
  private long[] keys;
  private int size;
  private long[] values;
  
  static {
	  NativeUtil.classes3Init0(139);
  }
  
  public LongSet() {
    // The default request is 10, which the two-argument path still passes through e before
    // allocating.
    this(10);
  }
  
  public LongSet(int capacity) {
    if (capacity == 0) {
      // zero capacity shares the empty array
      this.keys = EmptyArrays.LONG;
      this.values = EmptyArrays.LONG;
    }
    else {
      // The length actually allocated is whatever e returns, so it can differ from the capacity
      // the caller asked for.
      capacity = e(capacity);
      this.keys = new long[capacity];
      this.values = new long[capacity];
    }
    this.size = 0;
  }
  
  private native int e(int size);
  
  private native void d(int index);
  
  public native void b(long key, long value);
  
  public native void c(long key, long value);
  
  public native void c();
  
  public native void b(long key);
  
  public native void a(int capacity);
  
  public native long a(long key);
  
  public native long a(long key, long valueIfKeyNotFound);
  
  public native int c(long key);
  
  public native int d(long value);
  
  public native long b(int index);
  
  public native int b();
  
  public native long c(int index);  
  
  public native LongSet a();
 
  @Override
  public native String toString();
  
  @Override
  public Object clone() throws CloneNotSupportedException {
	// Returns whatever native a() gives back. This Java body itself never throws
	// CloneNotSupportedException.
	return a();
  }
}
