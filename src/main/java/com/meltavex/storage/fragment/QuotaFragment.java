/*
 * Shows the user's name, email and photo above a list of quota entries. The host pushes data in
 * through setProfileInfo, setThumbnail and setQuotaList. All three use views found in
 * onCreateView, so they must be called after it.
 */
package com.meltavex.storage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.model.vo.ProfileVO;
import com.meltavex.storage.model.vo.QuotaVO;
import com.meltavex.storage.view.RecycleViewDivider;
import com.meltavex.storage.view.adapters.QuotaRecyclerAdapter;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;

public class QuotaFragment extends Fragment {

    private TextView mNsername;
    private TextView mEmail;
    private RecyclerView mRecycler;
    private BezelImageView mThumbnail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_fragment_quota_info, container, false);

        mNsername = (TextView) root.findViewById(R.id.quota_head_user_name);
        mEmail = (TextView) root.findViewById(R.id.quota_head_user_mail);
        mThumbnail = (BezelImageView) root.findViewById(R.id.quota_header_user_photo);

        mRecycler = (RecyclerView) root.findViewById(R.id.recycler);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout on each change.
        mRecycler.setHasFixedSize(true);

        return root;
    }

    /**
     * A null profile leaves the header text as it is, and the name is the first and last name
     * joined by one space.
     */
    public void setProfileInfo(ProfileVO vo){
        if(vo != null) {
            mNsername.setText(vo.name_first + " " + vo.name_last);
            mEmail.setText(vo.email);
        }
    }

    /**
     * A null bitmap keeps whatever image is already shown.
     */
    public void setThumbnail(Bitmap thumbnail){
        if(thumbnail != null){
            mThumbnail.setImageBitmap(thumbnail);
        }
    }

    /**
     * Each call installs a new layout manager and adapter and adds one more divider decoration on
     * top of any added by earlier calls.
     */
    public void setQuotaList(ArrayList<QuotaVO> quotaList){
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(llm);
        // The divider height comes from a dimension resource, and the int cast drops any
        // fractional pixel.
        mRecycler.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL,
                (int) this.getResources().getDimension(R.dimen.notification_list_divider_height),
                this.getResources().getColor(R.color.transparent_white), true));
        mRecycler.setAdapter(new QuotaRecyclerAdapter(getActivity(), quotaList));
    }

}
