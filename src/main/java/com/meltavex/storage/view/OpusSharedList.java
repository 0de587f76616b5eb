/*
 * Screen that lists an item's shares and lets the user add people by typing or picking email
 * addresses in an autocomplete field, handing the share work to a SharedMediator through casts of
 * the inherited mediator. The save and remove-all buttons change role with the field's text: with
 * text they act as Done (create contacts) and clear, and with an empty field they act as Submit
 * and unshare-all. In read-only mode, Submit returns a share VO to the caller as the activity
 * result instead of saving. Mediator state is stored with setBundle on first creation and on
 * instance saving, and read back with getBundle on restore and on every resume, where the list
 * adapter is also rebuilt.
 */
package com.meltavex.storage.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.ContactsAutocompleteTask;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.PermissionHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.TTLPlusVO;
import com.meltavex.storage.view.adapters.AnimationItemAdapter;
import com.meltavex.storage.view.adapters.ContactSharedRecyclerAdapter;
import com.meltavex.storage.view.adapters.ItemAutocompleteAdapter;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.mediators.ContentMediator;
import com.meltavex.storage.view.mediators.SharedMediator;
import com.meltavex.storage.view.recyclerViewManagers.OpusWrappLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public class OpusSharedList extends OpusSharingList {
    /**
     * Values of saveButtonType: SUBMIT while the autocomplete field is empty, DONE while it holds
     * text; the text watcher switches between them.
     */
    protected static final int SUBMIT = 0;
    protected static final int DONE = 1;
    public static final String SHARED_OBJECTS = "shared_objects";
    public static final String FILE_DBID = "file_dbid";
    public static final String SIMPLE_SHARE_VO = "SSV";
    /**
     * Intent extra key read in onCreate; when true, Submit returns the SIMPLE_SHARE_VO extra
     * instead of saving through the mediator.
     */
    public static final String READ_ONLY_MODE = "ROM";
    public static final String IS_PIN_NODE_FILE = "is_pin_node_file";
    public static final String PIN_NODE_ID = "pin_node_id";
    public static final String PIN_NODE_FILE_SIZE = "pin_node_file_size";

    protected RecyclerView contentList;

    protected Button save_button = null;
    protected Button remove_all_button = null;
    protected MultiAutoCompleteTextView autocomplete_field = null;
    protected ImageButton users_button = null;
    private ImageButton back;
    private ImageButton clearText;

    /**
     * Starts as SUBMIT to match the empty field at launch, before the text watcher has fired.
     */
    protected int saveButtonType = SUBMIT;

    private boolean isReadOnly = false;

    MimeTypeHelper mMimeHelper;
    public LinearLayoutManager manager;

    /**
     * Email-to-display-name map of contacts picked from the suggestions, passed to the mediator
     * with the typed text when contacts are created; it is emptied whenever the field is cleared
     * by a button.
     */
    protected HashMap<String, String> newContacts = new HashMap<>();

    private View.OnClickListener onUsersButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((SharedMediator) mediator).openContactList(0);
        }
    };

    private View.OnClickListener onClickSaveButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (saveButtonType == SUBMIT) {
                // Read-only mode builds a share VO from the current permissions and finishes with
                // it as RESULT_OK instead of saving.
                if (isReadOnly) {
                    Intent intent = new Intent();
                    intent.putExtra(SIMPLE_SHARE_VO, ((SharedMediator) mediator).createShareVOFromPermissions());

                    // When this activity runs as a child of another activity, the result is set on
                    // the parent so that it reaches the caller.
                    if (OpusSharedList.this.getParent() == null) {
                        OpusSharedList.this.setResult(Activity.RESULT_OK, intent);
                    } else {
                        OpusSharedList.this.getParent().setResult(Activity.RESULT_OK, intent);
                    }

                    OpusSharedList.this.finish();
                } else {
                    ((SharedMediator) mediator).save();
                }
            }else if(saveButtonType == DONE) {  // button "submit" is in autocomplete field -> button "done" for create new contacts
                createContact();
            }
        }
    };

    private View.OnClickListener onClickRemoveAllButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In SUBMIT mode the button asks for confirmation; the positive answer arrives in
            // onDialogPositiveListener with a null vo, which deletes all shares.
            if(saveButtonType == SUBMIT) {
                // RequestCode.ACTION_UNSHARE is the action code handed to the unshare-all dialog;
                // onDialogPositiveListener gets a null vo for it and deletes all shares.
                DialogBuilder.showUnshareAllAlertDialog(OpusSharedList.this, RequestCode.ACTION_UNSHARE);  // button "unshare all" in main list with shares
            } else {  //button "unshare all" is in autocomplete field -> button "clear" text field autocomplete
                // In DONE mode the button works as clear, doing the same as the clear-text button.
                autocomplete_field.setText("");
                newContacts.clear();
            }
        }
    };

    private AdapterView.OnItemLongClickListener onContactItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
            longClick(itemView, position);
            // Returns false, so the long press is reported as not consumed.
            return false;
        }
    };
    /**
     * Public so the recycler adapter's holders can report long presses; like the AdapterView
     * listener above, it routes through longClick to the mediator.
     */
    public OpusRecyclerViewBaseHolder.OpusItemLongClickListener onContactRecycleItemLongClick = new OpusRecyclerViewBaseHolder.OpusItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, int position) {
            longClick(view, position);
        }
    };

    @Override
    public void longClick(View itemView, int position) {
        ((SharedMediator)mediator).longClick(itemView, position);
    }

    private AdapterView.OnItemClickListener onAutocompleteItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                                long arg3) {
            // The suggestion is looked up by the clicked index in the field's current adapter;
            // only contact items are recorded, keyed by email, so picking the same address twice
            // leaves one entry.
            ItemAutocompleteAdapter adapter = (ItemAutocompleteAdapter) OpusSharedList.this.autocomplete_field.getAdapter();
            if ( adapter != null ) {
                AppItem item = adapter.getItem(index);
                if ( ItemHelper.isContact(item) ) {
                    ContactVO contact = ItemHelper.getContact(item);
                    newContacts.put(contact.email,item.name);
                }
            }
        }
    };

    private TextView.OnEditorActionListener onAutocompleteEditorAction = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // The keyboard's Done action creates contacts just like the Done button; returning
            // false leaves the event to the default editor handling as well.
            if ((actionId == EditorInfo.IME_ACTION_DONE))
                createContact();

            return false;
        }

    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, typing "a" turns the save button into Done and hides remove-all, and
            // deleting it again restores Submit and shows remove-all. INVISIBLE keeps the button's
            // layout space, so the row does not shift.
            if((s != null) && (s.length() > 0)){
                save_button.setText(R.string.btn_done);
                saveButtonType = DONE;
                remove_all_button.setVisibility(View.INVISIBLE);
            }else{
                save_button.setText(R.string.btn_submit);
                saveButtonType = SUBMIT;
                remove_all_button.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    ContactsAutocompleteTask.Listener contactsAutocompleteTaskListener = new ContactsAutocompleteTask.Listener() {

        @Override
        public void onComplete(ArrayList<AppItem> lists) {

            // Each completed load builds a new suggestions adapter and replaces any adapter
            // already set on the field.
            ItemAutocompleteAdapter adapter = new ItemAutocompleteAdapter(OpusSharedList.this, lists);
            adapter.setNotifyOnChange(true);
            autocomplete_field.setAdapter(adapter);

        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Idle, touch-scroll and fling each end in setScrollBusy, which refreshes the
            // autocomplete adapter; other states are ignored.
            switch (newState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    setScrollBusy(false);
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    setScrollBusy(true);
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    setScrollBusy(true);
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void setAutocompleteAdapter(ArrayAdapter<AppItem> adapter) {
        autocomplete_field.setAdapter(adapter);
    }

    // Activity -----------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.opusstorage_shared_list);

        // Contacts permission is asked for at most once; after that the
        // stored flag stops it being asked again, even if it was refused.
        if (!PermissionHelper.isContactsPermissionReqeusted()&&!PermissionHelper.isPermissionGranted(this, Manifest.permission.READ_CONTACTS)) {
            // The stored flag means contacts permission is asked for once per install state, so
            // refusing does not bring the prompt back on each launch.
            PermissionHelper.requestPermission(this, Manifest.permission.READ_CONTACTS, LocalConstant.PERMISSION_REQUEST_CONTACT);
            PermissionHelper.updateContactsPermissionToRequested();
        }

        this.contentList = (RecyclerView) findViewById(R.id.opusstorage_shared_list);

        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            // Without the extra, or with no launch intent, the screen stays in editable mode.
            isReadOnly = launchIntent.getBooleanExtra(READ_ONLY_MODE, false);
        }

        this.back = (ImageButton) findViewById(R.id.opusstorage_shared_list_back_action);
        this.clearText = (ImageButton) findViewById(R.id.clearInputText);

        back.setOnClickListener(onBackAction());
        clearText.setOnClickListener(onClearTextAction());

        manager = new OpusWrappLinearLayoutManager(this);
        this.contentList.setLayoutManager(manager);
        this.contentList.addOnScrollListener(onScrollListener);

        this.autocomplete_field = (MultiAutoCompleteTextView) findViewById(R.id.opusstorage_shared_list_autocomplete_field);
        this.autocomplete_field.setOnItemClickListener(onAutocompleteItemClick);
        this.autocomplete_field.setOnEditorActionListener(onAutocompleteEditorAction);
        this.autocomplete_field.addTextChangedListener(textWatcher);

        // The comma tokenizer lets several addresses share the field, with suggestions offered for
        // the part after the last comma.
        this.autocomplete_field.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        users_button = (ImageButton) findViewById(R.id.opusstorage_contact_list_button);
        users_button.setOnClickListener(onUsersButtonClick);

        this.save_button = (Button) findViewById(R.id.opusstorage_shared_list_save_button);
        this.save_button.setOnClickListener(onClickSaveButton);

        this.remove_all_button = (Button) findViewById(R.id.opusstorage_shared_list_remove_all_button);
        this.remove_all_button.setOnClickListener(onClickRemoveAllButton);

        // Contacts for the suggestions load asynchronously; until the listener fires, the field
        // has no adapter, which is why the adapter users check for null.
        ContactsAutocompleteTask task = new ContactsAutocompleteTask(this.context,
                this.contactsAutocompleteTaskListener);
        task.execute();

        mMimeHelper = MimeTypeHelper.getInstance();

        // The share is loaded through the mediator only when the inherited bundle does not already
        // carry one.
        if (bundle.getShare() == null) {
            ((SharedMediator) mediator).loadShareVO();
        }

        // Initial shared state is built only on a fresh start; on recreation the mediator state
        // comes back through getBundle in onRestoreInstanceState and onResume.
        if ( savedInstanceState == null ) {
            ((SharedMediator) mediator).initShared();
            ((SharedMediator) mediator).setBundle();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // The list adapter is rebuilt on every resume from the bundle just read, and tapping a TTL
        // icon in that list hides the soft keyboard.
        super.onResume();

        ((SharedMediator) mediator).getBundle();

        ((SharedMediator) mediator).initListAdapter(new ContactSharedRecyclerAdapter.IListener() {
            @Override
            public void onTTLIconClick() {
                hideKeyBoard();
            }
        });

    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        ((SharedMediator) mediator).getBundle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The mediator writes its state into the bundle on each save, which pairs with the
        // getBundle calls on restore and resume.
        super.onSaveInstanceState(outState);
        ((SharedMediator) mediator).setBundle();
    }

    @Override
    public void onBackPressed() {
        ((SharedMediator) mediator).clearAll();
        super.onBackPressed();
    }

    @Override
    public void setStorageRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        super.setStorageRecyclerViewAdapter(adapter);
        // The recycler adapter is also attached here to this screen's own contentList, which
        // notifyData later refreshes.
        this.contentList.setAdapter(adapter);
    }

    @Override
    public void notifyData() {
        super.notifyData();
        if (contentList != null) {
            // The adapter is cast to ContactSharedRecyclerAdapter, so any other adapter type set
            // on contentList would throw here.
            ContactSharedRecyclerAdapter adapter = ((ContactSharedRecyclerAdapter) this.contentList.getAdapter());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setStorageAdapter(AnimationItemAdapter adapter) {
        super.setStorageAdapter(adapter);
        // Uses the inherited content_list, which is separate from this screen's contentList
        // recycler.
        this.content_list.setAdapter(adapter);
    }

    @Override
    protected void initMediator() {
        // Replaces the parent's SharingMediator with a SharedMediator; every cast to
        // SharedMediator in this class depends on this override.
        mediator = new SharedMediator(this);
    }

    // Common -------------------------------------------------------------------------------------
    private void createContact() {
        String emails_str = autocomplete_field.getText().toString().trim().toLowerCase();

        ((SharedMediator) mediator).createContact(emails_str, newContacts);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.autocomplete_field.getWindowToken(), 0);

        // Clearing the field fires the text watcher, which puts the buttons back into Submit mode;
        // the hint is then set to prompt for emails.
        this.autocomplete_field.setText("");
        this.autocomplete_field.setHint(R.string.enter_emails);
    }

    /**
     * Refreshes the suggestions adapter if one is set, and does nothing before the contacts task
     * completes.
     */
    private void setScrollBusy( boolean value ) {
        ItemAutocompleteAdapter adapter = (ItemAutocompleteAdapter) this.autocomplete_field.getAdapter();
        if ( adapter != null ) {
            adapter.notifyDataSetChanged();
        }
    }


    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        if (view != null) {
            // The window token is taken from the focused view, so nothing is hidden when no view
            // has focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDialogPositiveListener(DialogFragment dialog, int action, Object vo) {
        super.onDialogPositiveListener(dialog, action, vo);

        // vo == null, it is delete all. Vo is object TTLPlusVO, or String
        if (vo == null) {
            ((SharedMediator)mediator).deleteShareAll();
        } else {
            if ( vo instanceof TTLPlusVO ) {

                ((SharedMediator)mediator).takeActionAlertMenu(action, (TTLPlusVO)vo);
            } else {

                ((SharedMediator)mediator).takeActionAlertMenu(action, (String)vo);
            }
        }
    }


    public ContentMediator getMediator() {
        return mediator;
    }


    private View.OnClickListener onBackAction(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling the mediator's clearAll, unlike onBackPressed.
                finish();
            }
        };
    }

    private View.OnClickListener onClearTextAction(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher, which switches the buttons back
                // to Submit mode.
                autocomplete_field.setText("");
                newContacts.clear();
            }
        };
    }
}
