/*
 * Shows one contact read-only: name in the toolbar, created and modified dates, email, phone
 * numbers with remarks, addresses and a thumbnail. show() puts the contact email in the intent;
 * onCreate injects dependencies, sets the layout, binds views and asks ContactInfoPresenter to
 * load that contact, which answers through showContent. The presenter is built from the injected
 * ContactInteractor and disposed in onDestroy.
 */
package com.meltavex.storage2.presentation.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.squareup.picasso.Picasso;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactViewerEntity;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.presentation.presenter.ContactInfoPresenter;
import com.meltavex.storage2.presentation.utils.Utils;

import javax.inject.Inject;

public class ContactInfoActivity extends MvpActivity<IContactInfoView, ContactInfoPresenter>
    implements IContactInfoView
{


    /**
     * Set with mPicasso by inject(), through ContactInfoActivity_MembersInjector, before the
     * presenter is created.
     */
    @Inject
    ContactInteractor mInteractor;

    @Inject
    Picasso mPicasso;
    @BindView(com.meltavex.auth.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.contact_info__email__text_view)
    TextView mEmail;
    @BindView(R.id.contact_info__phone_number__text_view)
    TextView mPhoneNumber;
    @BindView(R.id.contact_info__address__text_view)
    TextView mAddress;
    @BindView(R.id.item_info__thumbnail__image_view)
    ImageView mThumbnail;
    @BindView(R.id.item_info__created__text_view)
    TextView mCreateDate;
    @BindView(R.id.item_info__modified__text_view)
    TextView mModifyDate;

    /**
     * Only set when the intent has extras; no load is requested otherwise.
     */
    private String email;

    public static void show(FragmentActivity activity, @NonNull String contactEmail)
    {
        Intent intent = new Intent(activity, ContactInfoActivity.class);
        intent.putExtra("arg.contact_EMAIL", contactEmail);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Injection comes before super.onCreate because MvpActivity creates the presenter there,
        // and createPresenter needs mInteractor already set.
        inject();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_details_activity);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            email = bundle.getString("arg.contact_EMAIL");
            presenter.getContactData(email);
        }
    }

    private void inject()
    {
        MeltaVexApplication.getApp()
            .appComponent()
            .inject(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The presenter is disposed after the superclass teardown.
        presenter.dispose();
    }

    @NonNull
    @Override
    public ContactInfoPresenter createPresenter()
    {
        return new ContactInfoPresenter(mInteractor);
    }

    @Override
    public void showLoading()
    {

    }

    @Override
    public void showError(Throwable e)
    {

    }

    @Override
    public void showContent(ContactEntity contact)
    {

        // contact must be non-null, as its name is read without a check; the dates go through
        // Long.valueOf and Utils.getDateString.
        mToolbar.setTitle(contact.getName());
        if (contact.getViewerEntity() != null)
        {
            ContactViewerEntity contactViewerEntity = contact.getViewerEntity();
            mCreateDate.setText(Utils.getDateString(Long.valueOf(contactViewerEntity.created)));
            mModifyDate.setText(Utils.getDateString(Long.valueOf(contactViewerEntity.modified)));
            mEmail.setText(contactViewerEntity.email);
            if ((contactViewerEntity.phoneNum != null) && (contactViewerEntity.phoneNum.length > 0))
            {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < contactViewerEntity.phoneNum.length; i++)
                {
                    sb.append(contactViewerEntity.phoneNum[i].replace("\"", "")).append(" ");
                    if (contactViewerEntity.phoneRemarks != null && contactViewerEntity.phoneRemarks.length > i)
                    {
                        sb.append(contactViewerEntity.phoneRemarks[i].replace("\"", " ").trim())
                            .append("\n");
                    }
                }
                mPhoneNumber.setText(sb.toString());
            }
            if ((contactViewerEntity.address != null) && (contactViewerEntity.address.length > 0))
            {
                StringBuilder sb = new StringBuilder();
                // Addresses are shown as stored, each followed by a newline.
                for (int i = 0; i < contactViewerEntity.address.length; i++)
                {
                    sb.append(contactViewerEntity.address[i]).append("\n");
                }
                mAddress.setText(sb.toString());
            }
        }
        String path = contact.getThumbnailPath();
        // Only a non-empty path is loaded; fit and centerCrop scale the image to fill the
        // thumbnail's bounds.
        if (path != null && path.length() > 0)
        {
            mPicasso
                .load(path)
                .fit()
                .centerCrop()
                .into(mThumbnail);
        }

    }

}
