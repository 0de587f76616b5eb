/*
 * Keeps a Smack XMPP connection open for the signed-in user and turns the server's notification
 * stanzas into typed value objects for an IOpusXMPPListenerer. start or startSRV builds the
 * connection, either straight from the base domain or from a host and port fetched over REST.
 * connect then logs in and, if disconnect stored a timestamp, asks the server for the
 * notifications sent since then. Raw stanzas reach read, are joined again if they arrive split,
 * parsed into a DOM and routed by stanza name and the notification's type attribute to process
 * methods, which read either a JSON payload or a key/value dict. Those methods post Messages
 * carrying the public codes to handler, which calls the matching listener method; file changes and
 * shared-item visits are batched before delivery, and move, clone and download tasks are tracked
 * in fileMoveTaskList from start to finish.
 */
package com.meltavex.storage.model.server;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Message;

import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.vo.LoginVO;
import com.meltavex.commonmodel.vo.UserVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.HtmlManipulator;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.OpusItemPathHelper;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.UserProxyFactory;
import com.meltavex.storage.helpers.XMPPHelper;
import com.meltavex.storage.helpers.XmlHelper;
import com.meltavex.storage.helpers.http.SrvRecordXmppResponse;
import com.meltavex.storage.model.rest.IXMPPService;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.model.xmpp.CustomXMPPConnection;
import com.meltavex.storage.model.xmpp.IOpusXMPPListenerer;
import com.meltavex.storage.model.xmpp.barrier.MeltaVexMessageBarrierDelegate;
import com.meltavex.storage.model.xmpp.vo.BounceEmailVO;
import com.meltavex.storage.model.xmpp.vo.DownloadStorageVO;
import com.meltavex.storage.model.xmpp.vo.FileMoveVO;
import com.meltavex.storage.model.xmpp.vo.FileSaveVO;
import com.meltavex.storage.model.xmpp.vo.FolderClonedVO;
import com.meltavex.storage.model.xmpp.vo.FolderMoveVO;
import com.meltavex.storage.model.xmpp.vo.PcdOrderVO;
import com.meltavex.storage.model.xmpp.vo.ProgressVO;
import com.meltavex.storage.model.xmpp.vo.ShareTtlplusVO;
import com.meltavex.storage.model.xmpp.vo.SharedMessageVO;
import com.meltavex.storage.model.xmpp.vo.SharedVisitedVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;
import com.meltavex.storage.model.xmpp.vo.XMPPMsgVO;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.SimpleIQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.ReaderListener;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * Implements Smack's ReaderListener so that CustomXMPPConnection, once
 * addCustomReaderListener(this) has run, hands every inbound XML element string to read. Apart
 * from the static CHANNEL, all state here belongs to the instance.
 */
public class XMPPProxy implements ReaderListener {
	/**
	 * Message.what codes used between the process methods and handler. A process method posts one
	 * of these with its value object as Message.obj, and handler's switch picks the listener
	 * callback by the same code. A code that the switch has no case for is dropped without any
	 * log.
	 */
	public final static int FILE_CHANGED 							= 0;
	public final static int FILE_DELETED 							= 1;
	public final static int FOLDER_DELETED 							= 2;
	public final static int MESSAGE_RECEIVED						= 3;
	/* receiving XMPP purchase info */
	public final static int PURCHASE_DONE 							= 7;
	public final static int PROGRESS_RECEIVED						= 8;
	public final static int BOUNCE_EMAIL_RECEIVED 					= 9;
	public final static int DOWNLOAD_TO_STORAGE_COMPLETED 			= 10;
	public final static int MOVE_FILE_COMPLETED 					= 11;
	public final static int MOVE_FILE_PROGRESS_RECEIVED 			= 12;
	public final static int SHARED_BEEN_VISITED 					= 13;
	public final static int PCD_ORDER_FEEDBACK 						= 15;
	public final static int SERV_PLAN_GETTED 						= 16;
	public final static int FOLDER_CLONE_COMPLETED 					= 17;
	public final static int TASK_FAILED_MSG_RECEIVED 				= 18;
	public final static int FOLDER_MOVE_COMPLETED 					= 19;
	public final static int CONVERT_FILE_STATE_RECEIVED 			= 20;
	public final static int END_SESSION_2F 							= 21;
	public final static int PASSWORD_CHANGED 						= 22;
	public final static int FOLDER_CHANGED 							= 23;
	public final static int PINNED_UNMOUNTED 						= 24;
	public final static int PINNED_MOUNTED 							= 25;
	public final static int STORAGE_CHANGED							= 26;
	public final static int MOVE_FILE_CANCELLED						= 27;
	public final static int USB_JUST_INITD							= 28;
	public final static int STORAGE_UNASSIGNED						= 29;
	public final static int SHARE_TTLPLUS_CREATE_UPDATE				= 30;

	public final static int SESSION_HAS_EXPIRED						= 31;

	public final static int GOOGLEDRIVE_UNMOUNTED					= 32;
	public final static int GOOGLEDRIVE_MOUNTED						= 33;
	public final static int DROPBOX_UNMOUNTED						= 34;
	public final static int DROPBOX_MOUNTED							= 35;
	public final static int DELETE_CONVERT_FILE_STATE_RECEIVED		= 36;



	/**
	 * Namespace of the list query built in fetchPendingNotif; the three names after it are
	 * compared in parseXMPPXML, both to spot the start of a new stanza and to route each parsed
	 * child.
	 */
	private final String XMPP_NAMESPACE							= "viacube:notification";
	private final String XMPP_MESSAGE							= "message";
	private final String XMPP_IQ								= "iq";
	private final String XMPP_PRESENCE							= "presence";
	/**
	 * Names of the element directly inside a message stanza; processMessageContent chooses its
	 * branch by comparing against these.
	 */
	private final String MESSAGE_TYPE_NOTIFICATION				= "notification";
	private final String MESSAGE_TYPE_PROGRESS					= "progress";
	private final String MESSAGE_TYPE_STATUS					= "status";
	private final String IQ_TYPE_LIST							= "list";
	/**
	 * Attribute names read from a notification element to get a task's status string and id; a
	 * missing attribute makes getNamedItem return null and the following getNodeValue throw.
	 */
	private final String NOTIFICATION_TASK_STATUS				= "task_status";
	private final String NOTIFICATION_TASK_ID					= "task_id";
	/**
	 * Values of the notification's type attribute; processNotification compares the incoming value
	 * with these one by one and the first equal constant picks the handler method.
	 */
	private final String NOTIFICATION_TYPE_SHARED_ITEM			= "new_shared_object";
	private final String NOTIFICATION_TYPE_SHARED_ITEM_IN		= "new_item_in_shared_object";

	private final String NOTIFICATION_TYPE_SHARED_ITEM_UPDATE	= "file_content_update";
	private final String NOTIFICATION_TYPE_TRANSACTION_STATUS	= "transaction_status";
	private final String NOTIFICATION_TYPE_FILE_DELETE			= "file_delete";
	private final String NOTIFICATION_TYPE_FILE_SAVE			= "file_save";
	private final String NOTIFICATION_TYPE_FOLDER_DELETE		= "folder_delete";
	private final String NOTIFICATION_TYPE_FILE_CONVERT			= "file_convert";
	private final String NOTIFICATION_TYPE_BOUNCE_EMAIL 		= "bounce_email";
	private final String NOTIFICATION_TYPE_FILE_CLONE 			= "file_clone";
	private final String NOTIFICATION_TYPE_FILE_DOWNLOAD		= "file_download";
	private final String NOTIFICATION_TYPE_FOLDER_CLONE 		= "folder_clone";
	private final String NOTIFICATION_TYPE_FOLDER_DOWNLOAD 		= "folder_download";
	private final String NOTIFICATION_TYPE_FILE_MOVE			= "file_move";
	private final String NOTIFICATION_TYPE_FOLDER_MOVE			= "folder_move";
	private final String NOTIFICATION_TYPE_FOLDER_SAVE			= "folder_save";
	private final String NOTIFICATION_TYPE_SHARED_BEEN_VISITED	= "set_seen";
	private final String NOTIFICATION_TYPE_2F_END_SESSION		= "two_factor_end_session";

	private final String NOTIFICATION_TYPE_SESSION_HAS_EXPIRED = "force_logout";

	private final String NOTIFICATION_TYPE_PINNED_UNMOUNTED 	= "pinned_unmount";
	private final String NOTIFICATION_TYPE_PINNED_MOUNTED 		= "pinned_mount";
	private final String NOTIFICATION_TYPE_STORAGE_ONLINE 		= "storage_online";
	private final String NOTIFICATION_TYPE_STORAGE_OFFLINE 		= "storage_offline";
	private final String NOTIFICATION_TYPE_USB_ASSIGNED_TO_ME	= "storageassigning_add";
	private final String NOTIFICATION_TYPE_USB_UNASSIGNED_TO_ME	= "storageassigning_delete";
	private final String NOTIFICATION_TYPE_USB_PERMISSION_UPDATE="storageassigning_update";
	private final String NOTIFICATION_TYPE_SHARE_TTLPLUS_CREATE = "share_ttl_plus_create";
	private final String NOTIFICATION_TYPE_SHARE_TTLPLUS_UPDATE = "share_ttl_plus_update";
	private final String NOTIFICATION_TYPE_UPDATE_SHARE_TTLPLUS	= "update_share_ttl_plus";
	private final String NOTIFICATION_TYPE_GOOGLEDRIVE_UNMOUNTED = "googledrive_unmount";
	private final String NOTIFICATION_TYPE_GOOGLEDRIVE_MOUNTED = "googledrive_mount";
	private final String NOTIFICATION_TYPE_DROPBOX_UNMOUNTED = "dropbox_unmount";
	private final String NOTIFICATION_TYPE_DROPBOX_MOUNTED = "dropbox_mount";
	private final String NOTIFICATION_TYPE_FILE_CONVERT_DELETE = "file_clean_cache";

	/* payment status */

	private final String PAYMENT_SUCCEED 				= "Completed";
	/**
	 * Compared case-insensitively with the dict's status value in processPcdOrderFeedback;
	 * Completed posts orderStatus 1, Canceled posts orderStatus 3, and any other status posts
	 * nothing.
	 */
	private final String PAYMENT_CANCELED				= "Canceled";

	/**
	 * Used only by getJID, to read the local user record through the proxy built by
	 * UserProxyFactory.
	 */
	private ContentResolver contentResolver;
	/**
	 * May be null; handler then only logs and drops every message, and connectionClosedOnError
	 * calls it without a check.
	 */
	private IOpusXMPPListenerer xmppListener;
	private SharedPreferencesHelper spHelper;
	/**
	 * Preference key holding the disconnect time in microseconds; 0 means no gap to recover.
	 * disconnect writes it, connect reads it, resets it to 0 and fetches from it, and
	 * fetchPendingNotif writes it back if the request could not be sent.
	 */
	private static final String KEY_LAST_DISCONNECTED_TIME = "lastDisconnectedXmppTime";

	/*
	 * classes for xmpp connection
	 */
	private CustomXMPPConnection xmppConnection = null;
	/**
	 * The four fields below are filled by start (startSRV sets only baseUrl); connect reads jid,
	 * opusSession and resourceID to log in, so start has to run first for login to be attempted.
	 */
	private String baseUrl;
	private String jid;
	private String opusSession;
	private String resourceID;

	/**
	 * Static and rewritten on every start, so its value describes the most recent start call
	 * across all instances.
	 */
	public static String CHANNEL = "";

	/**
	 * Holds the text of a stanza that failed to parse, so the next chunk can be appended to it;
	 * parseXMPPXML clears it after a successful parse or when a chunk opens a new stanza.
	 */
	private String tmpBuffer = "";

	/**
	 * Tasks reported as started and not yet finished. processFileMove adds, updates and removes
	 * entries; processProgressMessage updates the progress of entries found here by taskId, so
	 * progress is only reported for tasks that arrived with a start status first.
	 */
	private ArrayList<TaskVO> fileMoveTaskList = new ArrayList<>();

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this object; that thread must have a Looper, and every listener call below
	 * runs on it rather than on the XMPP reader thread.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(xmppListener != null) {
				switch (msg.what) {
					case FILE_CHANGED:
						// No payload is read here: the FILE_CHANGED message is the delayed one
						// scheduled by processChangedMessage, and disBandBarrier supplies the
						// FileSaveVO items queued since the barrier was set up.
						List<FileSaveVO> changedFileList = MeltaVexMessageBarrierDelegate.disBandBarrier(FILE_CHANGED);
						xmppListener.fileChanged(changedFileList);
						break;

					case FOLDER_DELETED:
						xmppListener.folderDeleted((String) msg.obj);
						break;
					case FILE_DELETED:
						xmppListener.fileDeleted((String) msg.obj);
						break;

					case MESSAGE_RECEIVED:
						xmppListener.messageReceived((SharedMessageVO) msg.obj);
						break;

					case PURCHASE_DONE:
						xmppListener.purchaseDone((String) msg.obj);
						break;
					case PROGRESS_RECEIVED:
						xmppListener.progressReceived((ProgressVO) msg.obj);
						break;

					case BOUNCE_EMAIL_RECEIVED:
						xmppListener.bounceEmailReceived((BounceEmailVO) msg.obj);
						break;

					case DOWNLOAD_TO_STORAGE_COMPLETED:
						xmppListener.downloadToStorageReceived((DownloadStorageVO) msg.obj);
						break;

					case MOVE_FILE_COMPLETED:
						xmppListener.fileMoveCompleted((FileMoveVO) msg.obj);
						break;

					case MOVE_FILE_PROGRESS_RECEIVED:
						xmppListener.fileMoveProgressReceived((TaskVO) msg.obj);
						break;

					case SHARED_BEEN_VISITED:
						// Same batching as FILE_CHANGED, but scheduled with a 10 second delay by
						// processSharedItemBeenVisited; the list comes from the barrier and
						// msg.obj is empty.
						List<SharedVisitedVO> msgList = MeltaVexMessageBarrierDelegate.disBandBarrier(SHARED_BEEN_VISITED);
						xmppListener.sharedItemBeenVisited(msgList);
						break;

					case PCD_ORDER_FEEDBACK:
						xmppListener.pcdOrderFeedbackReceived((PcdOrderVO) msg.obj);
						break;

					case FOLDER_CLONE_COMPLETED:
						xmppListener.folderCloned((FolderClonedVO) msg.obj);
						break;

					case TASK_FAILED_MSG_RECEIVED:
						xmppListener.taskFailedCodeReceived((String) msg.obj);
						break;
					case FOLDER_MOVE_COMPLETED:
						xmppListener.folderMoveCompleted((FolderMoveVO) msg.obj);
						break;
					case CONVERT_FILE_STATE_RECEIVED:
						xmppListener.fileConvertStateReceived((TaskVO) msg.obj);
						break;
					case END_SESSION_2F:
						xmppListener.endSessionOf2F((String) msg.obj);
						break;
					case FOLDER_CHANGED:
						xmppListener.folderChanged((XMPPMsgVO)msg.obj);
						break;
					case PINNED_UNMOUNTED:
						xmppListener.pinnedUnmounted((String)msg.obj);
						break;
					case PINNED_MOUNTED:
						xmppListener.pinnedMounted((String)msg.obj);
						break;

					case STORAGE_CHANGED:
						xmppListener.storageChanged((StorageDeviceVO)msg.obj);
						break;


					case USB_JUST_INITD:
						xmppListener.usbJustInited();
						break;
					case STORAGE_UNASSIGNED:
						// processUnassign boxes a long, so the cast to Long matches what it posts.
						xmppListener.storageUnassigned((Long)msg.obj);
						break;
					case MOVE_FILE_CANCELLED:
						xmppListener.fileMoveCancled((TaskVO)msg.obj);
						break;

					case SHARE_TTLPLUS_CREATE_UPDATE:
						xmppListener.onShareTtlplusCreateOrUpdate((ShareTtlplusVO)msg.obj);
						break;

					case SESSION_HAS_EXPIRED:
						xmppListener.onSessionHasExpired((ForceLogoutResponse)msg.obj);
						break;

					// All four cloud mount and unmount codes end in the same no-argument callback,
					// so the account id or account object carried in msg.obj is not read here.
					case GOOGLEDRIVE_UNMOUNTED:
						xmppListener.googleDriveAndDropboxMountStateChanged();
						break;

					case GOOGLEDRIVE_MOUNTED:
						xmppListener.googleDriveAndDropboxMountStateChanged();
						break;
					case DROPBOX_UNMOUNTED:
						xmppListener.googleDriveAndDropboxMountStateChanged();
						break;
					case DROPBOX_MOUNTED:
						xmppListener.googleDriveAndDropboxMountStateChanged();
						break;
					case DELETE_CONVERT_FILE_STATE_RECEIVED:
						xmppListener.deleteFileConvertStateReceived((TaskVO)msg.obj);
						break;
				}
			}else {
				// Reached for every code when no listener was given; the message, including any
				// payload, is dropped.
				LogHelper.d("(XMPPProxy.parseXMPPXML) ERROR: XMPP listener not initialized");
			}
		}
	};

	/**
	 * Only stores its arguments and fetches the preferences singleton; no connection exists until
	 * start or startSRV has run.
	 */
	public XMPPProxy(ContentResolver contentResolver, IOpusXMPPListenerer listener) {
		this.contentResolver 	= contentResolver;
		this.xmppListener 		= listener;
		spHelper = SharedPreferencesHelper.getInstance();
	}

	/**
	 * Builds a new connection from the base domain, the local user's jid and the login session,
	 * without connecting. Returns false and leaves xmppConnection as it was when any of the three
	 * is null. On success it also registers keep-alive pings and this object as the raw reader, so
	 * connect can be called next.
	 */
	public boolean start() {
		boolean result = false;

		baseUrl = getBaseURL();
		jid 	= getJID();
		opusSession = getOpusSession();
		resourceID 	= XMPPHelper.getResourceID(MeltaVexApplication.getAppContext());

		// resourceID is not checked here; it may be null and is still passed to login.
		if(baseUrl != null && jid != null && opusSession != null) {
			LogHelper.d("(XMPPProxy.start) BASE URL: " + baseUrl);
			LogHelper.d("(XMPPProxy.start) JID: " + jid);
			LogHelper.d("(XMPPProxy.start) OPUS SESSION: <hidden>");
			LogHelper.d("(XMPPProxy.start) RESOURCE: " + resourceID);

			// TLS is required (SecurityMode.required), so a server that cannot offer it makes
			// connect fail; compression and the Smack debugger are both off.
			XMPPTCPConnectionConfiguration cfg = XMPPTCPConnectionConfiguration.builder()
					.setServiceName(baseUrl)
					.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
					.setCompressionEnabled(false)
					.setDebuggerEnabled(false)
					.build();

			String channelFormat = "xmpp:%1$s/%2$s?message;id=%3$s";

			// Example: jid u1, base domain D, resource R and a clock of 1000 ms give
			// xmpp:u1@D/R?message;id=1000, so the id part changes on every start.
			CHANNEL 		= String.format(channelFormat, jid + "@" + baseUrl, resourceID
					, "" + System.currentTimeMillis());

			// The ping manager and the reader listener are bound to this particular connection
			// object, so both must be set up again whenever a new connection is created, as
			// startSRV does too.
			xmppConnection = new CustomXMPPConnection(cfg);
			initPingManager();
			xmppConnection.addCustomReaderListener(this);

			result = true;
		}

		return result;
	}


	/**
	 * Builds the connection from an SRV-style host and port that a REST call returns, rather than
	 * from the base domain directly. Only baseUrl is refreshed here, so jid, session and resource
	 * stay as left by an earlier start. Returns false when there is no base URL or when anything
	 * in the lookup throws.
	 */
	public  boolean startSRV() {

		LogHelper.d("(XMPPProxy.connect) startSRV connecting");

		baseUrl = getBaseURL();

		if(baseUrl != null ) {

			try {
				String domain = OpusProxy.getBaseDomainName().replace("online","www");
				String customDomain = domain.substring(domain.indexOf(".")+1);

				// Derives a copy of the app's shared Retrofit instance with only the base URL
				// changed, so the shared instance itself is not modified.
				Retrofit rt = MeltaVexApplication.getApp().appComponent().getBaseRetrofit();
				rt = rt.newBuilder().baseUrl(OpusProxy.PROTOCOL+"://"+domain).build();

				IXMPPService xmppService = rt.create(IXMPPService.class);

				// execute runs the request synchronously on the calling thread; a null body makes
				// the cast chain throw, which the catch below turns into false.
				POJOCommon.SrvRecordXmpp srvRecordXmppResponse = (POJOCommon.SrvRecordXmpp)
						((POJOCommon.OpusResponse) xmppService.getSrvRecordXmppResponse(customDomain).execute().body()).data;
				// When either the data or its result is null, no connection is created, and the
				// method still falls through to return true.
				if (srvRecordXmppResponse != null && srvRecordXmppResponse.result != null) {

					SrvRecordXmppResponse response = new SrvRecordXmppResponse(srvRecordXmppResponse.result);


					XMPPTCPConnectionConfiguration cfg = XMPPTCPConnectionConfiguration.builder()
							.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
							.setServiceName(response.host)
							.setPort(Integer.parseInt(response.port))
							.setCompressionEnabled(false)
							.setDebuggerEnabled(false)
							.build();

					xmppConnection = new CustomXMPPConnection(cfg);
					initPingManager();
					xmppConnection.addCustomReaderListener(this);
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			// This returns true whenever a base URL exists and the lookup did not throw, even if
			// it returned no record and no connection was created.
			return true;
		}

		return false;
	}



	PingManager pingManager ;
	/**
	 * Pings the server every 180 seconds; setPingInterval takes seconds. A failed ping is only
	 * logged, so a dead link is noticed through the connection listener, not here.
	 */
	private void initPingManager() {
		pingManager = PingManager.getInstanceFor(xmppConnection);
		pingManager.setPingInterval(180);
		pingManager.registerPingFailedListener(new PingFailedListener() {
			@Override
			public void pingFailed() {
				Timber.e("token ping failed");
			}
		});
	}



	/**
	 * Connects, logs in when not yet authenticated, attaches the connection listener and, if a
	 * disconnect time was stored, requests the notifications missed since then. Returns false when
	 * there is no connection, when login throws SmackException or IOException, or when
	 * XMPPException or IllegalStateException is caught; any other exception reaches the caller.
	 */
	public boolean connect() {
		boolean result = false;

		if(xmppConnection != null) {
			try {
				LogHelper.d("Connecting to " + baseUrl + " ...");
				xmppConnection.connect();

				LogHelper.d("(XMPPProxy)", "jid ="+jid);
				// Login uses the user part of the jid as user name, the stored login session as
				// password and the device's resource id.
				if (!xmppConnection.isAuthenticated() && jid != null)
					try {
						xmppConnection.login(jid, opusSession, resourceID);
					} catch (SmackException e) {
						e.printStackTrace();
						return false;
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}

				// Read after login so that a failed login returns early and leaves the stored time
				// in place for the next attempt.
				long lastDisconnectedTime = spHelper.getLong(KEY_LAST_DISCONNECTED_TIME, 0);

				// The listener is added on each successful call, after login, so events of the
				// first connect attempt are not seen by it.
				addConnectionListener();

				LogHelper.d("(XMPPProxy.connect) Connected to Opus XMPP successfully");

				if(lastDisconnectedTime > 0) {
					LogHelper.d("(XMPPProxy.connect) Fetch events from " + lastDisconnectedTime);
					// Cleared before the request is sent; fetchPendingNotif writes the old value
					// back if sending fails, so the gap is not lost.
					spHelper.putLong(KEY_LAST_DISCONNECTED_TIME, 0);
					fetchPendingNotif(lastDisconnectedTime);
				}

				result = true;

			} catch (XMPPException e) {
				LogHelper.e("(XMPPProxy.connect) XMPP error", e.getMessage());
			} catch (IllegalStateException e) {
				LogHelper.e("(XMPPProxy.connect) XMPP error", e.getMessage());
			}
		}

		return result;
	}


	/**
	 * Closes the connection and, only while the user is logged in, stores the current time in
	 * microseconds so the next connect can fetch what arrived in between. Exceptions from the
	 * close are logged and do not stop the timestamp write.
	 */
	public void disconnect() {
		if(xmppConnection != null) {
			LogHelper.d("(XMPPProxy.disconnect)");
			try {
				xmppConnection.disconnect();
			} catch(Exception e) {
				LogHelper.e("(XMPPProxy.disconnect) failed", e.getMessage());
			}

			if(LoginProxy.getIntance().isUserLogined()){
				spHelper.putLong(KEY_LAST_DISCONNECTED_TIME, OpusHelper.getCurrentTimestampInMicroSecond());
			}
		}
	}

	public boolean isConnected() {
		return xmppConnection != null && xmppConnection.isConnected();
	}

	@Override
	public void read(String element) {
		LogHelper.d("(XMPPProxy.read) " + element);

		try {
			parseXMPPXML(element);
		} catch (Exception e) {
			LogHelper.e("Error during parse", e.getMessage());
		}
	}

	/**
	 * Only connectionClosedOnError acts; the other callbacks just log.
	 */
	private void addConnectionListener() {
		xmppConnection.addConnectionListener(new ConnectionListener() {

			@Override
			public void reconnectionSuccessful() {
				LogHelper.d("(XMPPProxy) reconnectionSuccessful");
			}
			@Override
			public void reconnectionFailed(Exception e) {
				LogHelper.d("(XMPPProxy) reconnectionFailed");
			}

			@Override
			public void reconnectingIn(int seconds) {
				LogHelper.d("(XMPPProxy) reconnectingIn");
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				LogHelper.e("(XMPPProxy) connectionClosedOnError", e.getMessage());
				// Disconnects first so the disconnect time is recorded, then tells the listener; a
				// later connect uses that time to fetch the notifications missed meanwhile.
				disconnect();

				xmppListener.connectionError();
			}

			@Override
			public void connected(XMPPConnection connection) {
				LogHelper.d("(XMPPProxy) connected");
			}

			@Override
			public void authenticated(XMPPConnection connection, boolean resumed) {
				LogHelper.d("(XMPPProxy) authenticated");
			}

			@Override
			public void connectionClosed() {
				LogHelper.d("(XMPPProxy) connectionClosed");
			}
		});
	}

	/**
	 * Returns the part of the stored user's jid before the first @, for example u1@D gives u1; a
	 * jid without @ is returned whole, and null is returned when no local user exists.
	 */
	private String getJID() {
		UserVO vo = UserProxyFactory.buildLocalProxy(contentResolver).getItem();
		if(vo != null) {
			String[] tmp = vo.jid.split("@");
			return tmp[0];
		}
		return null;
	}

	/**
	 * Both start and startSRV read this, so a null base domain stops either before any connection
	 * is built.
	 */
	private String getBaseURL() {
		return OpusProxy.getBaseDomainName();
	}

	/**
	 * Returns the session of the current login, or null when no login is stored; connect sends it
	 * as the XMPP password.
	 */
	private String getOpusSession() {
		String result = null;

		LoginVO vo = LoginProxy.getIntance().getLoginVO();
		if(vo != null) {
			result = vo.opusSession;
		}

		return result;
	}

	/**
	 * Sends an IQ get of the form query xmlns=viacube:notification action=list with a from element
	 * holding the microsecond timestamp. The server's answer arrives through read as an iq stanza,
	 * and processIQContent handles each notification inside it like a live one.
	 */
	private void fetchPendingNotif(final long lastDisconnectedTime) {
		SimpleIQ iq = new SimpleIQ("query", XMPP_NAMESPACE) {

			@Override
			protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
				// rightAngleBracket closes the opening query tag after the attribute, so the from
				// element becomes its child.
				xml.attribute("action", IQ_TYPE_LIST);
				xml.rightAngleBracket();
				xml.element("from", "" + lastDisconnectedTime);
				return xml;
			}

		};

		iq.setType(IQ.Type.get);

		LogHelper.d("(XMPPProxy.iq) " + iq.toXML());

		try {
			xmppConnection.sendPacket(iq);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
			// Restores the timestamp that connect cleared, so a later successful connect asks for
			// the same range again.
			spHelper.putLong(KEY_LAST_DISCONNECTED_TIME, lastDisconnectedTime);
		}
	}

	/**
	 * Routes one notification element by its type attribute. Both payload forms are prepared up
	 * front: getJsonObj gives a JSONObject when the first child is a data or json element,
	 * otherwise the dict entries from getNodeList are used. Several types take only the dict form.
	 * A missing type attribute throws at the next line, and an unknown type is ignored.
	 */
	private void processNotification(Node p, String xml) {
		if(p != null) {

			Node typeNode = p.getAttributes().getNamedItem("type");
			String typeValue = typeNode.getNodeValue();
			// Run for every notification, even when the payload is JSON; for a data element this
			// yields the empty child list of its text node, so it does not fail there.
			NodeList lst = getNodeList(p);
			JSONObject jsonObj = getJsonObj(p);

			if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_SHARED_ITEM)) {
				if (jsonObj != null) {
					processSharedMessage(jsonObj);
				} else {
					processSharedMessage(lst);
				}

			}else
			if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_SHARED_ITEM_IN)) {
				if (jsonObj != null) {
					processSharedFile(jsonObj);
				} else {
					processSharedFile(lst);
				}

			}else
			if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_SHARED_ITEM_UPDATE)) {
				if (jsonObj != null) {
					processSharedFileUpdate(jsonObj);
				} else {
					processSharedFileUpdate(lst);
				}

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_TRANSACTION_STATUS)) {
				// Transaction status takes only the dict form, even when a JSON payload was
				// parsed.
				processPcdOrderFeedback(lst);

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_FILE_DELETE) ||
					typeNode.getNodeValue().equals(NOTIFICATION_TYPE_FOLDER_DELETE)) {

				if (jsonObj != null) {
					processDeleteMessage(typeNode.getNodeValue(), jsonObj);
				} else {
					processDeleteMessage(typeNode.getNodeValue(), lst);
				}

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_FILE_SAVE)) {
				if (jsonObj != null) {
					processChangedMessage(jsonObj);
				} else {
					processChangedMessage(lst);
				}

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_FOLDER_SAVE)) {
				if (jsonObj != null) {
					processFolderSaveMsg(jsonObj);
				} else {
					processFolderSaveMsg(lst);
				}
			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_FILE_CONVERT)) {
				if (jsonObj != null) {
					// The task type decides later which code is posted; file_clean_cache below
					// reuses the same parsing with the delete type.
					processFileConversion(jsonObj, p, TaskVO.TASK_TYPE_FILE_CONVERT);
				} else {
					processFileConversion(p, TaskVO.TASK_TYPE_FILE_CONVERT);
				}
			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_BOUNCE_EMAIL)) {
				processBounceEmailMessage(lst);

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_2F_END_SESSION)) {
				process2FEndSessionMsg(lst);

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_FILE_CLONE) ||
					typeNode.getNodeValue().equals(NOTIFICATION_TYPE_FILE_DOWNLOAD)) {
				if(jsonObj != null) {
					processFileCloneMsg(jsonObj, p);
				} else {
					processFileCloneMsg(p);
				}

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_FOLDER_CLONE)) {
				if (jsonObj != null) {
					// The type value is passed through and stored as messageType, which is the
					// only thing telling folder_clone and folder_download apart in the resulting
					// object.
					processFolderCloneMsg(jsonObj, p, typeValue);
				} else {
					processFolderCloneMsg(p, typeValue);
				}
			}else if (typeNode.getNodeValue().equals(NOTIFICATION_TYPE_FOLDER_DOWNLOAD)) {
				if (jsonObj != null) {
					processFolderCloneMsg(jsonObj, p, typeValue);
				} else {
					processFolderCloneMsg(p, typeValue);
				}
			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_FILE_MOVE)) {
				if(jsonObj != null) {
					processFileMoveMsg(p, jsonObj);
				} else {
					processFileMoveMsg(p);
				}

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_FOLDER_MOVE)) {
				if(jsonObj != null) {
					processFolderMoveMsg(p, jsonObj);
				} else {
					processFolderMoveMsg(p);
				}

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_SHARED_BEEN_VISITED)) {
				if(jsonObj != null) {
					processSharedItemBeenVisited(jsonObj);
				} else {
					processSharedItemBeenVisited(lst);
				}

			}else if(typeValue.equals(NOTIFICATION_TYPE_SESSION_HAS_EXPIRED)) {

				Timber.d("Force logout received %s",jsonObj);

				if(jsonObj != null) {
					processSessionHasExpired(jsonObj);
				} else {
					processSessionHasExpired(lst);
				}

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_STORAGE_ONLINE) ||
					typeNode.getNodeValue().equals(NOTIFICATION_TYPE_USB_ASSIGNED_TO_ME) ||
					typeNode.getNodeValue().equals(NOTIFICATION_TYPE_USB_PERMISSION_UPDATE)) {
				if(jsonObj != null) {
					processStorageChange(jsonObj, true, typeNode.getNodeValue());
				} else {
					processStorageChange(lst, true, typeNode.getNodeValue());
				}

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_STORAGE_OFFLINE)) {
				if(jsonObj != null) {
					processStorageChange(jsonObj, false, typeNode.getNodeValue());
				} else {
					processStorageChange(lst, false, typeNode.getNodeValue());
				}

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_USB_UNASSIGNED_TO_ME)) {
				// Unassigning takes only the dict form.
				processUnassign(lst);

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_PINNED_MOUNTED)) {
				if(jsonObj != null) {
					processPinnedMount(jsonObj);
				} else {
					processPinnedMount(lst);
				}

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_PINNED_UNMOUNTED)) {
				if(jsonObj != null) {
					processPinnedUnmount(jsonObj);
				} else {
					processPinnedUnmount(lst);
				}

			}else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_SHARE_TTLPLUS_CREATE) ||
					 typeNode.getNodeValue().equals(NOTIFICATION_TYPE_UPDATE_SHARE_TTLPLUS)||
					 typeNode.getNodeValue().equals(NOTIFICATION_TYPE_SHARE_TTLPLUS_UPDATE)){
				// These three types take only the dict form and read task attributes from the
				// notification element itself.
				processShareTtlplus(p);
			} else if (typeNode.getNodeValue().equals(NOTIFICATION_TYPE_GOOGLEDRIVE_MOUNTED)) {
				processGoogleDriveMount(lst);
			} else if (typeNode.getNodeValue().equals(NOTIFICATION_TYPE_GOOGLEDRIVE_UNMOUNTED)) {
				processGoogleDriveUnmount(lst);
			} else if (typeNode.getNodeValue().equals(NOTIFICATION_TYPE_DROPBOX_MOUNTED)) {
				processDropboxMount(lst);
			} else if (typeNode.getNodeValue().equals(NOTIFICATION_TYPE_DROPBOX_UNMOUNTED)) {
				processDropboxUnmount(lst);
			} else if(typeNode.getNodeValue().equals(NOTIFICATION_TYPE_FILE_CONVERT_DELETE)) {
				if (jsonObj != null) {
					processFileConversion(jsonObj, p, TaskVO.TASK_TYPE_FILE_DELETE_CONVERT);
				} else {
					processFileConversion(p, TaskVO.TASK_TYPE_FILE_DELETE_CONVERT);
				}
			}
		}
	}

	/**
	 * p is the first child of a message stanza; a whitespace text node or an unknown element name
	 * matches no branch and the stanza is ignored.
	 */
	private void processMessageContent(Node p, String xml) {
		if(p != null) {
			Node type = p;

			if(type.getNodeName().equals(MESSAGE_TYPE_NOTIFICATION)) {
				processNotification(p, xml);

			}else if(type.getNodeName().equals(MESSAGE_TYPE_PROGRESS)) {
				processProgressMessage(type);

			}else if(type.getNodeName().equals(MESSAGE_TYPE_STATUS)) {
				processTaskErrorMsg(p);
			}
		}
	}

	/**
	 * p is the first child of an iq stanza, normally the query element of a list answer; each
	 * notification child inside it goes through the same routing as a live message.
	 */
	private void processIQContent(Node p, String xml) {
		if(p != null) {
			Node type = p;

			NodeList all = type.getChildNodes();
			for(int i = 0; i < all.getLength(); i++) {
				Node q = all.item(i);

				if(q.getNodeName().equals(MESSAGE_TYPE_NOTIFICATION)) {
					processNotification(q, xml);
				}
			}
		}
	}

	/**
	 * Parses one chunk of inbound XML, joining it to a buffered incomplete stanza when needed. The
	 * chunk is wrapped in a root element so several stanzas in one string parse as one document.
	 * The method relies on XmlHelper.XMLfromString returning null for text it cannot parse; that
	 * case is what keeps the text buffered.
	 */
	private void parseXMPPXML(String xml) {
		Document d = null;

		// A chunk that begins with a stanza tag starts fresh, so a stale fragment is discarded
		// rather than joined in front of a new stanza.
		if(xml.indexOf("<" + XMPP_MESSAGE) == 0 ||
				xml.indexOf("<" + XMPP_PRESENCE) == 0 ||
				xml.indexOf("<" + XMPP_IQ) == 0) {
			tmpBuffer = "";
		}

		if(tmpBuffer.length() > 0) {
			try {
				LogHelper.d("(XMPPProxy.parseXMPPXML) Try to merge...");
				// Example: a first chunk ending inside a notification fails to parse and is
				// buffered; the next chunk, which does not begin with a stanza tag, is appended
				// and the joined text is parsed. The joined text is also what the process methods
				// receive as xml.
				xml  = tmpBuffer + xml;
				d    = XmlHelper.XMLfromString("<root>" + xml + "</root>");

				if(d != null){
					LogHelper.d("(XMPPProxy.parseXMPPXML) XMPP message was merged successfullly");
				}

			} catch (Exception e) {
				// When an exception is thrown, d stays null, so the else branch at the end stores
				// the joined text in tmpBuffer again.
				tmpBuffer = "";

				LogHelper.e("(XMPPProxy.parseXMPPXML)", e.getMessage());
			}
		} else {
			d = XmlHelper.XMLfromString("<root>" + xml + "</root>");
		}

		if(d != null) {
			// A successful parse ends any pending join.
			tmpBuffer = "";
			Node rootNode  = d.getFirstChild();

			NodeList nodeList = rootNode.getChildNodes();
			for(int i = 0; i < nodeList.getLength(); i++) {
				Node p = nodeList.item(i);

				if(p != null) {
					if(p.getNodeName().equals(XMPP_MESSAGE)) {
						// Only the first child of each message or iq is looked at, so content
						// after it in the same stanza is not routed.
						processMessageContent(p.getFirstChild(), xml);

					}else
					if(p.getNodeName().equals(XMPP_PRESENCE)) {
						// presence stanzas are ignored
					}else
					if(p.getNodeName().equals(XMPP_IQ)) {
						processIQContent(p.getFirstChild(), xml);
					}
				}
			}
		}else {
			// incomplete stanza, keep it until the rest arrives
			tmpBuffer = xml;
		}
	}



    /**
     * Payload of SESSION_HAS_EXPIRED. The JSON path fills only reset and leaves initiateInfo null;
     * the dict path fills whichever of reset and initiate_info it finds, leaving the other null.
     */
    public class ForceLogoutResponse {
        String reset;
        String initiateInfo;

        public ForceLogoutResponse(String reset, String initiateInfo) {
            this.reset = reset;
            this.initiateInfo = initiateInfo;
        }

        public String getReset() {
            return reset;
        }

        public String getInitiateInfo() {
            return initiateInfo;
        }
    }

	// notification > serialized payload > dict; returns the key/value pair nodes
	private NodeList getNodeList(Node p) {
		// In the dict form each entry is read the same way throughout this class: its first child
		// is the key element, whose first grandchild text is the key name; its last child is the
		// value element, where a scalar's text sits two levels down and the first item of a list
		// three levels down.
		Node serializedNode = p.getFirstChild();
		Node dictNode = serializedNode.getFirstChild();

		return dictNode.getChildNodes();
	}

	/**
	 * Returns null when the payload element has another name, has no text, or the text is not
	 * valid JSON; in each of these cases the caller falls back to the dict form.
	 */
	private JSONObject getJsonObj(Node p) {
		Node payLoad = p.getFirstChild();
		String name = payLoad.getNodeName();
		if("data".equals(name) || "json".equals(name)) {
			String dataStr = payLoad.getTextContent();
			if(dataStr != null && dataStr.length() > 0) {
				try {
					return new JSONObject(dataStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * Every one of the six keys is required; getString throws on the first missing one, the catch
	 * only prints the trace, and no message is posted. Unlike the dict form, no HTML entities are
	 * replaced and ownerUid and shareUserId are not set.
	 */
	private void processSharedMessage(JSONObject jsonObj) {
		try {
			SharedMessageVO msg = new SharedMessageVO();
			msg.ownername 	= jsonObj.getString("ownername");
			msg.objectname 	= jsonObj.getString("objectname");
			msg.owneremail 	= jsonObj.getString("owneremail");
			msg.app 		= jsonObj.getString("app");
			msg.id  		= jsonObj.getString("oid");
			msg.msgType		= SharedMessageVO.NEW_SHARED_OBJECT;
			msg.customMsg	= jsonObj.getString("custommsg");

			handler.sendMessage(Message.obtain(handler, MESSAGE_RECEIVED, msg));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Fills a SharedMessageVO from the dict, keeping the previous value of any field whose value
	 * element has no text, and posts it even when no key matched.
	 */
	private void processSharedMessage(NodeList lst) {
		SharedMessageVO msg = new SharedMessageVO();

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();

				// The key name is compared with the literal first, so a key element without text
				// does not throw here; the value paths still assume a value element with a child.
				if("ownername".equals(u.getFirstChild().getNodeValue())) {
					if(v.getFirstChild().hasChildNodes()) {
						msg.ownername = v.getFirstChild().getFirstChild().getNodeValue();
						if(msg.ownername != null) {
							// Only the owner name has HTML entities replaced; the other text
							// values are used as given.
							msg.ownername = HtmlManipulator.replaceHtmlEntities(msg.ownername);
						}
					}
				}else
				if("objectname".equals(u.getFirstChild().getNodeValue())) {
					if(v.getFirstChild().hasChildNodes()) {
						msg.objectname = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if("owneremail".equals(u.getFirstChild().getNodeValue())) {
					if(v.getFirstChild().hasChildNodes()) {
						msg.owneremail = v.getFirstChild().getFirstChild().getNodeValue();
						// The same owner email text is stored as ownerUid too.
						msg.ownerUid = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else
				if("app".equals(u.getFirstChild().getNodeValue())) {
					if(v.getFirstChild().hasChildNodes()) {
						msg.app = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if("oid".equals(u.getFirstChild().getNodeValue())) {
					if(v.getFirstChild().hasChildNodes()) {
						msg.id = v.getFirstChild().getFirstChild().getNodeValue();
					}
				} else
				if("shareuser_id".equals(u.getFirstChild().getNodeValue())) {
					if(v.getFirstChild().hasChildNodes()) {
						msg.shareUserId = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else
				if("custommsg".equals(u.getFirstChild().getNodeValue())) {
					if(v.getFirstChild().hasChildNodes()) {
						msg.customMsg = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else  if("permissionbitmask".equals(u.getFirstChild().getNodeValue())  ) {

					if(v.getFirstChild().hasChildNodes()) {
						// A value that is not a decimal integer throws NumberFormatException out
						// of this method, and nothing is posted.
						msg.permissionbitmask = Integer.valueOf(v.getFirstChild().getFirstChild().getNodeValue());
					}
				}
			}
		}
		msg.msgType	= SharedMessageVO.NEW_SHARED_OBJECT;
		handler.sendMessage(Message.obtain(handler, MESSAGE_RECEIVED, msg));
	}

	/**
	 * owner_first_name, owner_last_name, item_name, owner, item_id, item_type, object_name and
	 * object_type are all required; if one is missing nothing is posted. The JSON form sets
	 * neither shareUserId nor objectId.
	 */
	private void processSharedFile(JSONObject jsonObj) {
		try {
			SharedMessageVO msg = new SharedMessageVO();
			msg.ownername 		= jsonObj.getString("owner_first_name") + " " +
					jsonObj.getString("owner_last_name");
			msg.ownername = msg.ownername.trim();
			msg.objectname = jsonObj.getString("item_name");
			msg.owneremail = jsonObj.getString("owner");
			msg.id = jsonObj.getString("item_id");
			msg.app = jsonObj.getString("item_type");
			msg.objectparent = jsonObj.getString("object_name");
			msg.mObjectParentType = jsonObj.getString("object_type");
			msg.msgType = SharedMessageVO.NEW_ITEM_IN_SHARED_OBJECT;

			handler.sendMessage(Message.obtain(handler, MESSAGE_RECEIVED, msg));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Dict form of a new item inside a shared object. Name parts default to empty strings so a
	 * missing part drops out after the join and trim; item_name, item_id, item_type, object_name
	 * and object_type have no text check and throw when empty.
	 */
	private void processSharedFile(NodeList lst) {
		SharedMessageVO msg = new SharedMessageVO();

		String ownerFirtsName = "";
		String ownerLastname = "";

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();

				if(u.getFirstChild().getNodeValue().equals("owner_first_name")) {
					if (v.getFirstChild().getFirstChild() != null) {
						ownerFirtsName = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("owner_last_name")) {
					if (v.getFirstChild().getFirstChild() != null) {
						ownerLastname = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("item_name")) {
					msg.objectname = v.getFirstChild().getFirstChild().getNodeValue();
				}
				else
				if(u.getFirstChild().getNodeValue().equals("owner")) {
					if (v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						msg.owneremail = v.getFirstChild().getFirstChild().getNodeValue();
					}
				} else
				if(u.getFirstChild().getNodeValue().equals("item_id")) {
					msg.id = v.getFirstChild().getFirstChild().getNodeValue();
				} else
				if(u.getFirstChild().getNodeValue().equals("item_type")) {
					msg.app = v.getFirstChild().getFirstChild().getNodeValue();
				} else
				if(u.getFirstChild().getNodeValue().equals("object_name")) {
					msg.objectparent = v.getFirstChild().getFirstChild().getNodeValue();
				} else
				if(u.getFirstChild().getNodeValue().equals("object_type")) {
					msg.mObjectParentType = v.getFirstChild().getFirstChild().getNodeValue();
				} else 
					if(u.getFirstChild().getNodeValue().equalsIgnoreCase("shareuser_id")) {
						// The last two keys are matched ignoring case, unlike the keys above them.
						msg.shareUserId = v.getFirstChild().getFirstChild().getNodeValue();
					} else
						if(u.getFirstChild().getNodeValue().equalsIgnoreCase("object_id")) {
							msg.objectId = v.getFirstChild().getFirstChild().getNodeValue();
						}
			}
		}
		// Example: first name X with no last name gives "X " and trims to "X"; with neither part
		// the owner name is the empty string.
		String ownername = ownerFirtsName + " " + ownerLastname;
		msg.ownername = ownername.trim();
		msg.msgType = SharedMessageVO.NEW_ITEM_IN_SHARED_OBJECT;

		handler.sendMessage(Message.obtain(handler, MESSAGE_RECEIVED, msg));
	}

	
	/**
	 * Same shape as the new-item case, but the object's own name, id and type are read and the
	 * message type marks an update; all six keys are required.
	 */
	private void processSharedFileUpdate(JSONObject jsonObj) {
		try {
			SharedMessageVO msg = new SharedMessageVO();
			msg.ownername 		= jsonObj.getString("owner_first_name") + " " +
					jsonObj.getString("owner_last_name");
			msg.ownername = msg.ownername.trim();
			msg.objectname = jsonObj.getString("object_name");
			msg.owneremail = jsonObj.getString("owner");
			msg.id = jsonObj.getString("object_id");
			msg.app = jsonObj.getString("object_type");
			msg.msgType = SharedMessageVO.SHARED_ITEM_UPDATED;

			handler.sendMessage(Message.obtain(handler, MESSAGE_RECEIVED, msg));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Dict form of a shared item update; only the two name parts are guarded against empty values.
	 */
	private void processSharedFileUpdate(NodeList lst) {
		SharedMessageVO msg = new SharedMessageVO();

		String ownerFirtsName = "";
		String ownerLastname = "";

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();

				if(u.getFirstChild().getNodeValue().equals("owner_first_name")) {
					if (v.getFirstChild().getFirstChild() != null) {
						ownerFirtsName = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("owner_last_name")) {
					if (v.getFirstChild().getFirstChild() != null) {
						ownerLastname = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("object_name")) {
					msg.objectname = v.getFirstChild().getFirstChild().getNodeValue();
				} else
				if(u.getFirstChild().getNodeValue().equals("owner")) {
					msg.owneremail = v.getFirstChild().getFirstChild().getNodeValue();
				} else
				if(u.getFirstChild().getNodeValue().equals("object_id")) {
					msg.id = v.getFirstChild().getFirstChild().getNodeValue();
				} else
				if(u.getFirstChild().getNodeValue().equals("object_type")) {
					msg.app = v.getFirstChild().getFirstChild().getNodeValue();
				}
			}
		}
		String ownername = ownerFirtsName + " " + ownerLastname;
		msg.ownername = ownername.trim();
		msg.msgType = SharedMessageVO.SHARED_ITEM_UPDATED;

		handler.sendMessage(Message.obtain(handler, MESSAGE_RECEIVED, msg));
	}

	/**
	 * A status element carries an error code as its grandchild text. A null or empty code posts
	 * nothing, so the listener only hears about failures that carry a code.
	 */
	private void processTaskErrorMsg(Node p) {
		String errorCode = "";
		if(p != null) {
			Node q = p.getFirstChild();
			if(q != null && q.getFirstChild() != null) {
				errorCode = q.getFirstChild().getNodeValue();
			}
		}
		if(errorCode != null && errorCode.length() > 0) {
			handler.sendMessage(Message.obtain(handler, TASK_FAILED_MSG_RECEIVED, errorCode));
		}

	}
	/**
	 * Reports progress only for tasks already tracked in fileMoveTaskList; the progress text is
	 * the element's own text, truncated to its integer part, and at most the first matching task
	 * is updated.
	 */
	private void processProgressMessage(Node node) {
		if(node != null) {
			Node taskIdNode = node.getAttributes().getNamedItem(NOTIFICATION_TASK_ID);
			if(taskIdNode != null) {
				String taskId 		= taskIdNode.getNodeValue();
				String taskProgress = node.getFirstChild().getNodeValue();

				ArrayList<TaskVO> list = new ArrayList<TaskVO>();
				// Iterates a copy, so the loop does not depend on the shared list staying
				// unchanged; the TaskVO objects themselves are shared, so the new progress is
				// visible in fileMoveTaskList too.
				list.addAll(fileMoveTaskList);

				for(TaskVO tmp : list) {
					if(tmp.taskId.equals(taskId)) {
						tmp.progress = taskProgress;

						// Examples: "42.7" has its dot at index 2 and becomes "42"; ".5" has its
						// dot at 0 and becomes "0"; "42" has no dot and stays as it is.
						if(taskProgress.indexOf(".") > 0) {
							tmp.progress = taskProgress.substring(0, taskProgress.indexOf("."));
						}else if(taskProgress.indexOf(".") == 0){
							tmp.progress = "0";
						}
						handler.sendMessage(Message.obtain(handler, MOVE_FILE_PROGRESS_RECEIVED, tmp));
						break;
					}
				}
			}
		}
	}

	/**
	 * JSON form of a conversion or cache-clean task. A missing id or error_code ends the try early
	 * but the task is still reported, with the fields that were read. The task id and status come
	 * from the notification's attributes, and missing ones throw.
	 */
	private void processFileConversion(JSONObject jsonObj, Node p, final int taskType) {
		TaskVO vo = new TaskVO();
		vo.taskType = taskType;
		try {
			vo.fileId 		= jsonObj.getString("id");
			vo.errorCode	= jsonObj.getString("error_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		vo.taskId 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_ID).getNodeValue();
		String taskStatus 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_STATUS).getNodeValue();

		renderTaskStatus(vo, taskStatus);

		// Any status renderTaskStatus mapped to canceled, including unrecognised ones, is not
		// reported.
		if(vo.taskStatus == TaskVO.TASK_STATUS_SUCCESS || vo.taskStatus == TaskVO.TASK_STATUS_FAILED ||
				vo.taskStatus == TaskVO.TASK_STATUS_QUEUED
				|| vo.taskStatus == TaskVO.TASK_STATUS_START) {

			if (taskType == TaskVO.TASK_TYPE_FILE_CONVERT) {
				handler.sendMessage(Message.obtain(handler, CONVERT_FILE_STATE_RECEIVED, vo));
			} else if (taskType == TaskVO.TASK_TYPE_FILE_DELETE_CONVERT) {
				handler.sendMessage(Message.obtain(handler, DELETE_CONVERT_FILE_STATE_RECEIVED, vo));
			}
		}
	}

	/**
	 * Dict form of the same task; unlike the JSON form it also reads storage_id.
	 */
	private void processFileConversion(Node p, final int taskType) {
		NodeList lst = getNodeList(p);
		TaskVO vo = new TaskVO();
		vo.taskType = taskType;

		for(int i = 0; i < lst.getLength(); i++) {
			Node q = lst.item(i);
			Node k = q.getFirstChild();
			Node v = q.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();

				if(u.getFirstChild().getNodeValue().equals("id")) {
					vo.fileId = v.getFirstChild().getFirstChild().getNodeValue();
				}else
				if(u.getFirstChild().getNodeValue().equals("error_code")) {
					vo.errorCode = v.getFirstChild().getFirstChild().getNodeValue();
				} else
				if(u.getFirstChild().getNodeValue().equals("storage_id")) {
						// storage_id can be a list or a scalar; for a list only the first item is
						// used. Non-numeric text throws NumberFormatException.
						if(v.getFirstChild().getNodeName().equals("list")){
							vo.storageId = Long.valueOf(v.getFirstChild().getFirstChild().getFirstChild().getNodeValue());
						}else {
							vo.storageId = Long.valueOf(v.getFirstChild().getFirstChild().getNodeValue());
						}
				}
			}
		}
		vo.taskId = p.getAttributes().getNamedItem(NOTIFICATION_TASK_ID).getNodeValue();

		String taskStatus = p.getAttributes().getNamedItem(NOTIFICATION_TASK_STATUS).getNodeValue();

		renderTaskStatus(vo, taskStatus);
		if(vo.taskStatus == TaskVO.TASK_STATUS_SUCCESS || vo.taskStatus == TaskVO.TASK_STATUS_FAILED ||
				vo.taskStatus == TaskVO.TASK_STATUS_QUEUED
				|| vo.taskStatus == TaskVO.TASK_STATUS_START) {
			if (taskType == TaskVO.TASK_TYPE_FILE_CONVERT) {
				handler.sendMessage(Message.obtain(handler, CONVERT_FILE_STATE_RECEIVED, vo));
			} else if (taskType == TaskVO.TASK_TYPE_FILE_DELETE_CONVERT) {
				handler.sendMessage(Message.obtain(handler, DELETE_CONVERT_FILE_STATE_RECEIVED, vo));
			}
		}
	}

	/**
	 * Maps the server's status word onto TaskVO constants: succeeded, queued, started and failed
	 * map to their own constants, and any other word maps to canceled, so for example a status of
	 * paused becomes canceled.
	 */
	private void renderTaskStatus(TaskVO vo, String taskStatus) {
		if (taskStatus.equals("succeeded")) {
			vo.taskStatus = TaskVO.TASK_STATUS_SUCCESS;
		} else if (taskStatus.equals("queued")) {
			vo.taskStatus = TaskVO.TASK_STATUS_QUEUED;
		} else if (taskStatus.equals("started")) {
			vo.taskStatus = TaskVO.TASK_STATUS_START;
		} else if (taskStatus.equals("failed")) {
			vo.taskStatus = TaskVO.TASK_STATUS_FAILED;
		} else {
			vo.taskStatus = TaskVO.TASK_STATUS_CANCELED;
		}
	}

	/**
	 * Posts PURCHASE_DONE once for every status entry in the dict, carrying that entry's text; id
	 * is not read.
	 */
	private void processTransactionMessage(NodeList lst, String id) {
		String status = "";

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();

				if(u.getFirstChild().getNodeValue().equals("status")) {
					status = v.getFirstChild().getFirstChild().getNodeValue();
					handler.sendMessage(Message.obtain(handler, PURCHASE_DONE, status));
				}
			}
		}
	}

	/**
	 * JSON form: a file's id is posted unchanged, while a folder's id has two characters cut from
	 * each end before posting.
	 */
	private void processDeleteMessage(String type, JSONObject jsonObj) {
		String dbid = null;

		try {
			if(type.equals(NOTIFICATION_TYPE_FILE_DELETE)) {
				dbid = jsonObj.getString("id");
				handler.sendMessage(Message.obtain(handler, FILE_DELETED, dbid));
			} else {
				String folderId = jsonObj.getString("id");
				// Example: an id ab1234cd of length 8 gives substring(2, 6) = 1234. An id shorter
				// than four characters throws StringIndexOutOfBoundsException, which the JSON
				// catch does not cover, so it ends in read's catch-all.
				dbid = folderId.substring(2, folderId.length() - 2);
				handler.sendMessage(Message.obtain(handler, FOLDER_DELETED, dbid));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dict form: only the first id entry is used, and the id is posted even if none was found, in
	 * which case it is null.
	 */
	private void processDeleteMessage(String type, NodeList lst) {
		String dbid = null;

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("id")) {
					if(type.equals(NOTIFICATION_TYPE_FOLDER_DELETE)) {
						dbid = v.getFirstChild().getFirstChild().getNodeValue();
					} else {
						dbid = v.getFirstChild().getFirstChild().getNodeValue();
						// A file id can arrive as a list; when the value's first child has its own
						// child, the first list item's text replaces the direct value.
						if(v.getFirstChild().getFirstChild().getFirstChild() != null){
							dbid = v.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
						}
					}
					break;
				}
			}
		}

		if(type.equals(NOTIFICATION_TYPE_FILE_DELETE)) {
			handler.sendMessage(Message.obtain(handler, FILE_DELETED, dbid));
		} else if(type.equals(NOTIFICATION_TYPE_FOLDER_DELETE)) {
			handler.sendMessage(Message.obtain(handler, FOLDER_DELETED, dbid));
		}
	}

	/**
	 * Builds one FileSaveVO and queues it under the FILE_CHANGED barrier instead of posting it.
	 */
	private void processChangedMessage(NodeList lst) {
		FileSaveVO msg = new FileSaveVO();

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("id")) {
					msg.dbid = v.getFirstChild().getFirstChild().getNodeValue();
				}else
				if(u.getFirstChild().getNodeValue().equals("name")) {
					msg.name = v.getFirstChild().getFirstChild().getNodeValue();
				}else
				if(u.getFirstChild().getNodeValue().equals("folder_id")) {
					// folder_id must be numeric; otherwise NumberFormatException leaves the method
					// before the message is queued.
					msg.folderId = Long.valueOf(v.getFirstChild().getFirstChild().getNodeValue());
				}
				else if(u.getFirstChild().getNodeValue().equals("storage_id")) {
					// storage_id is tried as a scalar first. A list value makes the direct text
					// null, Long.valueOf(null) throws NumberFormatException, and the catch then
					// reads the first list item.
					try {
						msg.storageId = Long.valueOf(v.getFirstChild().getFirstChild().getNodeValue());
					}catch (Exception e){
						msg.storageId = Long.valueOf(v.getFirstChild().getFirstChild().getFirstChild().getNodeValue());
					}
				}
			}
		}

		// changes are collected and delivered in one batch after a delay
		if(!MeltaVexMessageBarrierDelegate.isBarrierEstabed(FILE_CHANGED)) {
			// Only the first change after the barrier is set up schedules the delivery 60 seconds
			// later; changes arriving within that window just join the queue and are delivered
			// together.
			MeltaVexMessageBarrierDelegate.establishBarrier(FILE_CHANGED);
			handler.sendMessageDelayed(Message.obtain(handler, FILE_CHANGED), 60 * 1000);
		}

		MeltaVexMessageBarrierDelegate.queueMSG(msg, FILE_CHANGED);
	}

	/**
	 * JSON form: id, name and folder_id are required, and no storage id is read. A missing key
	 * skips both the scheduling and the queueing.
	 */
	private void processChangedMessage(JSONObject jsonObj) {
		FileSaveVO msg = null;

		try {
			msg = new FileSaveVO();
			msg.dbid 	= jsonObj.getString("id");
			msg.name 	= jsonObj.getString("name");
			msg.folderId = jsonObj.getInt("folder_id");
			if(!MeltaVexMessageBarrierDelegate.isBarrierEstabed(FILE_CHANGED)) {
				MeltaVexMessageBarrierDelegate.establishBarrier(FILE_CHANGED);
				handler.sendMessageDelayed(Message.obtain(handler, FILE_CHANGED), 60 * 1000);
			}

			MeltaVexMessageBarrierDelegate.queueMSG(msg, FILE_CHANGED);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes only the first item of the recipients list; if the key appears more than once, the
	 * last one wins. The message is posted even with no recipients, carrying an empty email.
	 */
	private void processBounceEmailMessage(NodeList lst) {
		BounceEmailVO msg = new BounceEmailVO();
		String email = "";

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("recipients")) {
					email = v.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
				}
			}
		}

		msg.email = email;
		handler.sendMessage(Message.obtain(handler, BOUNCE_EMAIL_RECEIVED, msg));
	}

	/**
	 * object_id and shareuser_id write the same variable, so whichever appears later in the dict
	 * wins; with neither key an empty string is posted.
	 */
	private void process2FEndSessionMsg(NodeList lst) {
		String objectId = "";

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("object_id")) {
					objectId = v.getFirstChild().getFirstChild().getNodeValue();
				}
				else if (u.getFirstChild().getNodeValue().equals("shareuser_id")) {
					objectId = v.getFirstChild().getFirstChild().getNodeValue();
				}
			}
		}
		handler.sendMessage(Message.obtain(handler, END_SESSION_2F, objectId));
	}

	/**
	 * Reads the top-level status and, from a nested purchase dict, the first item of the
	 * product_types and product_names lists. The posted orderStatus depends only on status.
	 */
	private void processPcdOrderFeedback(NodeList lst) {
		PcdOrderVO vo = new PcdOrderVO();
		String status = "";

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("status")) {
					status = v.getFirstChild().getFirstChild().getNodeValue();
				}
			}

			// This key name check runs for every entry, outside the key element test above. The
			// purchase value is itself a dict whose entries are read the same way, with k and v
			// reused for the inner entries.
			if(k.getFirstChild().getFirstChild().getNodeValue().equals("purchase")) {
				NodeList sublst = v.getFirstChild().getChildNodes();
				for(int j = 0; j < sublst.getLength(); j++) {
					k = sublst.item(j).getFirstChild();
					v = sublst.item(j).getLastChild();

					String kValue = k.getFirstChild().getFirstChild().getNodeValue();

					if(kValue.equals("product_types")) {
						vo.productType = v.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
					}else if(kValue.equals("product_names")) {
						vo.productName = v.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
					}
				}
			}
		}
		if(status.equalsIgnoreCase(PAYMENT_SUCCEED)) {
			vo.orderStatus = 1;
			handler.sendMessage(Message.obtain(handler, PCD_ORDER_FEEDBACK, vo));
		}
		else if (status.equalsIgnoreCase(PAYMENT_CANCELED)) {
			vo.orderStatus = 3;
			handler.sendMessage(Message.obtain(handler, PCD_ORDER_FEEDBACK, vo));
		}
	}

	/**
	 * Tracks a task's life cycle and decides which completion code to post. Start adds the task
	 * once and reports progress. Cancel reports only tasks already tracked, leaving them in the
	 * list. Every other status, including queued, goes to the last branch, which removes tracked
	 * entries with the same taskId and posts a completion code.
	 */
	private void processFileMove(TaskVO vo) {
		if(vo.taskStatus == TaskVO.TASK_STATUS_START){
			Iterator<TaskVO> it = fileMoveTaskList.iterator();

			while(it.hasNext()) {
				TaskVO tmp = it.next();
				// Equality here is TaskVO.equals, not the taskId comparison used in the completion
				// branch, so a second start counts as a duplicate only by that definition.
				if(tmp.equals(vo)) {
					return;
				}
			}
			fileMoveTaskList.add(vo);
			handler.sendMessage(Message.obtain(handler, MOVE_FILE_PROGRESS_RECEIVED, vo));

		}else if(vo.taskStatus == TaskVO.TASK_STATUS_CANCELED){
			Iterator<TaskVO> it = fileMoveTaskList.iterator();
			while(it.hasNext()) {
				TaskVO t = it.next();
				if(t.equals(vo)) {
					t.taskStatus = vo.taskStatus;
					handler.sendMessage(Message.obtain(handler, MOVE_FILE_CANCELLED, t));
					return;
				}
			}

		}else {
			Iterator<TaskVO> it = fileMoveTaskList.iterator();
			while(it.hasNext()) {
				TaskVO tmp = it.next();
				// Several tracked entries with the same taskId are all updated and removed; vo
				// ends as the last one found. With no tracked entry, the incoming object is
				// reported as it is.
				if(tmp.taskId.equals(vo.taskId)) {
					tmp.taskStatus = vo.taskStatus;
					tmp.fileId = vo.fileId;
					tmp.errorCode = vo.errorCode;
					it.remove();
					// report the tracked task instead of the incoming one
					vo = tmp;
				}
			}

			// Checked in this order and the first matching type wins; an object of none of these
			// types is removed from tracking but nothing is posted.
			if(vo instanceof FileMoveVO) {
				handler.sendMessage(Message.obtain(handler, MOVE_FILE_COMPLETED, vo));
			} else if(vo instanceof DownloadStorageVO) {
				handler.sendMessage(Message.obtain(handler, DOWNLOAD_TO_STORAGE_COMPLETED, vo));
			}else if(vo instanceof FolderClonedVO) {
				handler.sendMessage(Message.obtain(handler, FOLDER_CLONE_COMPLETED, vo));
			}else if(vo instanceof FolderMoveVO) {
				handler.sendMessage(Message.obtain(handler, FOLDER_MOVE_COMPLETED, vo));
			}
		}
	}

	/**
	 * JSON form of a file clone or download. dst_folder_name and dst_folder_id are required; the
	 * task id and status always come from the notification's attributes. The path helper may
	 * return a different TaskVO, and that object is what gets tracked.
	 */
	private void processFileCloneMsg(JSONObject jsonObj, Node p) {
		DownloadStorageVO vo = new DownloadStorageVO();

		try {
			vo.fileName    	= jsonObj.has("file_name") ? jsonObj.getString("file_name") : null;

			// file_name, clone_file_id and file_id are optional. The other fields are required, and if one is
			// missing the catch leaves the rest of the VO unset.
			vo.fileId    	= jsonObj.has("clone_file_id") ? jsonObj.getString("clone_file_id") : null;

			if(vo.fileName == null) {
				vo.fileName    	= jsonObj.has("clone_file_name") ? jsonObj.getString("clone_file_name"): null;
			}

			vo.dstFolderName = jsonObj.getString("dst_folder_name");
			vo.dstFolderId 	= jsonObj.getString("dst_folder_id");

			vo.beClonedFileId = jsonObj.has("file_id") ?  jsonObj.getString("file_id"): null;
			// file_clone means the copy came from the user's own files, while file_download gives
			// false.
			if(p.getAttributes().getNamedItem("type").getNodeValue().equals("file_clone")){
				vo.copiedFromMine    = true;
			} else {
				vo.copiedFromMine    = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		vo.taskId 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_ID).getNodeValue();
		String taskStatus 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_STATUS).getNodeValue();

		renderTaskStatus(vo, taskStatus);

		TaskVO st = OpusItemPathHelper.initTaskPath(MeltaVexApplication.getAppContext(), vo);
		processFileMove(st);
	}

	private void processFileCloneMsg(Node p) {
		NodeList lst = getNodeList(p);
		DownloadStorageVO vo = new DownloadStorageVO();
		String fileName = "";
		String fileId = "";
		String dstFolder = "";
		String dstFolderId = "";
		String srcstorageId = "";
		String dststorageId = "";
		// Read before the dict loop so copiedFromMine is set even if parsing an entry throws later
		// on.
		String nodeValue = p.getAttributes().getNamedItem("type").getNodeValue();
		if(nodeValue.equals(NOTIFICATION_TYPE_FILE_CLONE)){
			vo.copiedFromMine    = true;
		} else {
			vo.copiedFromMine    = false;
		}
		for(int i = 0; i < lst.getLength(); i++) {
			Node q = lst.item(i);
			Node k = q.getFirstChild();
			Node v = q.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("file_name")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						fileName = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("clone_file_id")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						fileId = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("clone_file_name")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						vo.fileName = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("dst_folder_id")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						dstFolderId = v.getFirstChild().getFirstChild().getNodeValue();
					}
				} else
				if(u.getFirstChild().getNodeValue().equals("dst_folder_name")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						dstFolder = v.getFirstChild().getFirstChild().getNodeValue();
					}
				} else
				if(u.getFirstChild().getNodeValue().equals("file_id")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						vo.beClonedFileId = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else if(u.getFirstChild().getNodeValue().equals("error_code")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						vo.errorCode = v.getFirstChild().getFirstChild().getNodeValue();
					}
				} else  if (u.getFirstChild().getNodeValue().equalsIgnoreCase("dst_storage_ids")) {
					// Storage ids arrive as lists and only the first item is kept; this access has
					// no null guard, so an empty list throws.
					dststorageId  = v.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
				} else  if (u.getFirstChild().getNodeValue().equalsIgnoreCase("src_storage_ids")) {
					srcstorageId  = v.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
				}
			}
		}
		// Scalars collected in the loop overwrite the VO fields. The fileName set from
		// clone_file_name is replaced by file_name, and is kept when file_name is missing.
		vo.fileName 	= (fileName.length() > 0 || vo.fileName == null) ? fileName : vo.fileName;
		vo.fileId 		= fileId;
		vo.dstFolderName = dstFolder;
		vo.dstFolderId  = dstFolderId;
		vo.mSrcStorageId=srcstorageId;
		vo.mDestStorageId=dststorageId;

		vo.taskId 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_ID).getNodeValue();
		String taskStatus 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_STATUS).getNodeValue();

		renderTaskStatus(vo, taskStatus);

		TaskVO st = OpusItemPathHelper.initTaskPath(MeltaVexApplication.getAppContext(), vo);
		processFileMove(st);
	}

	/**
	 * JSON form of a folder move. dst_folder_id, dst_folder_name and src_folder_name are required,
	 * while folder_name, folder_id and src_folder_id are optional; storage ids and error code are
	 * not read here.
	 */
	private void processFolderMoveMsg(Node p, JSONObject jsonObj) {
		FolderMoveVO vo = new FolderMoveVO();

		try {
			vo.dstFolderId    	= jsonObj.getString("dst_folder_id");
			vo.dstParentName 	= jsonObj.getString("dst_folder_name");
			vo.srcParentName 	= jsonObj.getString("src_folder_name");
			vo.folderName 		= jsonObj.has("folder_name") ?
					jsonObj.getString("folder_name"): null;

			// folder_name takes precedence; moved_folder_name is used only when the first is
			// absent.
			if(vo.folderName == null) {
				vo.folderName = jsonObj.has("moved_folder_name") ?
						jsonObj.getString("moved_folder_name") : null;
			}

			vo.folderId			= jsonObj.has("folder_id") ? jsonObj.getString("folder_id") : null;
			vo.srcParentId 		= jsonObj.has("src_folder_id") ? jsonObj.getString("src_folder_id") : null;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		vo.taskId 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_ID).getNodeValue();
		String taskStatus 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_STATUS).getNodeValue();

		renderTaskStatus(vo, taskStatus);

		// Folder moves go through initFolderMovePath instead of initTaskPath, and then share the
		// same tracking as file tasks.
		TaskVO st = OpusItemPathHelper.initFolderMovePath(MeltaVexApplication.getAppContext(), vo);
		processFileMove(st);
	}

	/**
	 * Dict form of a folder move; unlike the JSON form it reads the error code and storage ids.
	 */
	private void processFolderMoveMsg(Node p) {
		NodeList lst = getNodeList(p);
		FolderMoveVO vo = new FolderMoveVO();

		for(int i = 0; i < lst.getLength(); i++) {
			Node q = lst.item(i);
			Node k = q.getFirstChild();
			Node v = q.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("dst_folder_id")) {
					vo.dstFolderId = v.getFirstChild().getFirstChild().getNodeValue();
				} else
				if(u.getFirstChild().getNodeValue().equals("dst_folder_name")) {
					if(v.getFirstChild().getFirstChild() != null) {
						vo.dstParentName = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("src_folder_name")) {
					if(v.getFirstChild().getFirstChild() != null) {
						vo.srcParentName = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else if(u.getFirstChild().getNodeValue().equals("folder_name")) {
					vo.folderName = v.getFirstChild().getFirstChild().getNodeValue();
				}
				else if(u.getFirstChild().getNodeValue().equals("error_code")) {
					vo.errorCode = v.getFirstChild().getFirstChild().getNodeValue();
				}
				else if(u.getFirstChild().getNodeValue().equals("folder_id")) {
					vo.folderId = v.getFirstChild().getFirstChild().getNodeValue();
					// The folder id also fills fileId, the field the completion branch of
					// processFileMove copies over to the tracked task.
					vo.fileId = vo.folderId;
				}
				else  if(u.getFirstChild().getNodeValue().equalsIgnoreCase("dst_storage_ids")) {
					vo.mDestStorageId = v.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
				} else  if(u.getFirstChild().getNodeValue().equalsIgnoreCase("src_storage_ids")) {
					vo.mSrcStorageId = v.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
				} else  if(u.getFirstChild().getNodeValue().equalsIgnoreCase("src_folder_id")) {
					vo.srcParentId = v.getFirstChild().getFirstChild().getNodeValue();
				}

			}
		}
		vo.taskId 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_ID).getNodeValue();
		String taskStatus 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_STATUS).getNodeValue();

		renderTaskStatus(vo, taskStatus);

		TaskVO st = OpusItemPathHelper.initFolderMovePath(MeltaVexApplication.getAppContext(), vo);
		processFileMove(st);
	}

	/**
	 * JSON form of a folder clone or folder download. All four keys are required; if one is
	 * missing the fields after it stay unset, but the task is still tracked and reported.
	 */
	private void processFolderCloneMsg(JSONObject jsonObj, Node p, String typeVal) {
		FolderClonedVO vo = new FolderClonedVO();
		vo.messageType = typeVal;

		try {
			vo.dstFolderId    	= jsonObj.getString("dst_folder_id");
			vo.dstFolderName 	= jsonObj.getString("dst_folder_name");
			vo.folderId 		= jsonObj.getString("folder_id");
			vo.folderName 		= jsonObj.getString("folder_name");
			// The folder name also fills fileName, so code reading the generic file name field
			// gets the folder's name.
			vo.fileName			= vo.folderName;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		vo.taskId 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_ID).getNodeValue();
		String taskStatus 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_STATUS).getNodeValue();

		renderTaskStatus(vo, taskStatus);
		TaskVO st = OpusItemPathHelper.initFolderClonePath(MeltaVexApplication.getAppContext(), vo);
		processFileMove(st);
	}

	/**
	 * Dict form; text values default to empty strings and the error code to null.
	 */
	private void processFolderCloneMsg(Node p, String type) {

		NodeList lst = getNodeList(p);
		String dstFolderName = "";
		String dstFolderId = "";
		String folderId = "";
		String folderName = "";
		String srcstorageId = "";
		String dststorageId = "";
		String errorCode = null;

		for(int i = 0; i < lst.getLength(); i++) {
			Node q = lst.item(i);
			Node k = q.getFirstChild();
			Node v = q.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("dst_folder_id")) {
					dstFolderId = v.getFirstChild().getFirstChild().getNodeValue();
				}else
				if(u.getFirstChild().getNodeValue().equals("dst_folder_name")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						dstFolderName = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("error_code")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						errorCode = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("folder_id")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						folderId = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("folder_name")) {
					folderName = v.getFirstChild().getFirstChild().getNodeValue();
				}
				else if (u.getFirstChild().getNodeValue().equalsIgnoreCase("storage_id")) {
					// In this message storage_id, not dst_storage_ids, holds the destination
					// storage, as a list whose first item is used.
					dststorageId  = v.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
				} else if (u.getFirstChild().getNodeValue().equalsIgnoreCase("src_storage_ids")) {
					srcstorageId  = v.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
				}
			}
		}
		FolderClonedVO vo = new FolderClonedVO(dstFolderId, dstFolderName, folderId, folderName,srcstorageId,dststorageId);

		vo.taskId 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_ID).getNodeValue();
		vo.messageType = type;
		vo.errorCode = errorCode;
		String taskStatus 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_STATUS).getNodeValue();

		renderTaskStatus(vo, taskStatus);
		TaskVO st = OpusItemPathHelper.initFolderClonePath(MeltaVexApplication.getAppContext(), vo);
		processFileMove(st);
	}

	/**
	 * JSON form: id must be an integer; when it is missing the VO is still posted with its default
	 * dbid.
	 */
	private void processFolderSaveMsg(JSONObject jsonObj) {
		XMPPMsgVO vo = new XMPPMsgVO();

		try {
			vo.dbid = jsonObj.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		handler.sendMessage(Message.obtain(handler, FOLDER_CHANGED, vo));
	}

	/**
	 * Dict form: id and storage_id are parsed as longs, storage_id falling back to the first list
	 * item as in processChangedMessage; a non-numeric id throws and nothing is posted.
	 */
	private void processFolderSaveMsg(NodeList lst) {
		XMPPMsgVO vo = new XMPPMsgVO();

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("id")) {
					vo.dbid = Long.valueOf(v.getFirstChild().getFirstChild().getNodeValue());
				} else if(u.getFirstChild().getNodeValue().equals("storage_id")) {
					try {
						vo.storageId = Long.valueOf(v.getFirstChild().getFirstChild().getNodeValue());
					}catch (Exception e){
						vo.storageId = Long.valueOf(v.getFirstChild().getFirstChild().getFirstChild().getNodeValue());
					}
				}
			}
		}

		handler.sendMessage(Message.obtain(handler, FOLDER_CHANGED, vo));
	}

	/**
	 * JSON form of a file move. folder_id is optional; folder_name, file_name, file_id and
	 * dst_folder_id are required, and a missing one leaves the fields after it unset.
	 */
	private void processFileMoveMsg(Node p, JSONObject jsonObj) {
		FileMoveVO vo = new FileMoveVO();

		try {
			vo.srcFolderId = jsonObj.has("folder_id") ? jsonObj.getString("folder_id")
					: null;
			vo.srcFolderName 	= jsonObj.getString("folder_name");
			vo.fileName		= jsonObj.getString("file_name");
			vo.fileId		= jsonObj.getString("file_id");
			vo.dstFolderId  = jsonObj.getString("dst_folder_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set after the try, so every move parsed from JSON carries this literal as its
		// destination name, whatever the payload holds.
		vo.dstFolderName 	= "destination folder";

		vo.taskId 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_ID).getNodeValue();
		String taskStatus 	= p.getAttributes().getNamedItem(NOTIFICATION_TASK_STATUS).getNodeValue();

		renderTaskStatus(vo, taskStatus);
		TaskVO st = OpusItemPathHelper.initTaskPath(MeltaVexApplication.getAppContext(), vo);
		processFileMove(st);
	}

	/**
	 * Dict form of a file move: scalars are collected into locals and copied onto the VO once the
	 * loop ends, while storage ids are set straight away from the first list item.
	 */
	private void processFileMoveMsg(Node p) {
		FileMoveVO vo = new FileMoveVO();
		String fileName = "";
		String srcFolder = "";
		String fileId = "";
		String dstFolder = "";
		String dstFolderId = "";
		String srcFolderId = "";
		String taskStatus	= "";

		NodeList lst = getNodeList(p);
		for(int i = 0; i < lst.getLength(); i++) {
			Node q = lst.item(i);
			Node k = q.getFirstChild();
			Node v = q.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("folder_name")) {
					if(v.getFirstChild() != null  && v.getFirstChild().getFirstChild() != null) {
						srcFolder = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("file_name")) {
					fileName = v.getFirstChild().getFirstChild().getNodeValue();
				}else
				if(u.getFirstChild().getNodeValue().equals("folder_id")) {
					srcFolderId = v.getFirstChild().getFirstChild().getNodeValue();
				} else
				if(u.getFirstChild().getNodeValue().equals("file_id")) {
					fileId = v.getFirstChild().getFirstChild().getNodeValue();
				} else
				if(u.getFirstChild().getNodeValue().equals("dst_folder_id")) {
					// A dst_folder_id value may carry its text directly or nested one element
					// deeper; the deeper text takes precedence when present.
					dstFolderId = v.getFirstChild() != null ? v.getFirstChild().getNodeValue() : dstFolderId;
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null){
						dstFolderId = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("dst_folder_name")) {
					if(v.getFirstChild() != null  && v.getFirstChild().getFirstChild() != null) {
						dstFolder = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else if (u.getFirstChild().getNodeValue().equalsIgnoreCase("dst_storage_ids")) {
					vo.mDestStorageId  = v.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
				} else if (u.getFirstChild().getNodeValue().equalsIgnoreCase("src_storage_ids")) {
					vo.mSrcStorageId  = v.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
				}
			}
		}
		vo.srcFolderName = srcFolder;
		vo.dstFolderName = dstFolder;
		vo.dstFolderId	= dstFolderId;
		vo.srcFolderId 	= srcFolderId;
		vo.fileName		= fileName;
		vo.fileId		= fileId;

		vo.taskId 		= p.getAttributes().getNamedItem(NOTIFICATION_TASK_ID).getNodeValue();
		taskStatus 		= p.getAttributes().getNamedItem(NOTIFICATION_TASK_STATUS).getNodeValue();

		renderTaskStatus(vo, taskStatus);
		TaskVO st = OpusItemPathHelper.initTaskPath(MeltaVexApplication.getAppContext(), vo);
		processFileMove(st);
	}

	/**
	 * JSON form of a shared item being viewed or downloaded. user, user_firstname, user_lastname,
	 * object_name, object_type, action and pinnedobjectid are all required; a missing one drops
	 * the event.
	 */
	private void processSharedItemBeenVisited(JSONObject jsonObj) {
		SharedVisitedVO msg = new SharedVisitedVO();

		try {
			String email = jsonObj.getString("user");
			msg.sharedWith   = jsonObj.getString("user_firstname") + " " +
					jsonObj.getString("user_lastname");
			msg.sharedWith = msg.sharedWith.trim();
			msg.sharedWithEmail = email;
			msg.sharedItemName = jsonObj.getString("object_name");
			msg.sharedItemType = jsonObj.getString("object_type");
			msg.pinnedobjectid =jsonObj.getString("pinnedobjectid");

			String actionStr = jsonObj.getString("action");

			// Only the exact word download counts as a download; every other action is treated as
			// a view.
			if(actionStr.equals("download")) {
				msg.visitType = SharedVisitedVO.VISIT_TYPE_DOWNLOADED;
			}else {
				msg.visitType = SharedVisitedVO.VISIT_TYPE_VIEWED;
			}

			// Example: empty first and last names join to " ", trim to "", and the email stands
			// in; when that is empty too, the check below drops the event.
			if(msg.sharedWith.length() == 0) {
				msg.sharedWith = email;
			}

			if(!StringHelper.isEmpty(msg.sharedWith)) {
				// Same batching as file changes, with a 10 second window: the first visit sets up
				// the barrier and schedules the delivery, later ones are queued into the same
				// batch.
				if(!MeltaVexMessageBarrierDelegate.isBarrierEstabed(SHARED_BEEN_VISITED)) {
					MeltaVexMessageBarrierDelegate.establishBarrier(SHARED_BEEN_VISITED);
					handler.sendMessageDelayed(Message.obtain(handler, SHARED_BEEN_VISITED), 10 * 1000);
				}

				MeltaVexMessageBarrierDelegate.queueMSG(msg, SHARED_BEEN_VISITED);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dict form: the same fallback and batching as the JSON form; a missing action leaves an empty
	 * string, which counts as a view, and this form also reads object_id.
	 */
	private void processSharedItemBeenVisited(NodeList lst) {
		SharedVisitedVO msg = new SharedVisitedVO();
		String email = "";
		String actionStr = "";
		String first = "";
		String last = "";
		String pinnedobjectid="";

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("user")) {
					if(v.getFirstChild().getFirstChild() != null) {
						email = v.getFirstChild().getFirstChild().getNodeValue();
						msg.sharedWithEmail = email;
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("user_firstname")) {
					if(v.getFirstChild().getFirstChild() != null) {
						first = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}else
				if(u.getFirstChild().getNodeValue().equals("user_lastname")) {
					if(v.getFirstChild().getFirstChild() != null) {
						last = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else
				if(u.getFirstChild().getNodeValue().equals("object_name")) {
					msg.sharedItemName = v.getFirstChild().getFirstChild().getNodeValue();
				} else
				if(u.getFirstChild().getNodeValue().equals("action")) {
					actionStr = v.getFirstChild().getFirstChild().getNodeValue();

				} else
				if (u.getFirstChild().getNodeValue().equals("object_type")) {
					if(v.getFirstChild().getFirstChild() != null) {
						msg.sharedItemType = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else if (u.getFirstChild().getNodeValue().equals("object_id")) {
					msg.sharedItemId = v.getFirstChild().getFirstChild().getNodeValue();
				}
				else if (u.getFirstChild().getNodeValue().equals("pinnedobjectid")) {
					pinnedobjectid= v.getFirstChild().getFirstChild().getNodeValue();
				}
			}
		}
		if(actionStr.equals("download")) {
			msg.visitType = SharedVisitedVO.VISIT_TYPE_DOWNLOADED;
		}else {
			msg.visitType = SharedVisitedVO.VISIT_TYPE_VIEWED;
		}

		msg.sharedWith = first + " " + last;
		msg.sharedWith = msg.sharedWith.trim();

		if(msg.sharedWith.length() == 0) {
			msg.sharedWith = email;
		}
		msg.pinnedobjectid = pinnedobjectid;
		if(!StringHelper.isEmpty(msg.sharedWith)) {
			if(!MeltaVexMessageBarrierDelegate.isBarrierEstabed(SHARED_BEEN_VISITED)) {
				MeltaVexMessageBarrierDelegate.establishBarrier(SHARED_BEEN_VISITED);
				handler.sendMessageDelayed(Message.obtain(handler, SHARED_BEEN_VISITED), 10 * 1000);
			}

			MeltaVexMessageBarrierDelegate.queueMSG(msg, SHARED_BEEN_VISITED);
		}
	}

	/**
	 * JSON form: only reset is read and it is required; initiateInfo is always null here.
	 */
	private void processSessionHasExpired(JSONObject jsonObj) {

		try {
			String reset = jsonObj.getString("reset");
			handler.sendMessage(Message.obtain(handler, SESSION_HAS_EXPIRED,
					new ForceLogoutResponse(reset, null)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dict form: posts even when neither key is present, so both fields can be null.
	 */
	private void processSessionHasExpired(NodeList lst) {
		String reset = null,initiateInfo=null;

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("reset")) {
					reset = v.getFirstChild().getFirstChild().getNodeValue();
				}
				else if (u.getFirstChild().getNodeValue().equals("initiate_info")) {
					initiateInfo = v.getFirstChild().getFirstChild().getNodeValue();
				}
			}
		}
		handler.sendMessage(Message.obtain(handler, SESSION_HAS_EXPIRED,
				new ForceLogoutResponse(reset,initiateInfo)));
	}

	/**
	 * JSON form: the id is posted as given, without URL decoding.
	 */
	private void processPinnedMount(JSONObject jsonObj) {
		try {
			String dbid = jsonObj.getString("id");
			handler.sendMessage(Message.obtain(handler, PINNED_MOUNTED, dbid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Dict form: reads rootFolderId and URL-decodes it, so for example a%20b becomes "a b" and a
	 * plus sign becomes a space. The one-argument decode uses the platform's default charset.
	 * Posts null when the key is absent.
	 */
	private void processPinnedMount(NodeList lst) {
		String dbid = null;

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("rootFolderId")) {
					dbid = URLDecoder.decode(v.getFirstChild().getFirstChild().getNodeValue());
				}
			}
		}
		handler.sendMessage(Message.obtain(handler, PINNED_MOUNTED, dbid));
	}

	/**
	 * Mirrors processPinnedMount for the unmount case, with the same JSON and dict difference in
	 * URL decoding.
	 */
	private void processPinnedUnmount(JSONObject jsonObj) {
		try {
			String dbid = jsonObj.getString("id");
			handler.sendMessage(Message.obtain(handler, PINNED_UNMOUNTED, dbid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void processPinnedUnmount(NodeList lst) {
		String dbid = null;

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("rootFolderId")) {
					dbid = URLDecoder.decode(v.getFirstChild().getFirstChild().getNodeValue());
				}
			}
		}
		handler.sendMessage(Message.obtain(handler, PINNED_UNMOUNTED, dbid));
	}

	/**
	 * JSON form of a storage state change. name, storagetype, id, owner and storagedns are
	 * required; when one is missing the fields after it stay unset, but STORAGE_CHANGED is still
	 * posted with the mount status already set.
	 */
	private void processStorageChange(JSONObject jsonObj, boolean isOnline,String typeValue) {
		StorageDeviceVO vo = new StorageDeviceVO();
		vo.mountStatus = isOnline ? "online" : "offline";

		try {
			vo.name 	= jsonObj.getString("name");
			vo.storageType = jsonObj.getString("storagetype");
			// id fills both dbid and storageId; a storage_id key further down then overrides
			// storageId alone.
			vo.dbid = vo.storageId = jsonObj.getString("id");
			vo.owner = jsonObj.getString("owner");
			vo.deviceId = jsonObj.getString("storagedns");
			// Permissions are taken only for the assignment and permission-update types; an online
			// notification that carries a bitmask ignores it.
			if(jsonObj.has("permissionbitmask") &&
					(typeValue.equals(NOTIFICATION_TYPE_USB_ASSIGNED_TO_ME) ||
							typeValue.equals(NOTIFICATION_TYPE_USB_PERMISSION_UPDATE))) {
				vo.permission = jsonObj.getInt("permissionbitmask");
			}

			if(jsonObj.has("storage_id")) {
				vo.storageId = jsonObj.getString("storage_id");
			}

			if( jsonObj.has("message"))
			  vo.customMsg = jsonObj.getString("message");

			if( jsonObj.has("error_code")) {
				String error_code = jsonObj.getString("error_code");
				// Only this exact error code sets outOfSpace; other codes are ignored.
				if("storage.mount-510".equals(error_code)) {
					vo.outOfSpace = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		handler.sendMessage(Message.obtain(handler, STORAGE_CHANGED, vo));
	}


	/**
	 * Dict form; every value is guarded against missing text. Unlike the JSON form it also reads
	 * owner_name and assigningtype, and it may post USB_JUST_INITD before the STORAGE_CHANGED it
	 * posts at the end.
	 */
	private void processStorageChange(NodeList lst, boolean isOnline,String typeValue) {
		StorageDeviceVO vo = new StorageDeviceVO();
		vo.mountStatus = isOnline ? "online" : "offline";

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("name")) {
					if(v.getFirstChild().getFirstChild() != null) {
						vo.name = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else
				if(u.getFirstChild().getNodeValue().equals("storage_name")) {
					// name and storage_name fill the same field, so the one appearing later in the
					// dict wins.
					if(v.getFirstChild().getFirstChild() != null){
						vo.name 	= v.getFirstChild().getFirstChild().getNodeValue();
					}

				}
				else
				if(u.getFirstChild().getNodeValue().equals("storagetype")) {
					if(v.getFirstChild().getFirstChild() != null){
						vo.storageType 	= v.getFirstChild().getFirstChild().getNodeValue();
					}

				}
				else
				if(u.getFirstChild().getNodeValue().equals("assigningtype")) {
					if(v.getFirstChild().getFirstChild() != null){
						vo.assigningtype 	= v.getFirstChild().getFirstChild().getNodeValue();
					}

				}
				else
				if(u.getFirstChild().getNodeValue().equals("id")) {
					if(v.getFirstChild().getFirstChild() != null) {
						vo.dbid = vo.storageId = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else
				if(u.getFirstChild().getNodeValue().equals("owner")) {
					if(v.getFirstChild().getFirstChild() != null) {
						vo.owner = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else
				if(u.getFirstChild().getNodeValue().equals("owner_name")) {
					if(v.getFirstChild().getFirstChild() != null) {
						vo.ownerName = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else
				if(u.getFirstChild().getNodeValue().equals("storagedns")) {
					if(v.getFirstChild().getFirstChild() != null) {
						vo.deviceId = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else
				if(u.getFirstChild().getNodeValue().equals("storage_id")) {
					if(v.getFirstChild().getFirstChild() != null) {
						vo.storageId = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}
				else
				if(u.getFirstChild().getNodeValue().equals("permissionbitmask") &&
						(typeValue.equals(NOTIFICATION_TYPE_USB_ASSIGNED_TO_ME) ||
								typeValue.equals(NOTIFICATION_TYPE_USB_PERMISSION_UPDATE))) {
					if(v.getFirstChild().getFirstChild() != null) {
						try {
							// A non-numeric bitmask is only printed and leaves the permission at
							// its previous value.
							vo.permission = Integer.parseInt(v.getFirstChild().getFirstChild().getNodeValue());
						}catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				else if(u.getFirstChild().getNodeValue().equals("error_code")) {
					if(v.getFirstChild().getFirstChild() != null) {
						String error_code = v.getFirstChild().getFirstChild().getNodeValue();
						if("storage.mount-510".equals(error_code)) {
							vo.outOfSpace = true;
						}
					}

				}
				else if(u.getFirstChild().getNodeValue().equals("just_initiated")) {
					if(v.getFirstChild().getFirstChild() != null) {
						String just_initiated = v.getFirstChild().getFirstChild().getNodeValue();
						// Posted at once, inside the loop, so the listener hears usbJustInited
						// before the STORAGE_CHANGED posted after the loop.
						if("1".equals(just_initiated)) {
							handler.sendMessage(Message.obtain(handler, USB_JUST_INITD, just_initiated));
						}
					}

				} else if(u.getFirstChild().getNodeValue().equals("message")) {
					if(v.getFirstChild().getFirstChild() != null) {
						vo.customMsg  = v.getFirstChild().getFirstChild().getNodeValue();
					}
				}

			}
		}
        // Only a new assignment is flagged for display as a notification; online and permission
        // updates are not.
        if( NOTIFICATION_TYPE_USB_ASSIGNED_TO_ME.equals(typeValue)) {
            vo.needShowAsNotification = true;
         }
		handler.sendMessage(Message.obtain(handler, STORAGE_CHANGED, vo));
	}


	/**
	 * Reads the unassigned storage id from the dict and posts it boxed as a Long.
	 */
	private void processUnassign(NodeList lst) {
		long storageId = 0;
		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("storage_id")) {
					if(v.getFirstChild().getFirstChild() != null) {
						storageId = Long.valueOf(v.getFirstChild().getFirstChild().getNodeValue());

					}
				}
				else
				if(u.getFirstChild().getNodeValue().equals("assigningtype")) {
					if(v.getFirstChild().getFirstChild() != null) {
					   String assigningType = v.getFirstChild().getFirstChild().getNodeValue();

					}

				}

			}
		}
		// A missing, empty or zero storage_id posts nothing; non-numeric text throws
		// NumberFormatException before this point.
		if(storageId > 0) {
			handler.sendMessage(Message.obtain(handler, STORAGE_UNASSIGNED, storageId));
		}


	}


	/**
	 * Dict form of a TTL-plus share create or update. Task id and status are optional attributes
	 * here, unlike in the task parsers above. The list-valued keys are joined into comma-separated
	 * strings.
	 */
	private void processShareTtlplus(Node p){
		NodeList lst = getNodeList(p);
		ShareTtlplusVO vo = new ShareTtlplusVO();
		vo.type = p.getAttributes().getNamedItem("type").getNodeValue();

		Node taskStatusN = p.getAttributes().getNamedItem("task_status");
		Node taskIdN = p.getAttributes().getNamedItem("task_id");
		String statusV = "";
		if(taskIdN!=null){
			vo.taskId = taskIdN.getNodeValue();
		}
		if(taskStatusN!=null){
			 statusV = taskStatusN.getNodeValue();
			 vo.taskStatus = statusV;
		 	// Only succeeded sets a flag, and only for share_ttl_plus_create or
		 	// share_ttl_plus_update; update_share_ttl_plus sets neither flag, whatever its status.
		 	if("succeeded".equals(statusV)) {
		 		if(NOTIFICATION_TYPE_SHARE_TTLPLUS_CREATE .equals(vo.type)){
		 			vo.createSucceeded = true;
		 		} else if ( NOTIFICATION_TYPE_SHARE_TTLPLUS_UPDATE .equals(vo.type)){
		 			vo.updateSucceeded = true;
		 		}
		 	}
		}
		for(int i = 0;i<lst.getLength();i++){
			Node s = lst.item(i);
			Node k = s.getFirstChild();
			Node v = s.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("mirrorstorage_id")) {
					vo.mirrorStorageId  = v.getFirstChild().getFirstChild().getNodeValue();
				} else
				if (u.getFirstChild().getNodeValue().equals("file_name")) {
					vo.fileName     = v.getFirstChild().getFirstChild().getNodeValue();
				}else
				if (u.getFirstChild().getNodeValue().equals("file_id")) {
					vo.tackItemId     = v.getFirstChild().getFirstChild().getNodeValue();
				}else
				if(u.getFirstChild().getNodeValue().equals("error_code")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						vo.errorCode = v.getFirstChild().getFirstChild().getNodeValue();
					}
				} else
				if(u.getFirstChild().getNodeValue().equals("error_message")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						vo.errorMsg = v.getFirstChild().getFirstChild().getNodeValue();
					}
				} else
				if(u.getFirstChild().getNodeValue().equals("share_ids")) {
					// share_ids is appended onto whatever shareIds already holds, with commas
					// between items but none before the first.
					NodeList nList = v.getFirstChild().getChildNodes();
					for(int j = 0;j<nList.getLength();j++){
						Node tmp = nList.item(j);
						Node tmp1 = tmp.getFirstChild();
						vo.shareIds +=tmp1.getNodeValue();
						if(j<nList.getLength()-1) {
							vo.shareIds+=",";
						}
					}

				} else
				if(u.getFirstChild().getNodeValue().equals("uids")) {
					// Example: items 1, 2 and 3 give "1,2,3"; an empty list gives "". Each item
					// must have a text child, or tmp1 is null and getNodeValue throws.
					NodeList nList = v.getFirstChild().getChildNodes();
					StringBuilder stringBuilder = new StringBuilder();
					for(int j = 0;j<nList.getLength();j++){
						Node tmp = nList.item(j);
						Node tmp1 = tmp.getFirstChild();

						stringBuilder.append(tmp1.getNodeValue());
						if(j<nList.getLength()-1) {
							stringBuilder.append(",");
						}
					}
					vo.uids = stringBuilder.toString();
				} else
				if(u.getFirstChild().getNodeValue().equals("ttlplus_enableds")) {
					NodeList nList = v.getFirstChild().getChildNodes();
					StringBuilder stringBuilder = new StringBuilder();
					for(int j = 0;j<nList.getLength();j++){
						Node tmp = nList.item(j);
						Node tmp1 = tmp.getFirstChild();

						stringBuilder.append(tmp1.getNodeValue());
						if(j<nList.getLength()-1) {
							stringBuilder.append(",");
						}
					}
					vo.ttlplus_enableds = stringBuilder.toString();
				} else  if (u.getFirstChild().getNodeValue().equals("share_id")) {
					if(v.getFirstChild() != null && v.getFirstChild().getFirstChild() != null) {
						vo.share_id = Long.valueOf(v.getFirstChild().getFirstChild().getNodeValue());
					}
				}
			}

		}


		handler.sendMessage(Message.obtain(handler, SHARE_TTLPLUS_CREATE_UPDATE,vo));

	}

	   /**
	    * Posts the URL-decoded account id, or null when the key is absent; handler does not pass
	    * it on to the listener.
	    */
	   private void processGoogleDriveUnmount(NodeList lst) {
		String accountId = null;

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("account_id")) {
					accountId = URLDecoder.decode(v.getFirstChild().getFirstChild().getNodeValue());
				}
			}
		}
		handler.sendMessage(Message.obtain(handler, GOOGLEDRIVE_UNMOUNTED, accountId));
	}

	/**
	 * Collects the URL-decoded account fields; any key that is absent stays null in the account
	 * object. Only access_token is matched case-sensitively.
	 */
	private void processGoogleDriveMount(NodeList lst) {
		String accessToken = null;
		String refreshToken = null;
		String displayName = null;
		String accountId = null;

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("access_token")) {
					accessToken = URLDecoder.decode(v.getFirstChild().getFirstChild().getNodeValue());
				}
				else if(u.getFirstChild().getNodeValue().equalsIgnoreCase("refresh_token")) {
					refreshToken = URLDecoder.decode(v.getFirstChild().getFirstChild().getNodeValue());
				} else if(u.getFirstChild().getNodeValue().equalsIgnoreCase("display_name")) {
					displayName = URLDecoder.decode(v.getFirstChild().getFirstChild().getNodeValue());
				} else if(u.getFirstChild().getNodeValue().equalsIgnoreCase("account_id")) {
					accountId = URLDecoder.decode(v.getFirstChild().getFirstChild().getNodeValue());
				}
			}
		}
		// The constructor takes access token, display name, refresh token and account id, in that
		// order.
		handler.sendMessage(Message.obtain(handler, GOOGLEDRIVE_MOUNTED, new DriveStorageAccount(accessToken, displayName, refreshToken, accountId)));
	}

	/**
	 * Same as processGoogleDriveUnmount, posted under the Dropbox code.
	 */
	private void processDropboxUnmount(NodeList lst) {
		String accountId = null;

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("account_id")) {
					accountId = URLDecoder.decode(v.getFirstChild().getFirstChild().getNodeValue());
				}
			}
		}
		handler.sendMessage(Message.obtain(handler, DROPBOX_UNMOUNTED, accountId));
	}

	/**
	 * Like the Google Drive mount, but there is no refresh token and the values are matched the
	 * same way.
	 */
	private void processDropboxMount(NodeList lst) {
		String accessToken = null;
		String displayName = null;
		String accountId = null;

		for(int i = 0; i < lst.getLength(); i++) {
			Node p = lst.item(i);
			Node k = p.getFirstChild();
			Node v = p.getLastChild();

			if(k.getNodeName().equals("key")) {
				Node u = k.getFirstChild();
				if(u.getFirstChild().getNodeValue().equals("access_token")) {
					accessToken = URLDecoder.decode(v.getFirstChild().getFirstChild().getNodeValue());
				}
				else if(u.getFirstChild().getNodeValue().equalsIgnoreCase("display_name")) {
					displayName = URLDecoder.decode(v.getFirstChild().getFirstChild().getNodeValue());
				} else if(u.getFirstChild().getNodeValue().equalsIgnoreCase("account_id")) {
					accountId = URLDecoder.decode(v.getFirstChild().getFirstChild().getNodeValue());
				}
			}
		}
		// The Dropbox constructor takes account id, display name and access token, in that order,
		// which differs from the Google Drive one.
		handler.sendMessage(Message.obtain(handler, DROPBOX_MOUNTED, new DropboxStorageAccount(accountId, displayName, accessToken)));
	}
}
