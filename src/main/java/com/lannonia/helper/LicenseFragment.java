/*
 * Shows the license screen: it inflates the license layout and fills its info text view with the
 * license string resource.
 */
package com.lannonia.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LicenseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.license, container, false);
        TextView tv = (TextView) view.findViewById(R.id.info_txt);
        tv.setText(R.string.license);
        return view;
    }
}
