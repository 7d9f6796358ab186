package com.landalia.fragment;

import android.support.v4.app.Fragment;

import com.landalia.widget.NormalDialog;

/**
 * The base of the app's fragments.
 */
public class BaseFragment extends Fragment {
    protected NormalDialog dialog;
}
