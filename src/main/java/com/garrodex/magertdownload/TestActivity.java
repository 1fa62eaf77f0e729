/*
 * An AppCompatActivity whose onCreate is native; the static block runs on class load, before that
 * method can be called.
 */
package com.garrodex.magertdownload;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nmmedit.protect.NativeUtil;

public class TestActivity extends AppCompatActivity {
    static{
        NativeUtil.classes3Init0(176);
    }

    @Override
    protected native void onCreate(Bundle savedInstanceState);
}
