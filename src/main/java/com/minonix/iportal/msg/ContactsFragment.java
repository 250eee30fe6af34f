/*
 * A fragment whose whole view is a new, empty FrameLayout built on the activity field from
 * SudyFragment. newInstance takes no arguments and sets none.
 */
package com.minonix.iportal.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minonix.iportal.SudyFragment;

public class ContactsFragment extends SudyFragment {

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(activity);
    }
}
