/*
 * Shows one share-link row with its permissions text, its description text and an actions icon.
 * Taps on the row layout and taps on the icon go to the same handler, which passes the tapped view
 * and the row position to the shared click listener.
 */
package com.meltavex.storage2.presentation.view.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.item.ShareLinkItem;

public class ShareLinkItemView extends BaseItemView<ShareLinkItem> {

    @BindView(R.id.view_share_link_permissions_text_view)
    TextView mPermissionsTextView;
    @BindView(R.id.view_share_link_description_text_view)
    TextView mDescriptionTextView;
    @BindView(R.id.view_share_link_actions_image_view)
    ImageView mActionsImageView;

    public ShareLinkItemView(Context context) {
        super(context);
        // Gives the row the parent's full width and its content's height as its own layout params.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @OnClick({R.id.view_share_link_layout, R.id.view_share_link_actions_image_view})
    void onActionsClick(View v) {
        // The tapped view is passed through, so the listener can tell the icon from the row body.
        mClickListener.onItemClick(v, mPosition);
    }

    @Override
    public void setData(ShareLinkItem item) {
        mPermissionsTextView.setText(item.getPermissions());
        mDescriptionTextView.setText(item.getDescription());
        // The icon is made visible on every bind, so whatever visibility a reused row had before
        // is reset.
        mActionsImageView.setVisibility(VISIBLE);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_share_link;
    }
}
