package com.minonix.iportal;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments; they are hosted by SudyActivity screens.
 */
public class SudyFragment extends Fragment {
    protected SudyActivity activity;
    protected String TAG = getClass().getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SudyActivity) context;
    }
}
