/*
 * Shows one step of a five-page walkthrough, where the page number in the fragment arguments picks
 * an image and a hint text. Views are bound through ButterKnife before any of them are touched. On
 * page 2 the hint depends on the local user's auth service, and for every user other than a
 * facebook one the current login from LoginProxy is formatted into the hint.
 */
package com.meltavex.storage.fragment;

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

import com.meltavex.commonmodel.vo.UserVO;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.helpers.UserProxyFactory;
import com.meltavex.storage.model.server.LoginProxy;

public class FakeDtaFragment extends Fragment {
    ServerConfig mServerConfig;
    @BindView(R.id.dta_img)
    ImageView mDtaImage;
    @BindView(R.id.hint)
    TextView mHintMessage;
    /**
     * Pages are numbered 1 to PAGE_COUNT, and each has its own case in onCreateView.
     */
    public static final int PAGE_COUNT = 5;
    /**
     * Argument key holding the page number that onCreateView switches on.
     */
    public static final String PAGE_INDEX = "index";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fake_dta_fragment, container, false);
        ButterKnife.bind(this, view);

        // get server config
        mServerConfig = MeltaVexApplication.get(getActivity()).appComponent().getServerConfig();

        // The local user may be null, so page 2 checks it through isUserAuthServiceNotNull before
        // reading authService.
        UserVO vo = UserProxyFactory.buildLocalProxy(getActivity().getContentResolver()).getItem();
        // A missing key reads as 0, and 0 or any value outside 1 to 5 matches no case, leaving the
        // image and hint as the layout defines them.
        int page = getArguments().getInt(PAGE_INDEX);
        switch (page) {
            case 1:
                mDtaImage.setBackground(getResources().getDrawable(R.drawable.dta_install_1));
                mHintMessage.setText(getString(R.string.dta_download_hint));
                break;
            case 2:
                mDtaImage.setBackground(getResources().getDrawable(R.drawable.dta_install_2));
                // The null check comes first so equals is never called on a null authService, and
                // a null user or service falls through to the generic login hint.
                if(isUserAuthServiceNotNull(vo) && vo.authService.equals("facebook")) {
                    mHintMessage.setText(getString(R.string.dta_login_facebook));
                } else if(isUserAuthServiceNotNull(vo) && vo.authService.equals("google")) {
                    // The google hint and the generic hint both format the same login into their
                    // own string resource, while the facebook hint takes no argument.
                    String text = String.format(getString(R.string.dta_login_google),
                            LoginProxy.getIntance().getLogin());
                    mHintMessage.setText(text);
                } else {
                    String text = String.format(getString(R.string.dta_login), LoginProxy.getIntance().getLogin());
                    mHintMessage.setText(text);
                }
                break;
            case 3:
                mDtaImage.setBackground(getResources().getDrawable(R.drawable.dta_install_3));
                mHintMessage.setText(getString(R.string.dta_installed));
                break;
            case 4:
                mDtaImage.setBackground(getResources().getDrawable(R.drawable.dta_install_4));
                mHintMessage.setText(getString(R.string.dta_success));
                break;
            case 5:
                mDtaImage.setBackground(getResources().getDrawable(R.drawable.dta_install_5));
                mHintMessage.setText(getString(R.string.dta_share));
                break;
        }
        return view;
    }

    /**
     * True only when both the user and its authService are non-null.
     */
    private boolean isUserAuthServiceNotNull(UserVO userVO) {
        return userVO != null && userVO.authService != null;
    }
}
