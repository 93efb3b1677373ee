/*
 * Displays the app license text from the asset about_us.txt, together with the app version.
 * onCreate reads the asset once into mLicense. setRetainInstance(true) keeps this instance across
 * configuration changes, so the asset is not read again. onCreateView only puts the cached text
 * and a "V " + version label into the layout.
 */
package com.alibaba.intl.android.apps.onetouch.partner.fragment;

import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import unnamed.DeviceInfo2;
import unnamed.IoUtils;

/**
 * License.
 */
public class FragmentAppLicense extends FragmentParentBase {
    private TextView mTextContent;
    private String mLicense;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        {
            InputStreamReader inputReader = null;
            StringBuilder sb = new StringBuilder();
            try {
                inputReader = new InputStreamReader(getActivity().getAssets().open("about_us.txt"));
                BufferedReader buffReader = new BufferedReader(inputReader);
                String line;
                // Each line is added back with "\n", so the text always ends with a newline and
                // every line ending becomes "\n".
                while ((line = buffReader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                inputReader.close();
            }catch (Exception e){
                // On a read failure the reader is closed quietly. Lines read before the error are
                // kept; if the asset could not be opened, the text is empty.
                IoUtils.closeQuietly(inputReader);
            }
            mLicense = sb.toString();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_app_license, container, false);

        mTextContent = (TextView) v.findViewById(R.id.id_content_fragment_app_license);
        mTextContent.setText(mLicense);

        ((TextView)v.findViewById(R.id.id_version_fragment_app_license)).setText("V "+ DeviceInfo2.getVersionName(getActivity()));

        return v;
    }
}
