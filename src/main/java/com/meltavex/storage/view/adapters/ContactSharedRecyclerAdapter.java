/*
 * Binds a list of ContactVO to RecyclerView rows whose download, lock, time-to-live, message and
 * two-factor icons come from the OpusPermission entry found under the contact's email in the
 * bundle's permission map. Each icon's tag holds either a boolean state or an action id. Every
 * click listener first passes the row position to the activity's SharedMediator through
 * setSelectedItem. It then either edits the permission entry in place and redraws the whole list,
 * or hands the tagged action id to takeActionMenu. The activity must be an OpusSharedList whose
 * mediator is a SharedMediator, or the casts in the listeners throw ClassCastException.
 */
package com.meltavex.storage.view.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.ScreenHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.view.OpusSharedList;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.ContactSharedViewHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.mediators.SharedMediator;
import com.meltavex.storage.view.renderer.OpusPermission;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contact adapter allows to create list
 * of contacts, which have already shared content in directory.
 */
public class ContactSharedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity activity;
	/**
	 * Replaced by the constructor argument, which may be null; getItemCount then reports zero
	 * rows, so binding is never reached.
	 */
	private ArrayList<ContactVO> contacts = new ArrayList<ContactVO>();
	/**
	 * Keyed by contact email and read on every bind; the role and private toggles write into this
	 * same map, so the notifyDataSetChanged that follows them draws the new state.
	 */
	private HashMap<String, OpusPermission> permissions = new HashMap<>();


	private Controller controller;
	private OpusStorageBundle bundle;
	private Resources res;

	private int pix;
	private OpusRecyclerViewBaseHolder.OpusItemClickListener itemClickListener;
	private OpusRecyclerViewBaseHolder.OpusItemLongClickListener itemLongClickListener;

	private ImageLoader imageLoader;
	/**
	 * Set only by the IListener constructor and null otherwise; the TTL click checks for null
	 * before calling it.
	 */
	private IListener mListener;

	/**
	 * Either click listener may be null, as the other two constructors pass, and both are handed
	 * unchanged to every view holder this adapter creates.
	 */
	public ContactSharedRecyclerAdapter(Activity activity, ArrayList<ContactVO> contacts,
	                                    OpusRecyclerViewBaseHolder.OpusItemClickListener itemClickListener,
	                                    OpusRecyclerViewBaseHolder.OpusItemLongClickListener itemLongClickListener) {
		this.itemClickListener = itemClickListener;
		this.itemLongClickListener = itemLongClickListener;
		this.activity = activity;
		this.contacts = contacts;
		bundle = OpusStorageBundle.getInstance();
		permissions = bundle.getPermissions();
		res = activity.getResources();
		controller = Controller.getInstance(activity.getContentResolver());
		pix = ScreenHelper.getSuitablePixNumber(activity);
		imageLoader = ImageLoader.getInstance(activity);
	}

	public ContactSharedRecyclerAdapter(Activity activity, ArrayList<ContactVO> contacts, IListener pListener) {
		this(activity, contacts, null, null);
		this.mListener = pListener;
	}

	public ContactSharedRecyclerAdapter(Activity activity, ArrayList<ContactVO> contacts) {
		this(activity, contacts, null, null);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty rather than throwing.
		return contacts != null ? contacts.size() : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pI) {
		// Inflating against the parent with attachToRoot false applies the RecyclerView's layout
		// params while leaving it to add the view itself.
		View v = LayoutInflater.from(activity).inflate(R.layout.opusstorage_shared_item_new, viewGroup, false);
		return new ContactSharedViewHolder(v, itemClickListener, itemLongClickListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		ContactSharedViewHolder vh = (ContactSharedViewHolder) holder;

		ContactVO contact = null;

		// A position past the end leaves contact null, so the icons keep whatever a recycled
		// holder showed, but the delete tag and the listeners below are still set.
		if (position < contacts.size()) {
			contact = contacts.get(position);
		}

		if (contact != null) {
			// These defaults hold when the email has no permission entry: the default role, with
			// every flag off.
			Integer role = Constant.getDefaultPermission(); // default -initital role
			boolean isPrivate = false;
			boolean isTTLed = false;
			boolean isTTLPlused = false;
			boolean isHasMessage = false;
			boolean isTwoFactor = false;

			if (permissions.containsKey(contact.email)) {
				role = permissions.get(contact.email).role;
				isPrivate = permissions.get(contact.email).isPrivate;
				isTTLed = permissions.get(contact.email).isTTLed();
				isTTLPlused = permissions.get(contact.email).isTTLPlused();
				isHasMessage = permissions.get(contact.email).isMessage();
				isTwoFactor = permissions.get(contact.email).isTwofactored();
			}
			// The boolean tag is the state the download listener reads and inverts; the icon only
			// mirrors it.
			boolean isDownload = Constant.checkPermissionDownloadable(role);
			vh.download.setTag(isDownload);
			if (isDownload) {
				vh.download.setImageResource(R.drawable.ic_download);
			} else {
				vh.download.setImageResource(R.drawable.ic_download_off);
			}

			vh.privateIcon.setTag(isPrivate);
			if (isPrivate) {
				vh.privateIcon.setImageResource(R.drawable.ic_lock);
			} else {
				vh.privateIcon.setImageResource(R.drawable.ic_lock_off);
			}
			// The tag chooses which menu action a TTL click sends, the existing-TTL one or the
			// add-TTL one; the plus image then replaces the plain time2live image.
			if (isTTLed) {
				vh.ttlIcon.setTag(R.id.action_share_time_to_live);
				vh.ttlIcon.setImageResource(R.drawable.ic_time2live);
				if (isTTLPlused) {
					vh.ttlIcon.setImageResource(R.drawable.ic_time2live_plus);
				}
			} else {
				vh.ttlIcon.setTag(R.id.action_shared_time_to_live_add);
				vh.ttlIcon.setImageResource(R.drawable.ic_time2live_off);
			}
			// Resetting the tag keeps a recycled row from keeping an old action id; a saved
			// contact without a message is left with tag 0 and an invisible icon.
			vh.message.setTag(0);
			// New contacts get a blue title and a message icon that is always shown, sending add
			// or edit. Saved contacts get a gray title and show the icon, for preview, only when a
			// message exists.
			if (contact.isNewShared) { // its new record in list of shared
				vh.title.setTextColor(res.getColor(R.color.blue));
				vh.message.setVisibility(View.VISIBLE);
				if (!isHasMessage) {
					vh.message.setTag(R.id.action_shared_add_custom_message);
					vh.message.setImageResource(R.drawable.ic_mail_off);
				} else {
					vh.message.setTag(R.id.action_shared_edit_custom_message);
					vh.message.setImageResource(R.drawable.ic_mail);
				}
			} else { // it's already saved (or shared ) contact
				vh.title.setTextColor(res.getColor(R.color.gray));
				if (!isHasMessage) {
					vh.message.setVisibility(View.INVISIBLE);
				} else {
					vh.message.setTag(R.id.action_shared_preview_custom_message);
					vh.message.setVisibility(View.VISIBLE);
					vh.message.setImageResource(R.drawable.ic_mail);
				}
			}

			// The tag sends the active or passive two-factor action id to the mediator when the
			// icon is clicked.
			if (isTwoFactor) {
				vh.twoFactor.setTag(R.id.action_shared_twofactor_active);
				vh.twoFactor.setImageResource(R.drawable.ic_2factor);
			} else {
				vh.twoFactor.setTag(R.id.action_shared_twofactor_passive);
				vh.twoFactor.setImageResource(R.drawable.ic_2factor_off);
			}

			vh.title.setText(contact.name);
			vh.info.setText(contact.email);

			// The avatar is loaded by email, with the thumbnail drawable as the placeholder.
			imageLoader.DisplayImage(contact.email, R.drawable.ic_user_thumbnail, vh.icon);
		}
		// tag - params go to "SharedMediator" and define the correct actionTemp from list of preferences !
		vh.deleteAction.setTag(R.id.action_shared_share_delete);
		initAction(vh, position); //set onClick listeners
	}

	/**
	 * Listeners are rebound on every bind, so each one captures this bind's position; the full
	 * refreshes after a toggle rebind all rows and keep those positions current.
	 */
	private void initAction(ContactSharedViewHolder vh, final int position) {
		vh.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the current state, so the inverse is passed: a row showing
				// download on, tag true, asks for the download to be turned off.
				boolean isDownLoad = (boolean) v.getTag();
				((SharedMediator) ((OpusSharedList) activity).getMediator()).setSelectedItem(position);
				changeRoleSharing(!isDownLoad, permissions);
				notifyDataSetChanged();
			}
		});

		vh.privateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isPrivate = (boolean) v.getTag();
				((SharedMediator) ((OpusSharedList) activity).getMediator()).setSelectedItem(position);
				changePrivateSharing(!isPrivate, permissions);
				notifyDataSetChanged();
			}
		});

		// These three use the shared handler with no refresh, because their effect comes from the
		// mediator's menu action rather than from this adapter's permission map.
		vh.message.setOnClickListener(action(false, position));
		vh.twoFactor.setOnClickListener(action(false, position));

		// Works like the shared action handler, but also notifies the optional listener after the
		// mediator has handled the action.
		vh.ttlIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int actionId = (int) v.getTag();
				((SharedMediator) ((OpusSharedList) activity).getMediator()).setSelectedItem(position);
				((OpusSharedList) activity).getMediator().takeActionMenu(actionId);
				if (mListener != null) {
					mListener.onTTLIconClick();
				}
			}
		});
		vh.deleteAction.setOnClickListener(action(false, position));
	}

	/**
	 * Builds a listener that reads the action id from the clicked view's tag, selects the row,
	 * runs that menu action and redraws only when isNeedRefreshList is true.
	 */
	private View.OnClickListener action(final boolean isNeedRefreshList, final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int actionId = (int) v.getTag();
				((SharedMediator) ((OpusSharedList) activity).getMediator()).setSelectedItem(position);
				((OpusSharedList) activity).getMediator().takeActionMenu(actionId);
				if (isNeedRefreshList) {
					notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * The contact comes from the bundle's selected item rather than a position. For example,
	 * canDownload true stores the download role and false restores the default role; a contact
	 * with no permission entry is left unchanged.
	 */
	private void changeRoleSharing(boolean canDownload, HashMap<String, OpusPermission> permissions) {
		ContactVO contact = ItemHelper.getContact(bundle.getSelectedItem());
		Integer role = Constant.getDefaultPermission();

		if (canDownload) {
			role = Constant.getDownloadPermission();
		}
		if (contact != null) {
			if (permissions.containsKey(contact.email)) {
				permissions.get(contact.email).role = role;
			}
		}
	}

	/**
	 * While two-factor is on, the lock cannot be changed: a toast is shown, the flag stays as it
	 * is and the refresh that follows redraws the same lock.
	 */
	private void changePrivateSharing(boolean value, HashMap<String, OpusPermission> permissions) {
		ContactVO contact = ItemHelper.getContact(bundle.getSelectedItem());

		if (contact != null) {
			if (permissions.containsKey(contact.email)) {
				boolean twofactor = permissions.get(contact.email).isTwofactored();
				if (twofactor) {
					ToastHelper.show(R.string.sharing_private_protection);
				} else {
					permissions.get(contact.email).isPrivate = value;
				}
			}
		}
	}

	/**
	 * Callback for the host, fired after a TTL icon click has been passed to the mediator.
	 */
	public interface IListener {
		public void onTTLIconClick();
	}
}
