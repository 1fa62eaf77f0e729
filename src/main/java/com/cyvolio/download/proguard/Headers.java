/*
 * Stores header strings in one final String array. A Builder gathers strings into a list, and one
 * private constructor copies that list into the array; the other private constructor takes an
 * array as is. Lookup by name or index, date and long reading, the Set and List results, the count
 * and the conversion back to a Builder are all native.
 */
package com.cyvolio.download.proguard;

import com.nmmedit.protect.NativeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Headers
{
  private final String[] segments;
  
  static {
	  NativeUtil.classes3Init0(264);
  }
  
  /**
   * Stores the caller's array without copying it, so later writes to that array show through this
   * Headers.
   */
  private Headers(String[] segments)
  {
    this.segments = segments;
  }
  
  private Headers(Builder builder)
  {
    // Copies the builder's list into a new array of exactly its size. Later changes to the builder
    // therefore leave this Headers unchanged.
    segments = builder.namesAndValues.toArray(new String[builder.namesAndValues.size()]);
  }
  
  private native static String a(String[] namesAndValues, String name);
  
  public native final String a(String name);
  
  public native final Date b(String name);
  
  /**
   * Takes a primitive long default but returns a boxed Long.
   */
  public native final Long a(String name, long defaultValue);
  
  public native final String a(int index);
  
  public native final Set<String> b();
  
  public native final Builder c();
  
  public native static Headers a(String... namesAndValues);
  
  public native static Headers a(Map<String, String> headers);
  
  public native final int a();
  
  public native final String b(int index);
  
  public native final List<String> c(String name);
  
  @Override
  public final native String toString();
  
  /**
   * Mutable collector whose native methods return Builder, while a() returns the finished Headers.
   */
  public static final class Builder
  {
    /**
     * The 20 only sets the starting capacity; the list still grows past 20 entries as strings are
     * added.
     */
    private final List<String> namesAndValues = new ArrayList<>(20);
    
    static {
    	NativeUtil.classes3Init0(184);
    }
    
    public final native Builder a(String name, String value);
    
    final native Builder a(String line);
    
    public final native Builder b(String line);
    
    public final native Headers a();
    
    public final native String d(String name);
    
    public final native Builder c(String name);
    
    public final native Builder b(String name, String value);
    
    private native Builder c(String name, String value);
  }
}
