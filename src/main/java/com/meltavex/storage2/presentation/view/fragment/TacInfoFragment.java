/*
 * Shows one page of an information screen by inflating a layout with an image and a hint, then
 * filling both according to the "index" argument. The arguments bundle must be set, because it is
 * read without a null check.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.config.server.ServerConfig;

public class TacInfoFragment extends Fragment{

    @BindView(R.id.dta_img)
    ImageView mDtaImage;

    @BindView(R.id.hint)
    TextView mHintMessage;

    ServerConfig mServerConfig;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_fake_dta_fragment, container, false);
        ButterKnife.bind(this, v);
        mServerConfig = MeltaVexApplication.get(getActivity()).appComponent().getServerConfig();
        // If "index" is absent it reads as 0, and any value outside 1 to 3 matches no case, so the
        // layout's own image and text stay.
        switch (getArguments().getInt("index")) {
            case 1:
                mDtaImage.setBackground(getResources().getDrawable(R.drawable.ata_info_first));
                mHintMessage.setText(getString(R.string.dta_download_hint));
                mHintMessage.setText(getString(R.string.tac_info_hint));

                break;
            case 2:
                mDtaImage.setBackground(getResources().getDrawable(R.drawable.ata_info_second));
                mHintMessage.setText(getString(R.string.tac_info_hint));

                break;
            case 3:
                mDtaImage.setBackground(getResources().getDrawable(R.drawable.ata_web));
                // Page 3 builds its hint by inserting the tac_access text into the phone_access
                // format string.
                String name = getString(R.string.tac_access);
                String hint = String.format(getString(R.string.phone_access), name);
                mHintMessage.setText(hint);
                break;
        }

        return v;
    }


}
