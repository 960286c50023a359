/*
 * Base fragment for the app's pages. It inflates the root layout and offers a refresh hook that
 * does nothing here; RecentFragment overrides it to reload its list.
 */
package com.lanbemex.cloudsim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dytech.donyeecard.R;

public class RootFragment extends Fragment {

    public RootFragment() {
        // Required empty public constructor
    }

    /**
     * Empty by default; subclasses override it to reload their content.
     */
    public void refresh() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.root_fragment, container, false);

        return view;
    }
}
