/*
 * An activity that shows a tree of destinations to pick from: folders from the Controller, pin
 * hosts, and Dropbox and Google Drive accounts. onCreate reads the intent extras and then starts
 * InitTreeItemsTask, which builds the top level in the background (or takes it back from the
 * OpusStorageBundle singleton), marks the highlighted item and finally installs the adapter.
 * treeFolderItems holds the nested tree, and adapterItems is the flat list of visible rows that
 * updateAdapter rebuilds from it. Clicks on unverified two-factor folders open a PIN dialog, and
 * pos and typeOfAction hold the pending action until the dialog result replays it. New folders are
 * created from the dialog or an RxBus event, and the observer and receiver callbacks then reload
 * the selected item's children and select the new child by name.
 */
package com.meltavex.storage.view.dialogs;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.asynctasks.InitTreeDataAsyncTask;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DropboxHelper;
import com.meltavex.storage.helpers.FolderHelper;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.UIHelper;
import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.FolderLocalProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.po.TwoFactoryPO;
import com.meltavex.storage.model.vo.TwoFactorVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.TreeItem;
import com.meltavex.storage.receiver.IUIUpdate;
import com.meltavex.storage.receiver.UIUpdateReceiver;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;
import com.meltavex.storage.utils.EspressoIdlingResource;
import com.meltavex.storage.view.FilesContentObserver;
import com.meltavex.storage.view.IObservable;
import com.meltavex.storage.view.adapters.TreeListAdapter;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.view.dialog.CreateFolderNameDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class OpusTreeListView  extends AppCompatActivity implements IUIUpdate, IObservable,
		MeltaVexDialogFragement.MeltaVexDialogListener {

	/**
	 * Keys for extras describing a chosen folder or cloud node. SELECTED_FOLDER_PARENT_ID and
	 * PARENT_ID share the same key string.
	 */
	public static final String SELECTED_FOLDER_ID = "selected_folder_id";
	public static final String SELECTED_FOLDER_AKEY = "selected_folder_akey";
	public static final String SELECTED_FOLDER_OWNER = "selected_folder_owner";
	public static final String S_SELECTED_FOLDER_PATH = "selected_folder_path";
	public static final String SELECTED_FOLDER_NAME = "selected_folder_name";
	public static final String SELECTED_FOLDER_PARENT_ID = "parent_id";
	public static final String SELECTED_DROPBOX_NODE = "dropbox_node";
	public static final String SELECTED_DROPBOX_ACCOUNT = "dropbox_account";
	public static final String SELECTED_GOOGLE_DRIVE_ACCOUNT = "google_drive_account";
	public static final String SELECTED_GOOGLE_DRIVE_NODE = "google_drive_node";

	static final public String PARENT_ID = "parent_id";
	static final public String HIGHLIGHT_FOLDER_ID = "highlight_folder_id";
	static final public String IS_SHOW_CHILD = "is_show_child";
	static final public String IS_DROPBOX_SHOW = "IS_DROPBOX_SHOW";
	static final public String IS_GOOGLE_DIVE_SHOW = "IS_GOOGLE_DRIVE_SHOW";

	static final public String SYSTEM_GALLERY_HIGHLIGHT_FOLDER_ID = "gallery_highlight_folder_id";

	/**
	 * onCreate reads REQUEST_TYPE with getInt, so a missing key yields 0. REQUEST_TYPE_DOG_TAG
	 * limits the root level the same way as RequestCode.ACTION_SELECT_TTL_PLUS_FOLDER does in
	 * initItems.
	 */
	public static final String REQUEST_TYPE = "request type";
	public static final int REQUEST_TYPE_DOG_TAG = 1;
	/**
	 * Records which action is waiting on PIN verification: CHANGE comes from itemChange and SET
	 * from itemClick. setPosition replays the action and resets the value to NONE.
	 */
	public static final String TYPE_OF_ACTION = "type_of_action";
	public static final int TYPE_OF_ACTION_NONE = 0;
	public static final int TYPE_OF_ACTION_CHANGE = 1;
	public static final int TYPE_OF_ACTION_SET = 2;

	/**
	 * Bundle key for the scroll position; onSaveInstanceState writes it and InitTreeItemsTask
	 * reads it back when restoring.
	 */
	protected String FIRST_VISIBLE_POSITION = "firstVisiblePosition";

	private ImageView brandingView;
	protected TextView titleView;
	protected ListView content_list;
	private ImageView mNewFolderButton;

	/**
	 * Folder dbids ordered from the target at index 0 up to the root-level ancestor at the last
	 * index. For "c,b,a", level 0 matches a (index 2) and level 1 matches b (index 1), and c is
	 * then looked up in folderItemMap.
	 */
	protected String[] hightLightFolderIdChain;
	protected String selectedFolderId;
	protected Controller controller;
	protected int firstVisiblePosition;
	/**
	 * The nested tree of top-level items; each item holds its own children list.
	 */
	protected ArrayList<TreeItem> treeFolderItems = new ArrayList<>();

	/**
	 * The same list object is handed to TreeListAdapter, so updateAdapter refills it in place
	 * instead of replacing it.
	 */
	protected ArrayList<TreeItem> adapterItems = new ArrayList<>();
	/**
	 * Maps folder dbid to item for every folder item built in the general branch of initItems;
	 * initHighLightItem uses it to find the target.
	 */
	private HashMap<String, TreeItem> folderItemMap = new HashMap<>();

	/**
	 * When false, only folders of type ROOT are listed.
	 */
	protected boolean isShowChild = true;
	/**
	 * Stays -1 only when the intent has no extras bundle at all.
	 */
	protected int requestType = -1;
	protected TreeItem selectedItem = null;

	protected TreeListAdapter adapter;
	protected Context context;
	protected LayoutInflater layoutInflater;
	/**
	 * Process-wide holder used to keep the tree across recreation. Inside onCreate and
	 * onSaveInstanceState this field is shadowed by a local Bundle of the same name, hence
	 * this.bundle there.
	 */
	protected OpusStorageBundle bundle = OpusStorageBundle.getInstance();

	protected ProgressDialog progressDialog = null;
	protected boolean isInForeground = false;
	protected boolean mIsDropboxShow = true;
	protected boolean mIsGoogleDriveShow = true;
	/**
	 * When true, the root level leaves out pin hosts and the Dropbox and Google Drive accounts.
	 * Nothing in this class sets it to true.
	 */
	protected boolean isSelectThumbnail = false;
	private int typeOfAction = TYPE_OF_ACTION_NONE;

	protected SharedPreferencesHelper mPreferencesHelper;
	protected FilesContentObserver contentObserver;
	private UIUpdateReceiver updateReceiver;
	/**
	 * Name of a folder being created. While it is non-null, folderItemUpdated reloads the selected
	 * item's children; selectChild clears it once the child is found.
	 */
	private String newFolderName;
	/**
	 * Holds the RxBus subscription made in onResume, so onPause can dispose of it.
	 */
	private Disposable createFolderDisposable;

	/**
	 * Has no assignment in this class; onResume dereferences it, so it has to be set before the
	 * activity resumes.
	 */
	RxBus rxBus;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content view is installed, so this call
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.opusstorage_folder_tree_list_main);

		// The observer is told about this view through setView, and the receiver gets this
		// activity as its IUIUpdate. Both are unregistered in onDestroy.
		contentObserver = new FilesContentObserver(new Handler());
		contentObserver.setView(this);
		updateReceiver = new UIUpdateReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("UpdateFolderItem");
		filter.addAction("UpdateNodeItem");

		registerReceiver(updateReceiver, filter);

		controller = Controller.getInstance(getContentResolver());
		context = this;

		// Injection is expected to supply rxBus, the two account repositories and
		// mGoogleDriveServerConfig, since none of them is assigned anywhere else in this class.
		MeltaVexApplication.get(context).appComponent().inject(this);

		mPreferencesHelper = SharedPreferencesHelper.getInstance();

		getContentResolver().registerContentObserver(FileDBMetaData.FOLDER_URI, false, contentObserver);

		titleView = (TextView) findViewById(R.id.titleTextView);
		content_list = (ListView) findViewById(R.id.opusstorage_folder_tree_list);
		content_list.setOnItemClickListener(onItemClickListener);
		brandingView = (ImageView) findViewById(R.id.brandingView);
		Button positiveBtn = (Button) findViewById(R.id.positive_btn);
		positiveBtn.setText(R.string.btn_ok);
		positiveBtn.setOnClickListener(onPositiveBtnClick);
		Button negativeBtn = (Button) findViewById(R.id.negative_btn);
		negativeBtn.setText(R.string.btn_cancel);
		negativeBtn.setOnClickListener(onNegativeBtnClick);
		mNewFolderButton = (ImageView) findViewById(R.id.new_folder_btn);
		mNewFolderButton.setOnClickListener(onNewFolderBtnClick);

		// A share whose first stream is a content URI from the Drive legacy provider is refused. A
		// toast is shown and the activity finishes before any tree loading starts.
		List<Uri> uriList = getUriList(getIntent());
		if (uriList.size() > 0) {
			Uri uri = uriList.get(0);
			if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) &&
					"com.google.android.apps.docs.storage.legacy".equals(uri.getHost())) {
				ToastHelper.show(R.string.sorry_this_feature_do_not_support_google_drive_files);
				finish();
				return;
			}
		}

		// A key that is absent leaves the field's default in place.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(IS_SHOW_CHILD))
				isShowChild = bundle.getBoolean(IS_SHOW_CHILD);
			if (bundle.containsKey(IS_DROPBOX_SHOW))
				mIsDropboxShow = bundle.getBoolean(IS_DROPBOX_SHOW);
			if (bundle.containsKey(IS_GOOGLE_DIVE_SHOW))
				mIsGoogleDriveShow = bundle.getBoolean(IS_GOOGLE_DIVE_SHOW);
			String highlightFolderIds;
			// The getString overload that takes a default value only exists from API 12, so older
			// devices use the one-argument form.
			if (Build.VERSION.SDK_INT < 12) {
				highlightFolderIds = bundle.getString(HIGHLIGHT_FOLDER_ID);
			} else {
				highlightFolderIds = bundle.getString(HIGHLIGHT_FOLDER_ID, null);
			}
			// An empty string clears the chain, while a null string leaves it as it was.
			if (highlightFolderIds != null) {
				if (highlightFolderIds.equals(""))
					hightLightFolderIdChain = null;
				else
					hightLightFolderIdChain = highlightFolderIds.split(",");
			}

			selectedFolderId = bundle.getString(SELECTED_FOLDER_ID);
			requestType = bundle.getInt(REQUEST_TYPE);
			// INVISIBLE keeps the button's space in the layout. hideCreateFolderIfNeed uses GONE
			// for thumbnail selection instead.
			if (requestType == RequestCode.ACTION_SELECT_TTL_PLUS_FOLDER) {
				mNewFolderButton.setVisibility(View.INVISIBLE);
			}
		}
		hideCreateFolderIfNeed();

		String action = getIntent().getAction();
		// For share intents, mIsUploading hides local pin hosts in initItems. A highlight chain
		// saved in preferences overrides the one from the extras and forces all child folders to
		// be shown.
		if (action != null && (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))) {
			mIsUploading = true;
			String highlightFolderIds = mPreferencesHelper.getString(SYSTEM_GALLERY_HIGHLIGHT_FOLDER_ID, null);
			if (highlightFolderIds != null) {
				if (highlightFolderIds.equals(""))
					hightLightFolderIdChain = null;
				else
					hightLightFolderIdChain = highlightFolderIds.split(",");
				isShowChild = true;
			}
		}

		// Tree building runs off the main thread; the adapter is only created in onPostExecute.
		new InitTreeItemsTask(savedInstanceState).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the granted SD card access back to PinNodeHelper only on success.
		if (resultCode == RESULT_OK && requestCode == RequestCode.REQUEST_GRANT_SD_CARD_PERMISSION) {
			PinNodeHelper.takeSdCardPermission(this, data);
		}
	}

	@SuppressWarnings({"NewApi", "deprecation"})
	private void hideCreateFolderIfNeed() {
		if (requestType == RequestCode.ACTION_SELECT_THUMBNAIL) {
			mNewFolderButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isInForeground = true;

		// A new subscription is made on every resume and is disposed in onPause, so only one
		// subscriber is active at a time.
		createFolderDisposable = rxBus.subscribeOnUi(Event.CreateFolderInTreeViewEvent.class)
				.subscribe(event -> onCreateFolder(event.getName()));
	}

	/**
	 * Dispatches on the kind of the selected item. Plain folders go to FolderHelper, and node
	 * folders and hosts go to PinNodeHelper; both report back later through folderItemUpdated or
	 * nodeItemUpdated using newFolderName. Dropbox and Drive items pass nodeUpdate as the callback
	 * directly. Because && binds tighter than ||, any host matches the second branch whatever its
	 * type.
	 */
	private void onCreateFolder(@NonNull String name) {
		if (selectedItem == null) {
			return;
		}
		// The spinner is started on the selected row before the type checks. A selected item of
		// any other type has its spinner stopped again.
		adapter.startLoading(selectedItem.position);

		if (selectedItem.isFolder) {
			newFolderName = name;
			createFolder(name);
		} else if (selectedItem.isNode && selectedItem.getType() == AppItem.NODE_FOLDER
				|| selectedItem.isHost) {
			newFolderName = name;
			createNodeFolder(name);
		} else if (selectedItem.isDropboxAccount) {
			DropboxHelper.createFolder(selectedItem.dropboxAccount,
					name, meta -> nodeUpdate(name));
		} else if (selectedItem.isDropboxNode) {
			DropboxHelper.createFolder(selectedItem.dropboxAccount,
					selectedItem.dropboxNode, name, meta -> nodeUpdate(name));
		} else if (selectedItem.isGoogleDriveAccount) {
			GoogleDriveHelper.createFolder(selectedItem.googleDriveAccount,
					mGoogleDriveServerConfig, name, meta -> nodeUpdate(name));
		} else if (selectedItem.isGoogleDriveNode) {
			GoogleDriveHelper.createFolder(selectedItem.googleDriveAccount,
					mGoogleDriveServerConfig, selectedItem.googleDriveNode, name,
					meta -> nodeUpdate(name));
		} else {
			adapter.endLoading(selectedItem.position);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isInForeground = false;
		// Disposing here pairs with the subscribe in onResume, so no events arrive while the
		// activity is paused.
		if (createFolderDisposable != null) {
			createFolderDisposable.dispose();
			createFolderDisposable = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A token delivered by a new intent is passed to the verify dialog, if one is showing
		// under that tag.
		String resultInformation = intent.getStringExtra("token");
		if (resultInformation != null) {
			setTokenForDialog(resultInformation);
		}
	}

	/**
	 * Only a VerifyTokenDialogFragement shown under the tag "Meltavex Holo" receives the token;
	 * any other fragment, or none, is ignored.
	 */
	private void setTokenForDialog(String token) {
		Fragment frag = getSupportFragmentManager().findFragmentByTag("Meltavex Holo");
		if (frag != null && frag instanceof VerifyTokenDialogFragement) {
			((VerifyTokenDialogFragement) frag).setToken(token);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(contentObserver);
		unregisterReceiver(updateReceiver);
	}

	@Override
	public void dataChanged() {
		// Root folders are reloaded by dbid so that their state is current, then the visible rows
		// are rebuilt and a pending new folder is resolved.
		if (treeFolderItems != null)
			for (TreeItem item : treeFolderItems) {
				if (item.folder != null && item.folder.isRoot())
					item.folder = controller.getFolderById(item.folder.dbid);
			}
		updateAdapter();
		updateNewFolder();
	}

	/**
	 * A selected folder whose dbid is "-1" is reloaded by its local id, so that the row shows the
	 * stored record once it exists.
	 */
	private void updateNewFolder() {
		if (selectedItem != null && selectedItem.folder != null &&
				"-1".equalsIgnoreCase(selectedItem.folder.dbid)) {
			FolderVO folder = controller.getFolderById(selectedItem.folder.id);
			selectedItem.setFolder(folder);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void listItemUpdated(long parentId) {

	}

	public boolean isInForeground() {
		return isInForeground;
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The whole tree goes into the singleton, not the Bundle; only the scroll position is
		// saved in the Bundle.
		this.bundle.setTreeFolderItems(treeFolderItems);
		bundle.putInt(FIRST_VISIBLE_POSITION, firstVisiblePosition);
	}

	protected void setAdapter() {
		// Passing adapterItems by reference lets later updateAdapter calls change the rows without
		// creating a new adapter.
		adapter = new TreeListAdapter(context, adapterItems, requestType);
		adapter.addListener(treeListAdapterListener);

		content_list.setAdapter(adapter);

		updateAdapter(true);
	}

	protected void showProgressDialog(String message) {
		// The dialog is created lazily and reused; hideProgressDialog drops it, so the next call
		// builds a new one.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	protected void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void showProgressDialog() {
		showProgressDialog(getString(R.string.init));
	}

	protected void updateAdapter() {
		updateAdapter(false);
	}

	/**
	 * Does nothing until setAdapter has run. Rows are rebuilt depth-first, and children are
	 * included only under open items. For example, if root A is open with children B and C, B is
	 * closed, and D is another root, the rows are A, B, C, D.
	 */
	protected void updateAdapter(boolean scrollToCurentPosition) {
		if(adapter != null  ) {
			adapterItems.clear();
			initTreeItems(treeFolderItems);
			adapter.notifyDataSetChanged();
			if (scrollToCurentPosition) {
				if (selectedItem != null) {
					// The position is incremented after the comparison, so firstVisiblePosition
					// is the row of the match. This loop also dereferences
					// selectedItem.folder, so it expects the selected item to be a folder.
					int position = 0;
					for (TreeItem item : adapterItems) {
						if (item.isFolder && item.folder.id == selectedItem.folder.id) {
							firstVisiblePosition = position;
							break;
						}
						position++;
					}
				}
				// Scrolls so that the row sits 300 pixels below the top of the list. Without a
				// match, the saved or earlier position is used.
				content_list.setSelectionFromTop(firstVisiblePosition, 300);
			}
		}
	}

	protected void itemChildrenUpdate(TreeItem item, boolean isUpdate) {
		itemChildrenUpdate(item, isUpdate, null);
	}

	/**
	 * The first visible row is remembered before the rows are rebuilt. An item with isSearched set
	 * already has its children, so only the rows are rebuilt. Otherwise a spinner runs while
	 * InitTreeDataAsyncTask loads the children, and its callback stops the spinner, rebuilds the
	 * rows and selects the child called name.
	 */
	protected void itemChildrenUpdate(TreeItem item, boolean isUpdate, String name) {
		firstVisiblePosition = content_list.getFirstVisiblePosition();
		if (!item.isSearched) {
			adapter.startLoading(item.position);
			adapter.notifyDataSetChanged();
			new InitTreeDataAsyncTask(item, requestType, isUpdate, new ICallback() {
				@Override
				public void execute() {
					adapter.endLoading(item.position);
					updateAdapter();
					selectChild(name);
				}
			}).execute();
		} else {
			updateAdapter();
		}
	}

	/**
	 * Picks the first child whose name matches exactly (case-sensitive). newFolderName is cleared
	 * only when a match is found, so a later update can try again.
	 */
	private void selectChild(String name) {
		if (selectedItem != null && selectedItem.children != null &&
				selectedItem.children.size() > 0 && name != null && name.length() > 0) {
			for (TreeItem child : selectedItem.children) {
				if (child.name.equals(name)) {
					selectItem(child);
					newFolderName = null;
					break;
				}
			}
		}
	}

	/**
	 * Keeps at most one highlighted item: the previous selection is un-highlighted before the new
	 * one is marked. Passing null just clears the highlight.
	 */
	public void selectItem(TreeItem item) {
		if (selectedItem != null) {
			selectedItem.isHighLight = false;
		}
		selectedItem = item;
		if (selectedItem != null) {
			selectedItem.isHighLight = true;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The OK button calls this; its body is empty here.
	 */
	public void setItem() {

	}

	/**
	 * itemChange and setPosition call this with a row index; its body is empty here.
	 */
	public void treeChange(int pos) {

	}

	/**
	 * Appends each item and then, if it is open and of a kind that can hold children, its children
	 * recursively, which gives the rows in visible order.
	 */
	private void initTreeItems(ArrayList<TreeItem> items) {
		for (TreeItem item : items) {
			adapterItems.add(item);
			if (item.isOpen) {
				if (item.isFolder || item.isHost || item.isNode ||
						item.isDropboxAccount || item.isDropboxNode ||
						item.isGoogleDriveAccount || item.isGoogleDriveNode) {
					initTreeItems(item.children);
				}
			}
		}
	}

	/**
	 * Selects the item for chain[0] from folderItemMap, but only if it is a folder without
	 * two-factor protection. Its level is set to the chain length minus one, and every ancestor is
	 * opened so that the row is visible. When the tree is restored from the singleton, initItems
	 * is not run, so the map is empty and nothing gets selected.
	 */
	private void initHighLightItem() {
		if (hightLightFolderIdChain == null || hightLightFolderIdChain[0] == null) return;
		selectedItem = folderItemMap.get(hightLightFolderIdChain[0]);

		if (selectedItem != null && selectedItem.isFolder && !selectedItem.folder.isTwofactored()) {
			selectedItem.isHighLight = true;
			selectedItem.level = hightLightFolderIdChain.length - 1;

			TreeItem parent = selectedItem;
			while ((parent = parent.parent) != null) {
				parent.isOpen = true;
			}
		}
	}

	protected boolean folderHasChildren(FolderVO folder) {
		return controller.folderHasChildren(folder.dbid, true);
	}

	/**
	 * Builds one level of children under parentId. The string "null" with level 0 means the root
	 * level, which also receives pin hosts and cloud accounts.
	 */
	private ArrayList<TreeItem> initItems(String parentId, int level, TreeItem parentItem) {
		ArrayList<TreeItem> children = new ArrayList<>();

		ArrayList<FolderVO> folders = controller.getFolders(parentId, false);


		if ("null".equals(parentId) && level == 0) {
			folders = FolderHelper.sortAndFilterRootFolders(folders);

			// For these request types, only online storage, PCD, USB and mirror roots are listed.
			// Each one is expanded fully through initTreeItem, and the method returns before hosts
			// and cloud accounts are added. These items are not put in folderItemMap.
			if (requestType == RequestCode.ACTION_SELECT_TTL_PLUS_FOLDER ||
					requestType == REQUEST_TYPE_DOG_TAG) {

				ArrayList<FolderVO> onlyRootFolders = new ArrayList<>();
				for (FolderVO curLoc : folders) {
					if (!(
							curLoc.isOnlineStorage() || curLoc.isPCD()
									|| curLoc.isUSB() || curLoc.isMirror()
					)) {
						continue;
					}
					onlyRootFolders.add(curLoc);
					children.add(initTreeItem(curLoc, 0));
				}

				return children;
			}
		}

		// Folders are skipped if they are null, trash, non-ROOT while isShowChild is false, the
		// folder named by selectedFolderId, or unavailable or not open for upload.
		for (FolderVO curLoc : folders)
			if (curLoc != null)
				if ((isShowChild || "ROOT".equalsIgnoreCase(curLoc.type)) &&
						!"TRASH".equalsIgnoreCase(curLoc.type)) {
					if (selectedFolderId == null
							|| (selectedFolderId != null && !selectedFolderId.equals(curLoc.dbid))) {
						if (curLoc.isAvaliabe() && curLoc.avaliableForUpload()) {
							TreeItem item;
							// A folder that matches the highlight chain at this level is built
							// with its subtree right away, so the path to the target exists.
							// Non-matching folders only record whether they have children, and
							// those are loaded when the folder is opened.
							if (hightLightFolderIdChain != null &&
									hightLightFolderIdChain.length - 1 - level > 0 &&
									curLoc.dbid != null &&
									curLoc.dbid.equals(hightLightFolderIdChain[hightLightFolderIdChain.length - 1 - level])) {
								item = initTreeItem(curLoc, level);
							} else {
								item = new TreeItem(curLoc);
								item.hasChildren = folderHasChildren(curLoc);
								item.level = level;
							}
							// Even expanded ancestors start closed; initHighLightItem opens them
							// afterwards.
							item.isOpen = false;
							item.parent = parentItem;
							children.add(item);
							if (item.folder != null) folderItemMap.put(item.folder.dbid, item);
						}
					}
				}
		if ("null".equals(parentId) && level == 0 && !isSelectThumbnail) {
			ArrayList<PinHostVO> hosts = controller.getPinHosts();
			if (hosts != null)
				for (PinHostVO host : hosts) {
					// Local pin hosts are left out while handling a share intent.
					if (!host.isLocal() || !mIsUploading) {
						TreeItem item = new TreeItem(host);
						item.hasChildren = true;
						item.level = level;
						item.isOpen = false;
						item.parent = parentItem;
						children.add(item);
					}
				}

			// blockingSubscribe waits until the account list has been handled, and each account's
			// root folder is fetched synchronously. This means the items are already in children
			// when initItems returns. An error is only logged, which leaves those accounts out.
			if (mIsDropboxShow && controller.isDropboxAvailable()) {
				mDropboxStorageAccountsRepository.getAllAccounts()
						.compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
						.toObservable()
						.blockingSubscribe(
								accountList -> {
									for (DropboxStorageAccount account : accountList) {
										FileStorage.Node rootFolder = DropboxHelper.getStorage(account)
												.getRootFolder().blockingGet();
										TreeItem item = new TreeItem(account, rootFolder);
										item.hasChildren = true;
										item.level = level;
										item.isOpen = false;
										item.parent = parentItem;
										children.add(item);
									}
								}, throwable -> Timber.e(throwable, "Error getting accounts")
						);
			}
			// Same pattern as Dropbox; the Drive storage also needs the injected server config.
			if (mIsGoogleDriveShow && controller.isGoogleDriveAvailable()) {
				mGoogleDriveStorageAccountsRepository.getAllAccounts()
						.compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
						.toObservable()
						.blockingSubscribe(
								accountList -> {
									for (DriveStorageAccount account : accountList) {
										FileStorage.Node rootFolder = GoogleDriveHelper
												.getStorage(account, mGoogleDriveServerConfig)
												.getRootFolder().blockingGet();
										LogHelper.e("google", "rootFolder =" + rootFolder);
										TreeItem item = new TreeItem(account, rootFolder, mGoogleDriveServerConfig);
										item.hasChildren = true;
										item.level = level;
										item.isOpen = false;
										item.parent = parentItem;
										children.add(item);
									}
								}, throwable -> Timber.e(throwable, "Error getting google accounts")
						);
			}
		}

		return children;
	}

	@NonNull
	private TreeItem initTreeItem(FolderVO folder, int level) {
		TreeItem item;
		item = new TreeItem(folder);
		item.level = level;
		item.children = initItems(getFolderId(folder), level + 1, item);
		return item;
	}

	/**
	 * An empty dbid maps to the root parent id "null". A folder still marked NEW_FOLDER is looked
	 * up by its local numeric id instead.
	 */
	private String getFolderId(FolderVO folder) {
		String parentId = folder.dbid;
		if (parentId.length() == 0)
			parentId = "null";
		else if (parentId.equals(FolderLocalProxy.NEW_FOLDER))
			parentId = String.valueOf(folder.id);
		return parentId;
	}

	/**
	 * The folder to check is the clicked folder itself or, for a file row, the file's folder. A
	 * protected, unverified folder stores the row and SET as the pending action and opens the PIN
	 * dialog. Once isTokenOk is true, the check is skipped for the rest of the activity's life.
	 */
	protected void itemClick(int position) {
		TreeItem item = adapterItems.get(position);
		item.position = position;

		FolderVO folder = null;
		if (item.isFolder)
			folder = controller.getFolderById(item.id);
		else if (item.file != null)
			folder = controller.getFolderById(String.valueOf(item.file.folderId));

		if (folder != null && folder.isTwofactored() && !folder.isVerified() && !isTokenOk) {
			typeOfAction = TYPE_OF_ACTION_SET;
			pos = position;
			openVerifyPinDialog(folder, position);
		} else {
			selectItem(item);
		}
	}

	/**
	 * Same PIN gate as itemClick, but the pending action is CHANGE and the row only reaches
	 * treeChange after verification.
	 */
	protected void itemChange(int pos) {
		TreeItem item = adapterItems.get(pos);
		if (item != null) {
			if (item.isFolder) {
				FolderVO folder = controller.getFolderById(item.id);
				if (folder != null && folder.isTwofactored() && !folder.isVerified() && !isTokenOk) {
					typeOfAction = TYPE_OF_ACTION_CHANGE;
					this.pos = pos;
					openVerifyPinDialog(folder, pos);
				} else {
					treeChange(pos);
				}
			} else {
				treeChange(pos);
			}
		}
	}

	/**
	 * A negative position does nothing and leaves the pending action as it was. Otherwise it
	 * replays the pending action and then clears it.
	 */
	private void setPosition(int position) {
		if (position > -1) {
			if (typeOfAction == TYPE_OF_ACTION_CHANGE) {
				treeChange(position);
			} else if (typeOfAction == TYPE_OF_ACTION_SET) {
				TreeItem item = adapterItems.get(position);
				item.position = position;
				selectItem(item);
			}
			typeOfAction = TYPE_OF_ACTION_NONE;
		}
	}

	/**
	 * Verification reports back through onDialogPositiveListener with
	 * ACTION_VERIFY_FOLDER_SELECT_DESTINATION, where the row stored in pos is selected.
	 */
	public void openVerifyPinDialog(FolderVO folder, int itemId) {
		NodeEntity node = new NodeEntity(folder, folder.storage_id);
		VerifyPinDialogFragement.show(this, node, RequestCode.ACTION_VERIFY_FOLDER_SELECT_DESTINATION);
	}

	@Override
	public void onDialogPositiveListener(DialogFragment dialog, int requestCode, Object result) {
		switch (requestCode) {
			case 61:
				TwoFactoryPO po = (TwoFactoryPO) result;
				// Only a result whose type is 2 replays the pending action. setResultToken then
				// calls setPosition(pos) again, but typeOfAction is already NONE by then, so the
				// second call changes nothing.
				if (po != null && po.getType() == 2) {
					UIHelper.refresh(getContentResolver());
					setPosition(po.getPosition());
					setResultToken(true);
				} else {
					setPosition(-1);
				}
				break;
			// Selects the row saved in pos, whichever action was pending. The folder gets the
			// current two-factor session attached, so it counts as verified from then on.
			case RequestCode.ACTION_VERIFY_FOLDER_SELECT_DESTINATION:
				TreeItem item = adapterItems.get(pos);
				item.position = pos;

				if (item.folder != null) {
					TwoFactorVO session = Controller.getInstance().getTwoFactorSession(item.folder.dbid);
					item.folder.twofactor = session;
				}

				selectItem(item);

				UIHelper.refresh(getContentResolver());

				break;
			// Asks again for SD card access; the grant comes back in onActivityResult.
			case RequestCode.REQUEST_GRANT_SD_CARD_PERMISSION:
				PinNodeHelper.requestSdCardPermission(this);
		}
	}

	@Override
	public void onDialogNeutralListener(DialogFragment dialog, int requestCode, Object resultInformation) {

	}

	private View.OnClickListener onPositiveBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setItem();
		}
	};

	private View.OnClickListener onNegativeBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener onNewFolderBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A parent has to be selected first. The typed name is read from the dialog's result
			// cookies under "key_folder_name".
			if (selectedItem == null) {
				ToastHelper.show(R.string.select_parent_folder);
				return;
			}
			CreateFolderNameDialog.newBuilder(OpusTreeListView.this)
					.okCancelButtons()
					.okButton(R.string.btn_create)
					.style(R.style.StoDialogStyle)
					.showAndWaitForResult()
					.subscribe(result -> {
						if (result.isConfirmed()) {
							Bundle cookies = result.getCookies();
							String folderName = cookies.getString("key_folder_name");
							onCreateFolder(folderName);
						}
					});
		}
	};

	private void createFolder(String name) {
		if (selectedItem == null) {
			return;
		}
		// The new folder is created under the selected item's id; the result arrives later through
		// the content observer or receiver callbacks.
		FolderHelper.createNewFolder(this, name, selectedItem.id);
	}

	private void createNodeFolder(String name) {
		if (selectedItem == null) {
			return;
		}
		// The id of the selected node or host becomes the parent of the new folder.
		PinNodeHelper.folderCreate(this, selectedItem.id, name);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			itemClick(position);
		}
	};

	private TreeListAdapter.Listener treeListAdapterListener = new TreeListAdapter.Listener() {
		@Override
		public void change(int position) {
			itemChange(position);
		}
	};

	@Override
	public void folderItemUpdated(long id) {
		if (selectedItem == null) {
			return;
		}
		FolderVO folder = controller.getFolderById(id);
		if (folder != null && selectedItem.folder != null) {
			if (newFolderName != null && selectedItem.folder.dbid != null &&
					selectedItem.folder.dbid.equalsIgnoreCase(folder.parentId)) {
				selectedItem.isOpen = true;
				selectedItem.isSearched = false;
				itemChildrenUpdate(selectedItem, false, folder.name);
			} else if (selectedItem.folder.id == folder.id) {
				selectedItem.setFolder(folder);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void nodeItemUpdated(String parentId, String dbid) {
		nodeUpdate(newFolderName);
	}

	/**
	 * Clearing isSearched forces itemChildrenUpdate to fetch the children again instead of only
	 * rebuilding the rows.
	 */
	private void nodeUpdate(String name) {
		if (selectedItem == null) {
			return;
		}
		selectedItem.isOpen = true;
		selectedItem.isSearched = false;
		itemChildrenUpdate(selectedItem, false, name);
	}

	/**
	 * Records the token result, replays whatever action is still pending at pos, and then forgets
	 * pos.
	 */
	private void setResultToken(boolean action) {
		isTokenOk = action;
		setPosition(pos);
		pos = -1;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Collects the shared stream URIs for single and multiple sends. Uri.EMPTY and null entries
	 * are removed, so a missing extra gives an empty list and the size check in onCreate holds.
	 */
	private List<Uri> getUriList(Intent intent) {
		final List<Uri> result = new ArrayList<>();
		final String action = intent.getAction();
		if (Intent.ACTION_SEND.equals(action)) {
			result.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			List<Uri> streams = intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (streams != null) {
				result.addAll(streams);
			}
		}
		result.removeAll(Arrays.asList(Uri.EMPTY, null));
		return result;
	}

	/**
	 * These package-private fields have no initializer; they are read in initItems and
	 * onCreateFolder.
	 */
	DropboxStorageAccountsRepository mDropboxStorageAccountsRepository;

	DriveStorageAccountRepository mGoogleDriveStorageAccountsRepository;
	ServerConfig mGoogleDriveServerConfig;
	private boolean isTokenOk = false;
	private int pos = -1;
	private boolean mIsUploading = false;

	public ServerConfig getGoogleDriveServerConfig() {
		return mGoogleDriveServerConfig;
	}

	/**
	 * Init Tree Items Async Task
	 */
	private class InitTreeItemsTask extends AsyncTask<String, Void, Boolean> {
		private Bundle mSavedInstanceState;

		public InitTreeItemsTask(Bundle savedInstanceState) {
			mSavedInstanceState = savedInstanceState;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The idling counter stays raised until onPostExecute, so UI tests wait for the tree
			// to load.
			EspressoIdlingResource.increment();
			showProgressDialog();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			if (mSavedInstanceState == null) {
				treeFolderItems = initItems("null", 0, null);
			} else {
				treeFolderItems = bundle.getTreeFolderItems();
				firstVisiblePosition = mSavedInstanceState.getInt(FIRST_VISIBLE_POSITION);
			}

			initHighLightItem();

			return treeFolderItems != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the adapter is attached and the first rebuild and scroll
			// happen there; the result flag is not checked.
			setAdapter();
			hideProgressDialog();
			EspressoIdlingResource.decrement();
		}
	}

}
