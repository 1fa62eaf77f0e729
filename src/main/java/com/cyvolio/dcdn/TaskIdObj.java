/*
 * Holds one long task id, which callers read only through the native getTaskId.
 */
package com.cyvolio.dcdn;

import com.nmmedit.protect.NativeUtil;

public class TaskIdObj
{
  private long mTaskId;
  
  static {
	  NativeUtil.classes3Init0(238);
  }
  
  public native long getTaskId();
  
}
