/*
 * Shows a form for creating a contact or editing an existing one, and sends the entered name,
 * email, phone numbers with remarks and addresses to ContactEditPresenter for saving. Callers
 * start it through show(), which passes an action code and, for edits, the contact email as intent
 * extras. onCreate asks the presenter for that contact, and the form is filled at once in create
 * mode or later in showContent once the loaded contact arrives. Phone and address entries become
 * rows inflated into two containers, and a row's remove icon only clears and hides it. save()
 * walks both containers, keeps the non-empty rows and hands the lists plus the loaded contact to
 * the presenter.
 */
package com.meltavex.storage2.presentation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fedorvlasov.lazylist.ImageLoader;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.meltavex.common.ui.BackStackListener;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactViewerEntity;
import com.meltavex.storage2.presentation.presenter.ContactEditPresenter;

import java.util.ArrayList;

/**
 * The presenter field comes from MvpActivity and is built by createPresenter; implementing
 * IContactEditView lets that presenter call back into showContent and showError.
 */
public class ContactEidtActivity
    extends MvpActivity<IContactEditView, ContactEditPresenter>
    implements IContactEditView
{
    /**
     * Action code read from the intent and compared with RequestCode.ACTION_CREATE_CONTACT and
     * RequestCode.EDIT_CONTACT to choose the toolbar title, how the form is filled and where the
     * saved email comes from; it stays 0 when the intent has no extras.
     */
    private int action;
    /**
     * Email of the contact to edit; null in create mode because show() only adds the extra when
     * given one, and init() uses that null to fill the empty form right away.
     */
    private String email;

    @BindView(R.id.address_layout)
    ViewGroup mAddressGroup;
    @BindView(R.id.phone_layout)
    ViewGroup mPhoneGroup;
    @BindView(R.id.add_new_share_button)
    Button saveButton;
    @BindView(R.id.name)
    EditText mName_et;
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(com.meltavex.auth.R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Contact last delivered to showContent, possibly null; checkEmail reads its email in edit
     * mode and save passes it to the presenter.
     */
    ContactEntity mContactEntity;
    @BindView(com.facebook.R.id.icon)
    ImageView headIcon;
    @BindView(com.meltavex.auth.R.id.email)
    EditText mEmail_et;

    @NonNull
    @Override
    public ContactEditPresenter createPresenter()
    {
        return new ContactEditPresenter();
    }

    /**
     * The email extra is left out when contactEmail is null, so the activity later reads null for
     * it; the action extra is always set, so an activity started here always finds a non-null
     * extras bundle.
     */
    public static void show(FragmentActivity activity,String contactEmail, @NonNull int contactAction)
    {
        Intent intent = new Intent(activity, ContactEidtActivity.class);
        if(contactEmail!=null)
        {
            intent.putExtra("arg.contact_email", contactEmail);
        }

        intent.putExtra("arg.contact_action", contactAction);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contact_create_dialog);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            email = bundle.getString("arg.contact_email");
            action = bundle.getInt("arg.contact_action");
            // The lookup is requested in both modes; its result comes back through showContent or
            // showError.
            presenter.getContactData(email);
        }
        // init runs after the load request, so in edit mode the form stays unfilled until
        // showContent calls initForm.
        init();
    }

    private void init()
    {
        initToolBar();
        initBottomBar();
        // In edit mode initForm is left to showContent, which has the loaded contact.
        if (email == null)
        {
            initForm(null);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void showError(Throwable e)
    {
        // Create mode asks for a contact with no email too, which always fails; only a failed
        // edit load is told.
        if (email != null)
        {
            ToastHelper.show(R.string.error_action);
        }
    }

    @Override
    public void showContent(ContactEntity contact)
    {
        // Stored before the null check, so a null or incomplete contact also replaces any earlier
        // one and makes checkEmail return null in edit mode.
        mContactEntity = contact;
        if(contact == null || contact.getViewerEntity() == null)
            return;

        initForm(contact.getViewerEntity());

    }

    /**
     * Any action other than the two codes leaves the title text unset and skips the action bar
     * setup in initToolbar.
     */
    private void initToolBar()
    {
        // 86 = create contact, 13 = edit contact
        if (action == RequestCode.ACTION_CREATE_CONTACT)
        {
            initToolbar(R.string.create_contact);
        } else if (action == RequestCode.EDIT_CONTACT)
        {
            initToolbar(R.string.edit_contact);
        }
    }

    /**
     * When the toolbar exists it becomes the support action bar with an up arrow and no built-in
     * title, so only the separate title view shows text.
     */
    private void initToolbar(int titleResId)
    {
        if (mToolbarTitle != null)
        {
            mToolbarTitle.setText(getString(titleResId));
        }

        if (mToolbar != null)
        {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Reuses the layout's share and remove-all buttons as Save and Cancel by relabelling them and
     * attaching the listeners defined below; each button is set up only if found.
     */
    protected void initBottomBar()
    {
        if (saveButton != null)
        {
            saveButton.setText(R.string.btn_save);
            saveButton.setOnClickListener(onSaveButtonClick);
            saveButton.setVisibility(View.VISIBLE);
        }

        Button cancelButton = (Button)findViewById(R.id.remove_all_button);
        if (cancelButton != null)
        {
            cancelButton.setText(com.meltavex.auth.R.string.btn_cancel);
            cancelButton.setOnClickListener(onCancelButtonClick);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Create mode clears the name and email fields; edit mode loads the avatar, shows the name,
     * hides the email field and adds one editable row per stored phone and address. In edit mode
     * contactViewerEntity must be non-null, which showContent ensures before calling. The
     * add-phone and add-address listeners are attached at the end of every call.
     */
    private void initForm(ContactViewerEntity contactViewerEntity)
    {
        if(action == RequestCode.EDIT_CONTACT)
        {
            ImageLoader imageLoader = ImageLoader.getInstance(this);
            // The contact email is the image key, with R.drawable.ic_contact as placeholder.
            imageLoader.DisplayImage(contactViewerEntity.email, R.drawable.ic_contact, headIcon);
        }
        showKeyBoard(mName_et);
        if (action == RequestCode.ACTION_CREATE_CONTACT)
        {
            mName_et.setText("");
            mEmail_et.setText("");
        } else
            {
            if (contactViewerEntity != null)
            {
                mName_et.setText(contactViewerEntity.name);
                // The email cannot be changed while editing; checkEmail takes it from the loaded
                // contact instead.
                mEmail_et.setVisibility(View.GONE);
                String phoneNumString[] = contactViewerEntity.phoneNum;
                int phoneNumSum = phoneNumString.length;
                int addressSum = contactViewerEntity.address.length;
                if(phoneNumSum > 0)
                {
                    // Stops at the first entry equal to the quoted text null, so later entries are
                    // not shown. Each number and remark is passed through getSubString to strip
                    // its surrounding quotes; phoneRemarks is read at the same index and must be
                    // at least as long as the entries shown.
                    for (int i = 0; i < phoneNumSum; i++)
                    {
                        if ("\"null\"".equals(contactViewerEntity.phoneNum[i]))
                        {
                            break;
                        } else
                        {
                            final View tmpPhoneLayout = getLayoutInflater().inflate(R.layout.layout_edit_contact_phone_layout, null);
                            final EditText tmpPhoneNum = (EditText)tmpPhoneLayout.findViewById(R.id.EditUserPhoneNum);
                            tmpPhoneNum.setText(getSubString(contactViewerEntity.phoneNum[i]));
                            final EditText tmpRemark = (EditText)tmpPhoneLayout.findViewById(R.id.EditUserPhRemark);
                            // A null result from getSubString leaves the remark field empty.
                            if (getSubString(contactViewerEntity.phoneRemarks[i]) != null)
                            {
                                tmpRemark.setText(getSubString(contactViewerEntity.phoneRemarks[i]));
                            } else
                            {
                                tmpRemark.setText("");
                            }
                            ImageView tmpDecrease = (ImageView)tmpPhoneLayout.findViewById(R.id.EditUserPhoneDecrease);
                            // Removing a row clears and hides it rather than detaching it; save
                            // skips it because its number is then empty.
                            tmpDecrease.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    tmpPhoneNum.setText("");
                                    tmpRemark.setText("");
                                    tmpPhoneLayout.setVisibility(View.GONE);
                                }
                            });
                            mPhoneGroup.addView(tmpPhoneLayout);
                        }
                    }
                }
                if(addressSum > 0)
                {
                    for (int i = 0; i < addressSum; i++)
                    {
                        // Addresses are compared with the unquoted text null and shown as stored,
                        // without stripping; the loop stops at the first such entry.
                        if ("null".equals(contactViewerEntity.address[i]))
                        {
                            break;
                        } else
                        {
                            final View tmpAddressLayout = getLayoutInflater().inflate(R.layout.layout_edit_contact_address_layout, null);
                            mAddressGroup.addView(tmpAddressLayout);
                            final EditText tmpAddress = (EditText)tmpAddressLayout.findViewById(R.id.EditUserAddress);
                            tmpAddress.setText(contactViewerEntity.address[i]);
                            ImageView tmpDecrease = (ImageView)tmpAddressLayout.findViewById(R.id.EditUserAddressDecrease);
                            tmpDecrease.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    tmpAddress.setText("");
                                    tmpAddressLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }
        }

        // Both lookups are used without null checks, so the layout must contain add_phone and
        // add_address.
        TextView addPhoneText = (TextView)findViewById(R.id.add_phone);
        addPhoneText.setOnClickListener(onPhoneAdd);
        TextView addAddressText = (TextView)findViewById(R.id.add_address);
        addAddressText.setOnClickListener(onAddressAdd);

    }

    /**
     * Does nothing when no view holds focus, since the window token comes from the focused view.
     */
    protected void hideKeyBoard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null)
        {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Logs the analytics event, then validates and saves; this handler does not finish the
     * activity.
     */
    private View.OnClickListener onSaveButtonClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            hideKeyBoard();
            AnalyticsHelper.logEvent("Save", "My Shares - Create New Contact");
            save();
        }
    };

    /**
     * The same analytics label is logged in create and edit mode; the screen closes without
     * saving.
     */
    protected View.OnClickListener onCancelButtonClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            hideKeyBoard();
            AnalyticsHelper.logEvent("Cancel", "My Shares - Create New Contact");
            finish();
        }
    };

    /**
     * Name is checked first, then email, and a null from either stops the save with nothing sent.
     * Numbers and remarks go into two parallel lists, and a remark is only added with a non-empty
     * number, so index i of both belongs to one row. Example: rows (555 1234, home) and (empty,
     * work) give phones [555 1234] and remarks [home]; an empty remark is sent as an empty string.
     */
    private void save()
    {
        String trimName = checkContactName();
        if (trimName == null)
        {
            return;
        }
        String trimEmail = checkEmail();
        if (trimEmail == null)
        {
            return;
        }

        final int phoneCount = mPhoneGroup.getChildCount();
        ArrayList<String> phones = new ArrayList<>();
        ArrayList<String> phonesRemarks = new ArrayList<>();
        ArrayList<String> addresses = new ArrayList<>();
        for (int position = 0; position < phoneCount; position++)
        {
            // The cast expects every child of the phone container to be a row layout holding both
            // fields, as inflated by initForm and onPhoneAdd.
            ViewGroup tmpLayout = (ViewGroup)mPhoneGroup.getChildAt(position);
            EditText tmpPhoneNum = (EditText)tmpLayout.findViewById(R.id.EditUserPhoneNum);
            EditText tmpPhRemark = (EditText)tmpLayout.findViewById(R.id.EditUserPhRemark);
            String tmpPN = tmpPhoneNum.getText().toString().trim();
            String tmpPR = tmpPhRemark.getText().toString().trim();
            if (tmpPR == null || tmpPR.length() == 0)
            {
                tmpPR = "";
            }
            if (tmpPN != null && tmpPN.length() > 0)
            {
                phones.add(tmpPN);
                phonesRemarks.add(tmpPR);
            }
        }
        // Hidden or blank address rows drop out the same way, by their empty text.
        final int addressCount = mAddressGroup.getChildCount();
        for (int position = 0; position < addressCount; position++)
        {
            View tmpLayout = mAddressGroup.getChildAt(position);
            EditText tmpAddress = (EditText)tmpLayout.findViewById(R.id.EditUserAddress);
            String tmpAd = tmpAddress.getText().toString().trim();
            if (tmpAd != null && tmpAd.length() > 0)
            {
                addresses.add(tmpAd);
            }
        }

        // mContactEntity is null in create mode unless showContent has delivered a contact.
        presenter.save(action,trimEmail,trimName,phones,phonesRemarks,addresses,mContactEntity);
    }

    /**
     * Appends an empty phone row and focuses its number field; its remove icon clears and hides
     * the row, as for rows built in initForm.
     */
    private View.OnClickListener onPhoneAdd = new View.OnClickListener()
    {
        @Override
        public void onClick(View pView)
        {
            final View tmpPhoneLayout = getLayoutInflater().inflate(R.layout.layout_edit_contact_phone_layout, null);
            mPhoneGroup.addView(tmpPhoneLayout);
            final EditText tmpPhoneNum = (EditText)tmpPhoneLayout.findViewById(R.id.EditUserPhoneNum);
            tmpPhoneNum.setFocusableInTouchMode(true);
            tmpPhoneNum.setFocusable(true);
            tmpPhoneNum.requestFocus();
            final EditText tmpRemark = (EditText)tmpPhoneLayout.findViewById(R.id.EditUserPhRemark);
            ImageView tmpDecrease = (ImageView)tmpPhoneLayout.findViewById(R.id.EditUserPhoneDecrease);
            tmpDecrease.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    tmpPhoneNum.setText("");
                    tmpRemark.setText("");
                    tmpPhoneLayout.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Appends an empty address row and focuses it; removing it clears and hides the row so save
     * skips it.
     */
    private View.OnClickListener onAddressAdd = new View.OnClickListener()
    {
        @Override
        public void onClick(View pView)
        {
            final View tmpAddressLayout = getLayoutInflater().inflate(R.layout.layout_edit_contact_address_layout, null);
            mAddressGroup.addView(tmpAddressLayout);
            final EditText tmpAddress = (EditText)tmpAddressLayout.findViewById(R.id.EditUserAddress);
            tmpAddress.setFocusableInTouchMode(true);
            tmpAddress.setFocusable(true);
            tmpAddress.requestFocus();
            ImageView tmpDecrease = (ImageView)tmpAddressLayout.findViewById(R.id.EditUserAddressDecrease);
            tmpDecrease.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    tmpAddress.setText("");
                    tmpAddressLayout.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Makes the field focusable, focuses it and asks the input method to show the keyboard with
     * SHOW_FORCED, then calls toggleSoftInput with the same flag.
     */
    protected void showKeyBoard(EditText nameEditText)
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        nameEditText.setFocusable(true);
        nameEditText.setFocusableInTouchMode(true);
        nameEditText.requestFocus();
        imm.showSoftInput(nameEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Strips one leading and one trailing character and trims the rest. Returns null for the
     * quoted null marker, for two single quotes inside double quotes, and for anything blank once
     * stripped; for example 555 inside double quotes gives 555, and a quoted blank gives null.
     * pStr must be non-null and at least two characters long, otherwise substring throws.
     */
    private String getSubString(String pStr)
    {
        if ("\"null\"".equals(pStr))
        {
            return null;
        }
        if ("\"''\"".equals(pStr))
        {
            return null;
        }
        String tmpResult = pStr.substring(1, pStr.length() - 1).trim();
        if (tmpResult == null || tmpResult.length() == 0)
        {
            return null;
        }
        return tmpResult;
    }

    /**
     * Returns the trimmed name, or shows a toast and returns null when it is blank; save treats
     * null as a stop.
     */
    private String checkContactName()
    {
        final String tmpText = mName_et.getText().toString().trim();
        if (tmpText.length() == 0)
        {
            ToastHelper.show(R.string.notification_name_lastname_error);
            return null;
        }
        return tmpText;
    }

    /**
     * Create mode uses the typed email, edit mode the loaded contact's email, returning null when
     * no contact is loaded; any other action passes an empty string. The presenter's checkEmail
     * gives the final value, and save stops on null.
     */
    private String checkEmail()
    {
        String sourceEmail = "";
        if (action == RequestCode.ACTION_CREATE_CONTACT)
        {
            sourceEmail = mEmail_et.getText().toString().trim();

        }
        else if(action == RequestCode.EDIT_CONTACT)
        {
            if (mContactEntity == null || mContactEntity.getViewerEntity() == null)
            {
                return null;
            }
            sourceEmail = mContactEntity.getViewerEntity().email;
        }
        return presenter.checkEmail(mContactEntity,sourceEmail);
    }

    /**
     * The fragment tagged share_permission_fragment, if it implements BackStackListener, handles
     * back first; when its onBackPressed returns false the activity stays. Without that fragment
     * the default back behaviour runs, and the keyboard is hidden either way.
     */
    @Override
    public void onBackPressed()
    {
        hideKeyBoard();
        boolean parentPressBack = true;
        final FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag("share_permission_fragment");
        if (frag != null && frag instanceof BackStackListener)
        {
            final BackStackListener backStackFragment = (BackStackListener)frag;
            parentPressBack = backStackFragment.onBackPressed();
        }

        if (parentPressBack)
        {
            super.onBackPressed();
        }
    }

    /**
     * The up arrow closes the screen, but the item is still passed to the superclass and its
     * result returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            hideKeyBoard();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
