/*
 * A fragment that returns a new, empty FrameLayout, built on SudyFragment's activity field, as its
 * view. newInstance creates it without arguments.
 */
package com.minonix.iportal.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minonix.iportal.SudyFragment;

public class MessageFragment extends SudyFragment {

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(activity);
    }
}
