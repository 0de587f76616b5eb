/*
 * Wraps a Retrofit service for shared and pinned storage objects, making blocking execute() calls
 * and turning each returned SharedObjectItem into a SharedObjectVO. The load methods build sort
 * values from PreferenceHelper and turn a share-user id into an access key with getAccessKey. Many
 * of them use PinNodeHelper.isPinNodeId to choose between a pinned endpoint and a shared endpoint.
 * Most failures are logged and turned into null, an empty list or false rather than thrown, so a
 * caller sees the same result for a failed request and an empty one. Because execute() blocks the
 * calling thread, each method waits for its network round trip before returning.
 */
package com.meltavex.storage.model.server;

import android.support.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.meltavex.common.util.TextUtils;
import com.meltavex.common.util.Utils;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.server.AppProxy;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.po.ShareUserPO;
import com.meltavex.storage.model.po.SharedObjectDownloadPO;
import com.meltavex.storage.model.rest.ISharedObjectService;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.rest.POJO.SharedObjectItem;
import com.meltavex.storage.model.vo.ProfileVO;
import com.meltavex.storage.model.vo.SharedObjectVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

import timber.log.Timber;

public class SharedObjectProxy extends AppProxy {
	public static final String APP_NAME = "shared_object";

	private ISharedObjectService mSharedObjectService;

	public SharedObjectProxy() {
		super("shareuser", MeltaVexApplication.getRetrofit());
		// mSARest comes from AppProxy and is read only after the super call, which receives the
		// application's Retrofit instance.
		mSharedObjectService = mSARest.create(ISharedObjectService.class);
	}

	/**
	 * Returns the first item for objectId, or null when the call throws a caught error, the body
	 * is null or the list is empty. Pin node ids go to getPinnedObject and all others go to
	 * getSharedObject. Both send the share user as "shareuser_id:<id>", or null when shareuserId
	 * is null, along with the literal "2".
	 */
	public SharedObjectVO loadSharedObject(String objectId, String shareuserId) {
		SharedObjectVO retvalue = null;

		try {
			POJOCommon.OpusResponse<ArrayList<SharedObjectItem>> response;
			if (PinNodeHelper.isPinNodeId(objectId)) {
				response = mSharedObjectService
						.getPinnedObject(objectId, getAccessKey(shareuserId), "2")
						.execute().body();
			} else {
				response = mSharedObjectService
						.getSharedObject(objectId, getAccessKey(shareuserId), "2")
						.execute().body();
			}
			// A null body is treated like an empty list.
			ArrayList<POJO.SharedObjectItem> items = response != null ? response.data : null;
			// Only the first item is used and any further items are dropped.
			if (items != null && items.size() > 0) {
				retvalue = new SharedObjectVO(items.get(0));
			}
		} catch (IOException e) {
			LogHelper.d(SharedObjectProxy.class.getSimpleName() + ".loadSharedObject ",
							e.toString());
		} catch (JsonSyntaxException e) {
			Timber.e(e, e.getMessage());
		}
		return retvalue;
	}

	/**
	 * Sends the encoded tack path, the share-user access key, "Y" and "2", and maps every returned
	 * item. It returns an empty, never null, list when an IOException or JsonSyntaxException is
	 * caught.
	 */
	public ArrayList<SharedObjectVO> getObjectsFromTack(String opusTmpPath,
			String shareuserId) {
		ArrayList<SharedObjectVO> retvalue = new ArrayList<>();
		try {
			// Normalization opusTmpPath
			opusTmpPath = OpusHelper.encodeTackedPath(opusTmpPath);

			POJOCommon.OpusResponse<ArrayList<SharedObjectItem>> opus = mSharedObjectService
							.getObjectsFromTack(
											opusTmpPath, getAccessKey(shareuserId),
											"Y", "2").execute().body();
			ArrayList<POJO.SharedObjectItem> response = opus != null && opus.data != null
							? opus.data : new ArrayList<SharedObjectItem>();
			// A null body or data list leaves the result empty.
			for(SharedObjectItem item: response) {
				retvalue.add(new SharedObjectVO(item));
			}
		} catch (IOException e) {
			LogHelper.d("opustemp", e.toString());
		} catch (JsonSyntaxException e) {
			Timber.e(e, e.getMessage());
		}
		return retvalue;
	}

	/**
	 * Needs a loaded profile, because its ownerUid is sent with the request. If Controller returns
	 * no profile, no request is made and the list stays empty. fullpath true sends flat "Y" and
	 * false sends "N".
	 */
	public ArrayList<SharedObjectVO> loadPinnedObjects(String folderId, boolean fullpath) {
		ArrayList<SharedObjectVO> items = new ArrayList<>();
		try {
			ProfileVO profileVO = Controller.getInstance().loadProfile();
			if(profileVO != null) {
				String ownerUid = profileVO.ownerUid;
				// Normalization pinnedfolder
				folderId = OpusHelper.encodeTackedPath(folderId);
				String flat = fullpath ? "Y" : "N";
				POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>> response = mSharedObjectService
								.getPinnedObjects(
												folderId, ownerUid,
												flat, "2")
								.execute().body();
				if (response != null && response.data != null) {
					for (SharedObjectItem sg : response.data) {
						items.add(new SharedObjectVO(sg));
					}
				}
			}
		} catch (IOException ex) {
			LogHelper.d("opustemp", ex.toString());
		} catch (JsonSyntaxException e) {
			Timber.e(e, e.getMessage());
		}
		return items;
	}

	/**
	 * Sends only the encoded urlSid with the integer 3 and "Y". No owner or access key is sent.
	 */
	public ArrayList<SharedObjectVO> loadPinnedUrlObjects(String urlSid) {
		ArrayList<SharedObjectVO> retvalue = new ArrayList<>();
		try {
			// Normalization urlSid
			urlSid = OpusHelper.encodeTackedPath(urlSid);

			POJOCommon.OpusResponse<ArrayList<SharedObjectItem>> response = mSharedObjectService
							.getPinnedUrlObjects(urlSid, 3, "Y")
							.execute().body();

			if(response != null && response.data != null) {
				for(SharedObjectItem sg: response.data) {
					retvalue.add(new SharedObjectVO(sg));
				}
			}
			// The profile is reloaded after the list is filled and its return value is not used
			// here.
			Controller.getInstance().loadProfile();
		} catch (IOException ex) {
			LogHelper.d("opustemp", ex.toString());
		} catch (JsonSyntaxException e) {
			Timber.e(e, e.getMessage());
		}
		return retvalue;
	}

	/**
	 * Load items that were shared to me
	 *
	 * @return items that were shared to me
	 */
	public ArrayList<SharedObjectVO> loadSharedItems(String shareUid, String contactFromId, IFileMimeComparator mimeComparator) {
		// shareUid fills the ownerUid slot and flat is "Y". No share-user key, folder or list id
		// is sent, so this asks for the top-level items.
		return loadSharedObjects(shareUid, contactFromId, "Y", null, null, null, mimeComparator);
	}

	/**
	 * Load items that were shared to me
	 *
	 * @return items that were shared to me
	 */
	public ArrayList<SharedObjectVO> loadSharedItems(String shareUid, SharedObjectVO sharedObj, IFileMimeComparator mimeComparator, String folderId) {
		// A folder sends its id in the folder (accessKey) slot and a list sends it as listId. Both
		// use the object's own contact and share-user ids with flat "N". A null object, or one
		// that is neither a folder nor a list (for example a plain file), gets an empty list
		// without a request.
		if (sharedObj == null) {
			return new ArrayList<>();
		} else if (sharedObj.isFolder()) {
			return loadSharedObjects(shareUid, sharedObj.share_contactfrom_id, "N", sharedObj.shareuser_id, sharedObj.id, null, mimeComparator);
		} else if (sharedObj.isList()) {
			return loadSharedObjects(shareUid, sharedObj.share_contactfrom_id, "N", sharedObj.shareuser_id, null, sharedObj.id, mimeComparator);
		}
		return new ArrayList<>();
	}

	/**
	 * Lists every item type shared to the logged-in uid, flat "Y", sorted by the saved
	 * preferences. Any Exception, including one from LoginProxy, is caught, so failures give an
	 * empty list.
	 */
	public List<SharedObjectVO> loadSharedToMeItems() {
		ArrayList<SharedObjectVO> items = new ArrayList<>();
		PreferenceHelper prefer = PreferenceHelper.getInstance();
		// Sort settings are sent as one-element JSON arrays. For example, a sort direction of ASC
		// becomes ["ASC"].
		String sortdir = "[\"" + prefer.getSortDir() + "\"]";
		String sortby = "[\"" + prefer.getSortBy() + "\"]";

		try {
			LoginProxy loginProxy = LoginProxy.getIntance();
			String ownerUid = loginProxy.getUid();
			String flat = "Y";
			String types = "[\"file\",\"folder\",\"list\",\"pinnedfile\",\"pinnedfolder\"]";
			Response<POJOCommon.OpusResponse<ArrayList<SharedObjectItem>>> res = mSharedObjectService
							.loadSharedToMeItems(sortby, sortdir, flat, ownerUid, types)
							.execute();
			if (res != null) {
				POJOCommon.OpusResponse<ArrayList<SharedObjectItem>> response = res.body();
				if (response != null) {
					ArrayList<POJO.SharedObjectItem> wrapper = response.data;
					if (wrapper != null && wrapper.size() > 0) {
						for (SharedObjectItem sg : wrapper) {
							items.add(new SharedObjectVO(sg));
						}
					}
				}
			}
		} catch (Exception e){
			LogHelper.d("opustemp",e.toString());
		}

		return items;
	}

	/**
	 * flat "N" with no owner, contact or extension filter. folderId travels in the accessKey slot
	 * of the private loader.
	 */
	public List<SharedObjectVO> loadSharedToMeByFolder(String shareUserId, String folderId) {
		return loadSharedObjects(null, null, "N", shareUserId, folderId, null, null);
	}

	/**
	 * Same as the folder variant, but the id travels as listId.
	 */
	public List<SharedObjectVO> loadSharedToMeByList(String shareUserId, String listId) {
		return loadSharedObjects(null, null, "N", shareUserId, null, listId, null);
	}

	/**
	 * The body is dereferenced without a null check. A null body therefore raises
	 * NullPointerException, which the catch turns into the same empty result as a null data list.
	 * Failures return the immutable Collections.emptyList(), while success returns a new
	 * ArrayList, so callers must not add to the result.
	 */
	@NonNull
	public List<SharedObjectVO> loadSharedObjects(@NonNull String accessKey) {
		Utils.checkNotNull(accessKey);
		try {
			POJOCommon.OpusResponse<ArrayList<SharedObjectItem>> response = mSharedObjectService
							.getSharedItemById(accessKey)
							.execute().body();

			List<SharedObjectItem> source = response.data;
			if (source != null) {
				List<SharedObjectVO> destination = new ArrayList<>(source.size());
				for (SharedObjectItem sg : source) {
					destination.add(new SharedObjectVO(sg));
				}
				return destination;
			}
		} catch (Exception e) {
			Timber.e("Get shared objects error:" + e.getMessage());
		}
		return Collections.emptyList();
	}

	/**
	 * Pin ids take the pinned-folder path with fullpath true, which also needs a loaded profile.
	 * Every other id is used as an access key for getSharedItemById.
	 */
	public List<SharedObjectVO> loadAllSharedObjects(@NonNull String id) {
		Utils.checkNotNull(id);

		if (PinNodeHelper.isPinNodeId(id)) {
			return loadPinnedObjects(id, true);
		} else {
			return loadSharedObjects(id);
		}
	}

	/**
	 * Shared loader behind the public list methods. When accessKey is a pin node id,
	 * getSharedPinItems is called with "Y" and "2", and sort, owner, contact, flat and listId are
	 * all ignored. Otherwise getItems receives all of them plus the five object types. With a
	 * comparator, only files and pinned files are filtered, by passing the extension of their name
	 * to compare; folders, lists and other types are always kept. Every Exception is caught and
	 * gives whatever was collected before it, usually an empty list.
	 */
	private ArrayList<SharedObjectVO> loadSharedObjects(
					String ownerUid,
					String contactFromId,
					String flat,
					String shareUid,
					String accessKey,
					String listId,
					IFileMimeComparator comparator) {

		ArrayList<SharedObjectVO> items = new ArrayList<>();
		PreferenceHelper prefer = PreferenceHelper.getInstance();
		String sortdir = "[\"" + prefer.getSortDir() + "\"]";
		String sortby = "[\"" + prefer.getSortBy() + "\"]";

		try {
			Response<POJOCommon.OpusResponse<ArrayList<SharedObjectItem>>> res = null;

			if (PinNodeHelper.isPinNodeId(accessKey)) {
				res = mSharedObjectService
								.getSharedPinItems("Y", accessKey, "2")
								.execute();
			} else {
				String types = "[\"file\",\"folder\",\"list\",\"pinnedfile\",\"pinnedfolder\"]";
				res = mSharedObjectService
								.getItems(sortby, sortdir, types, ownerUid, contactFromId, flat, getAccessKey(shareUid), accessKey, listId)
								.execute();
			}

			if (res != null) {
				POJOCommon.OpusResponse<ArrayList<SharedObjectItem>> response = res.body();
				if (response != null) {
					ArrayList<POJO.SharedObjectItem> wrapper = response.data;
					if (wrapper != null && wrapper.size() > 0) {
						for (SharedObjectItem sg : wrapper) {
							SharedObjectVO so = new SharedObjectVO(sg);
							if (comparator == null) {
								items.add(so);
							} else if (so.isPinnedFile() || so.isFile()) {
								if (comparator.compare(FileHelper.getFileExtension(so.name))) {
									items.add(so);
								}
							} else {
								items.add(so);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LogHelper.d("opustemp", e.toString());
		}
		return items;
	}

	/**
	 * Lists only pinned files and pinned folders owned by the logged-in uid inside folderId, flat
	 * "Y" and sorted by preferences. Each item's pinnedobjectid is replaced by its
	 * PinNodeHelper.decode form before filtering. The extension filter works like the one in the
	 * private loadSharedObjects.
	 */
	public ArrayList<SharedObjectVO> loadPinnedByMeItems(String folderId, IFileMimeComparator mimeComparator) {
		ArrayList<SharedObjectVO> items = new ArrayList<>();
		PreferenceHelper prefer = PreferenceHelper.getInstance();

		String sortdir = "[\"" + prefer.getSortDir() + "\"]";
		String sortby = "[\"" + prefer.getSortBy() + "\"]";
		String flat = "Y";
		String types = "[\"pinnedfile\",\"pinnedfolder\"]";
		String ownerUid = LoginProxy.getIntance().getUid();
		try {
			POJOCommon.OpusResponse<ArrayList<SharedObjectItem>> response = mSharedObjectService
							.getPinnedByMeItems(sortby, sortdir, flat, types, ownerUid, folderId)
							.execute().body();

			if (response != null && response.data != null) {
				ArrayList<POJO.SharedObjectItem> wrapper = response.data;
				// A body with null data yields an empty list.
				for (SharedObjectItem sg : wrapper) {
					SharedObjectVO so = new SharedObjectVO(sg);
					so.pinnedobjectid = PinNodeHelper.decode(so.pinnedobjectid);

					if (mimeComparator == null) {
						items.add(so);
					} else if (so.isPinnedFile() || so.isFile()) {
						if (mimeComparator.compare(FileHelper.getFileExtension(so.name))) {
							items.add(so);
						}
					} else {
						items.add(so);
					}
				}
			}
		} catch (IOException e){
			LogHelper.d("opustemp",e.toString());
		} catch (JsonSyntaxException e) {
			Timber.d(e.getMessage());
		}
		return items;
	}

	/**
	 * Calls the dedicated unshare endpoint with action "delete". shareObjectDelete sends a delete
	 * through postSharedObject instead.
	 */
	public boolean unshare(String id) {
		// A null body or an IOException yields false.
		Boolean retvalue = false;
		try {
			POJOCommon.PrimitiveResponse response = mSharedObjectService
							.unshare("delete", id)
							.execute().body();
			retvalue = response != null && response.isSuccessful();
		} catch (IOException e) {
			LogHelper.d("opustemp", e.toString());
		}
		return retvalue;
	}

	/**
	 * sg is dereferenced before the try block, so a null sg throws out of the method instead of
	 * returning false. shareuser_id is sent only when present, and action is "download" or "view".
	 */
	public boolean setSeen(SharedObjectVO sg, boolean isDownload) {
		Boolean retvalue = false;

		HashMap<String, String> params = new HashMap<>();
		params.put("_a", "set_seen");

		params.put("object_id", sg.id);
		params.put("object_type", sg.objecttype);
		if (sg.shareuser_id != null)
			params.put("shareuser_id", sg.shareuser_id);

		if (isDownload) {
			params.put("action", "download");
		} else {
			params.put("action", "view");
		}

		try {
			POJOCommon.PrimitiveResponse response = mSharedObjectService
							.setSeen(params)
							.execute().body();
			retvalue = response != null && response.isSuccessful();
		} catch (IOException e) {
			LogHelper.e(e.getMessage());
		}

		return retvalue;
	}

	/**
	 * Posts a "copy" request with progress on, to the endpoint named by po.appName. Storage ids
	 * are prefixed, so a storageId of 5 is sent as "storage_id:5". Either key is left out when its
	 * id is null. task_id is sent only when non-empty, and po.action is turned into text by string
	 * concatenation.
	 */
	public boolean download(SharedObjectDownloadPO po) {
		Boolean retvalue = false;

		HashMap<String, String> params = new HashMap<>();
		params.put("_a", "copy");
		params.put("_progress", "Y");

		if (po.storageId != null) {
			params.put("dst_access_key", "storage_id:" + po.storageId);
		}
		if (po.srcStorageId != null) {
			params.put("src_access_key", "storage_id:" + po.srcStorageId);
		}

		params.put("folder_id", po.parentId);
		params.put("id", po.id);

		params.put("name", po.name);
		if (po.shareUserId != null) {
			params.put("shareuser_id", po.shareUserId);
		}
		if (TextUtils.isNotEmpty(po.taskId)) {
			params.put("task_id", po.taskId);
		}
		params.put("action", po.action + "");
		try {
			Response<POJOCommon.PrimitiveResponse> response = mSharedObjectService
							.download(po.appName, params).execute();
			// The result is true only when a body exists and reports success. A missing body, for
			// example from an error status, gives false.
			retvalue = response.body() != null && response.body().isSuccessful();
		} catch (IOException e) {
			LogHelper.e(e.getMessage());
		}
		return retvalue;
	}

	/**
	 * Saves share settings for po.shareUserId. Each optional field is sent only when set, and
	 * permissionbitmask only when positive, so 0 or a negative value leaves the server value
	 * unchanged. Setting a mirror storage also sends the current pin token as "tkn:<token>" in
	 * src_access_key.
	 */
	public boolean shareObjectSave(ShareUserPO po) {
		Boolean retvalue = false;
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("_a", "save");

			params.put("id", po.shareUserId);
			if(po.permissionbitmask > 0) {
				params.put("permissionbitmask", po.permissionbitmask + "");
			}
			if(po.isprivate != null){
				params.put("isprivate", po.isprivate);
			}
			if(po.twofactored != null){
				params.put("twofactored", po.twofactored);
			}
			if(po.end_date != null){
				params.put("end_date", po.end_date);
			}
			if(po.ttlplus_enabled != null){
				params.put("ttlplus_enabled", po.ttlplus_enabled);
			}

			if(po.mirrorstorage_id != null){
				String s = LoginProxy.getIntance().getPinToken();
				params.put("mirrorstorage_id", po.mirrorstorage_id);
				params.put("src_access_key", "tkn:" + s);
			}

			POJOCommon.PrimitiveResponse response = mSharedObjectService
							.postSharedObject(params)
							.execute().body();
			retvalue = response != null && response.isSuccessful();
		} catch (IOException ex) {
			LogHelper.d("opustemp", ex.toString());
		}
		return retvalue;
	}

	/**
	 * Uses the same postSharedObject endpoint as shareObjectSave, with action "delete" and the id
	 * only.
	 */
	public boolean shareObjectDelete(String id) {
		Boolean retvalue = false;
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("_a", "delete");
			params.put("id", id);

			POJOCommon.PrimitiveResponse response = mSharedObjectService
							.postSharedObject(params).execute().body();
			retvalue = response != null && response.isSuccessful();

		} catch (IOException ex) {
			LogHelper.d("opustemp",ex.toString());

		}
		return retvalue;
	}

	/**
	 * Fetches the encoded node directly with flat "Y" or "N" and "2", and keeps the first item.
	 * Only IOException is caught here.
	 */
	public SharedObjectVO loadPinnedObject(String nodeId, boolean flat) {
		SharedObjectVO sharedObjectVO = null;
		try {
			String flatStr = flat ? "Y" : "N";
			nodeId = OpusHelper.encodeTackedPath(nodeId);
			POJOCommon.OpusResponse<ArrayList<SharedObjectItem>> response = mSharedObjectService
							.getItemsDirectly(nodeId, flatStr, "2")
			.execute().body();

			// A null body or data list leaves the result null.
			if (response != null && response.data != null && response.data.size() > 0) {
				sharedObjectVO = new SharedObjectVO(response.data.get(0));
			}
		} catch (IOException e) {
			LogHelper.d("opustemp", e.toString());
		}
		return sharedObjectVO;
	}


	/**
	 * Same request as loadSharedObjects(String), but returns only the first item. A null data list
	 * throws NullPointerException inside the try, which is printed and yields null, as any other
	 * exception does.
	 */
	public SharedObjectVO getSharedObj(String id) {
		SharedObjectVO retValue = null;

		try {
			POJOCommon.OpusResponse<ArrayList<SharedObjectItem>> response = mSharedObjectService
							.getSharedItemById(id)
							.execute().body();
			if (response != null && response.data.size() > 0) {
				retValue = new SharedObjectVO(response.data.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * For example, "42" becomes "shareuser_id:42". A null id stays null instead of becoming a
	 * prefixed string.
	 */
	private String getAccessKey(String shareUid) {
		if (shareUid != null) {
			return "shareuser_id:" + shareUid;
		}
		return null;
	}

	/**
	 * Searches names sorted ascending over files, folders and their pinned forms (not lists), with
	 * the query and "300". When uid matches the current login ignoring case (for example "AB"
	 * against "ab"), uid is sent as null.
	 */
	public ArrayList<SharedObjectVO> search(String query, String uid) {
		ArrayList<SharedObjectVO> items = new ArrayList<>();
		String _uid = LoginProxy.getIntance().getLogin();

		if (_uid != null && uid != null && uid.equalsIgnoreCase(_uid)) {
			uid = null;
		}

		try {
			POJOCommon.OpusResponse<ArrayList<SharedObjectItem>> response = mSharedObjectService.searchItems(
							"[\"name\"]",
							"[\"ASC\"]",
							"[\"file\",\"folder\",\"pinnedfile\",\"pinnedfolder\"]",
							uid,
							LoginProxy.getIntance().getLogin(),
							query, "300")
							.execute().body();

			ArrayList<SharedObjectItem> wrapper = response != null ? response.data : null;
			if (wrapper != null && wrapper.size() > 0) {
				for(int i=0; i < wrapper.size(); i++){
					items.add(new SharedObjectVO(wrapper.get(i)));
				}
			}
		} catch (IOException e){
			LogHelper.d("opustemp",e.toString());
		}

		return items;
	}

	/**
	 * Returns null for any item and makes no request.
	 */
	@Override
	public <T> String postItemToServer(T t) {
		return null;
	}
}
