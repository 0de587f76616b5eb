/*
 * Fragment that shows a user's name and email inside a new-user section that starts hidden. The
 * host fills the text through setProfileInfo after the view has been created.
 */
package com.meltavex.storage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.model.vo.ProfileVO;

public class NewUserQuotaFragment extends Fragment {

    private TextView mNewUserName;
    private TextView mNewUserEmail;
    private LinearLayout mNewUserLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_fragment_new_user, container, false);

        mNewUserLayout = (LinearLayout) root.findViewById(R.id.new_user_quota_layout);
        // Hidden on every creation, and nothing in this class makes the section visible again.
        mNewUserLayout.setVisibility(View.GONE);
        mNewUserName = (TextView) root.findViewById(R.id.quota_user_name);
        mNewUserEmail = (TextView) root.findViewById(R.id.quota_user_mail);
        return root;
    }

    /**
     * Works only after onCreateView, since the text views are null before it. A null profile
     * leaves the text unchanged, and the name is the first and last name joined by one space.
     */
    public void setProfileInfo(ProfileVO vo){
        if(vo != null) {
            mNewUserName.setText(vo.name_first + " " + vo.name_last);
            mNewUserEmail.setText(vo.email);
        }
    }

}
