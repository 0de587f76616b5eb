/*
 * Builds the rows of a navigation drawer list. Position 0 always shows a header view passed in,
 * and every later position is drawn from a NavMenuItem whose type picks both the layout in
 * onCreateViewHolder and the branch in onBindViewHolder. Plain, selected, token and notification
 * rows are styled directly from the item and the DashboardPager. The Tack row goes to
 * SwitchNavMenuItemHolder, which follows a TackServiceFacade state stream while attached to the
 * window, mirrors that state in its icon, label and switch, and turns user toggles into start or
 * stop calls with analytics events.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.Analytics;
import com.meltavex.storage.analytics.model.AnalyticsEvent;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.view.DashboardPager;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NavMenuHeaderHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NavMenuItemHolder;
import com.meltavex.storage.view.adapters.items.NavMenuItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.tack.lib.TackManager;
import com.meltavex.tack.lib.TackService;
import com.meltavex.tack.lib.socket.RemoteControl;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class NavigationItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type 0 is reserved for the header; getItemViewType returns it for position 0 whatever
     * that item's own type is.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;

    private LayoutInflater mInflater;
    /**
     * Used both as the Context for resources and for drawer calls such as getTokenFlag and
     * closeDrawer.
     */
    private DashboardPager mContext;
    private ArrayList<NavMenuItem> mItems;
    private NavMenuItemHolder.OnItemClickListener mItemClickListener;
    private View mHeader;

    public NavigationItemAdapter(DashboardPager context, ArrayList<NavMenuItem> items,
                                 View header, NavMenuItemHolder.OnItemClickListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mHeader = header;
        mItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, other positions use the item's type field, and a
        // position past the list falls back to the default view type.
        return isHeaderPosition(position) ? ITEM_VIEW_TYPE_HEADER :
                mItems != null && position < mItems.size() ?
                        mItems.get(position).type : super.getItemViewType(position);
    }

    private boolean isHeaderPosition(int pos) {
        return pos == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The general layout is inflated first and replaced below for Tack and divider rows; the
        // header branch ignores it and wraps mHeader instead.
        View view = mInflater.inflate(R.layout.nav_menu_general_item_layout, parent, false);

        NavMenuItemHolder holder;
        // 3: Tack switch item
        if (viewType == NavMenuItem.TAC_ITEM) {
            view = mInflater.inflate(R.layout.nav_menu_tac_item_layout, parent, false);
            holder = new SwitchNavMenuItemHolder(view);
        } else {
            // 2: divider
            if (viewType == NavMenuItem.DIVIDER_ITEM)
                view = mInflater.inflate(R.layout.layout_nav_divder, parent, false);
            else if (viewType == ITEM_VIEW_TYPE_HEADER)
                return new NavMenuHeaderHolder(mHeader);
            // Divider rows are still wrapped in a NavMenuItemHolder carrying the click listener.
            holder = new NavMenuItemHolder(view, mItemClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is skipped, so mItems.get(0) is never bound, yet mItems still needs an entry
        // there because getItemCount returns mItems.size().
        if (!isHeaderPosition(position)) {
            final NavMenuItem item = mItems.get(position);
            switch (item.type) {
                case NavMenuItem.GENGERAL_ITEM:
                case NavMenuItem.SELECTED_ITEM: // highlighted item
                    NavMenuItemHolder itemHolder = (NavMenuItemHolder) holder;
                    itemHolder.mIcon.setImageDrawable(mContext.getResources()
                            .getDrawable(item.icon));
                    itemHolder.mTitle.setText(mContext.getString(item.title));
                    // Selected rows get a solid blue background, and on API 21+ also white text
                    // and a white icon tint; older versions keep the default text colour and icon.
                    if (item.type == NavMenuItem.SELECTED_ITEM) {
                        itemHolder.mContainer.setBackgroundResource(R.color.blue);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            itemHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.white));
                            itemHolder.mIcon.setImageTintList(mContext.getResources().getColorStateList(R.color.white));
                        }
                    } else {
                        // Unselected rows resolve the theme's selectableItemBackground, so a
                        // recycled holder that was once selected loses the blue background and
                        // regains touch feedback.
                        TypedValue outValue = new TypedValue();
                        mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        itemHolder.mContainer.setBackgroundResource(outValue.resourceId);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            itemHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.black));
                            // Clearing the tint undoes a white tint left from an earlier selected
                            // binding of this holder.
                            itemHolder.mIcon.setImageTintList(null);
                        }
                    }
                    // GONE removes the counter and its space; only notification rows show it.
                    itemHolder.mCount.setVisibility(View.GONE);
                    break;
                case 8: // token item
                    NavMenuItemHolder tokenHolder = (NavMenuItemHolder) holder;
                    tokenHolder.mIcon.setImageDrawable(mContext.getResources().getDrawable(item.icon));
                    tokenHolder.mTitle.setText(mContext.getString(item.title));

                    // The blue or black styling follows the DashboardPager's token flag at bind
                    // time, so a change to the flag shows only after the row is bound again.
                    if(mContext.getTokenFlag()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            tokenHolder.mIcon.setImageTintList(mContext.getResources().getColorStateList(R.color.blue));
                        tokenHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.blue));
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            tokenHolder.mIcon.setImageTintList(null);
                        tokenHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.black));
                    }

                    break;
                case NavMenuItem.TAC_ITEM: // Tack switch item
                    SwitchNavMenuItemHolder tacItemHolder = (SwitchNavMenuItemHolder) holder;
                    TackNavMenuItem castItem = (TackNavMenuItem) item;
                    tacItemHolder.bind(mContext, castItem);
                    // Clicking the row itself closes the drawer; starting or stopping the service
                    // is left to the switch.
                    tacItemHolder.mContainer.setOnClickListener(view -> mContext.closeDrawer());
                    break;
                case NavMenuItem.NOTIFICATION_ITEM: // notifications with unseen counter
                    // The unseen count is read from the Controller singleton on each bind; e.g. 3
                    // shows the badge with "3", while 0 hides it with INVISIBLE so the row keeps
                    // the badge's space.
                    int count = Controller.getInstance().getUnSeenNotificationsCount();
                    NavMenuItemHolder countHolder = (NavMenuItemHolder) holder;
                    countHolder.mIcon.setImageDrawable(mContext.getResources()
                            .getDrawable(item.icon));
                    countHolder.mTitle.setText(mContext.getString(item.title));
                    if (item.type == NavMenuItem.SELECTED_ITEM) {
                        countHolder.mContainer.setBackgroundResource(R.color.blue);
                    } else {
                        TypedValue outValue = new TypedValue();
                        mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        countHolder.mContainer.setBackgroundResource(outValue.resourceId);
                    }
                    if (count > 0) {
                        countHolder.mCount.setVisibility(View.VISIBLE);
                        countHolder.mCount.setText(String.valueOf(count));
                    } else {
                        countHolder.mCount.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setTint(ImageView icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            icon.setImageTintList(mContext.getResources()
                    .getColorStateList(R.color.session_photo_scrim));
        else
            icon.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Nav item of type TAC_ITEM that carries the TackServiceFacade the switch row binds to.
     */
    public static class TackNavMenuItem extends NavMenuItem {
        private TackServiceFacade tackServiceFacade;

        public TackNavMenuItem(@DrawableRes int icon, @StringRes int title, int id, @NonNull TackServiceFacade tackServiceFacade) {
            super(NavMenuItem.TAC_ITEM, icon, title, id);
            this.tackServiceFacade = tackServiceFacade;
        }

        TackServiceFacade getTackServiceFacade() {
            return tackServiceFacade;
        }
    }

    /**
     * Row holder with an on/off switch, an about button and a state label for the Tack service; it
     * passes a null click listener to its parent holder.
     */
    public static class SwitchNavMenuItemHolder extends NavMenuItemHolder {

        private SwitchCompat mSwitch;
        private ImageView mAbout;
        private TextView mState;
        private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
        /**
         * True after the user turns the switch on; it lets the mount-403 toast appear once per
         * start attempt and is cleared when that toast shows or the switch is turned off.
         */
        private boolean mLastActionIsStart = true;

        /**
         * The state subscription is created on bind or when the row is attached again, and is
         * disposed when the row is detached from its window.
         */
        private Disposable subscription = null;
        /**
         * Facade and Context from the latest bind, read by the state subscription's callback.
         */
        private TackServiceFacade mFacade = null;
        private Context mBoundContext = null;
        private Disposable debugSubscription = null;

        public SwitchNavMenuItemHolder(View itemView) {
            super(itemView, null);
            if (itemView != null) {
                mSwitch = itemView.findViewById(R.id.input_switch);
                mAbout = itemView.findViewById(R.id.tac_about);
                mState = itemView.findViewById(R.id.menu_state);
                // Tying the subscription to window attachment stops an off-screen row from
                // receiving state updates and restores them when the row is attached again.
                itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        subscribeToState();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (subscription != null) {
                            subscription.dispose();
                            subscription = null;
                        }
                    }
                });
            }
        }

        private void subscribeToState() {
            // Subscribes at most once per attach, and only after bind has supplied a facade; an
            // attach before the first bind does nothing, and bind then subscribes.
            if (subscription == null && mFacade != null) {
                subscription = mFacade.getStateObservable().subscribe(
                        (tackState) -> updateSwitchState(mBoundContext, tackState),
                        this::logError
                );
            }
        }

        /**
         * Fills the row from the item and wires the switch. The about button casts the Context to
         * AppCompatActivity, so bind needs an activity context, and mFacade and mBoundContext must
         * be set before subscribeToState, which reads them.
         */
        public void bind(Context context, TackNavMenuItem item) {
            mIcon.setImageDrawable(ContextCompat.getDrawable(context, item.icon));
            mTitle.setText(item.title);
            // Clears text left from an earlier binding; changeTackAppIcon refills it when a facade
            // is present.
            mState.setText("");

            // Show tack app dialog
            mAbout.setOnClickListener(v -> DialogBuilder.showTacAboutDialog((AppCompatActivity) context));

            TackServiceFacade tackServiceFacade = item.getTackServiceFacade();
            // Update icon and follow state changes if Tack exists
            if (tackServiceFacade != null) {
                // The icon and label show the facade's current state right away, before the stream
                // delivers anything.
                changeTackAppIcon(context, tackServiceFacade.getCurrentState());
                // Binding again does not resubscribe. The existing subscription keeps updating
                // this holder's views with the Context of the latest bind.
                mFacade = tackServiceFacade;
                mBoundContext = context;
                subscribeToState();
            }

            appendDebugInfo(tackServiceFacade, mState);

            // Start/stop Tack process by switch in menu
            mOnCheckedChangeListener = (buttonView, isChecked) -> {
                // Records the direction, so a later mount error toast is shown only after a start
                // request.
                mLastActionIsStart = isChecked;

                Map<String, Object> params = new HashMap<>();
                params.put("Main Menu", "Toggle");
                // The event is sent before the start or stop, including when a start is refused
                // for lack of network.
                Analytics.getInstance().trackEvent(new AnalyticsEvent(isChecked ? "Tack Device On" : "Tack Device Off", params));

                if (isChecked) {
                    Timber.d("[Tack] start request");
                    // If network is not available, switch back off
                    if (showErrorMessageIfNetworkIsNotAvailable()) {
                        // Flips the switch back without re-entering this listener, because
                        // safeSetSwitchState detaches it first.
                        safeSetSwitchState(false);
                        Timber.d("[Tack] start request failed: Network is not available");
                    } else {
                        RemoteControl remoteControl = RemoteControl.getInstance();
                        if (remoteControl != null) {
                            // Clears the RemoteControl stopped flag before starting; when
                            // getInstance returns null this step is skipped.
                            remoteControl.setStoppedFlag(false);
                        }
                        Timber.d("[Tack] start request, starting");
                        tackServiceFacade.start();
                    }
                } else {
                    Timber.d("[Tack] stop request");
                    tackServiceFacade.stop(false);
                }
            };
            // Runs after mOnCheckedChangeListener is assigned, so the new listener is the one
            // reattached, and setting the initial isEnabled state does not fire a start or stop.
            safeSetSwitchState(tackServiceFacade.isEnabled());

        }

        private void appendDebugInfo(TackServiceFacade tackServiceFacade, TextView textView) {
        }

        private String formatStateDescription(String description) {
            return "TACK (" + description + ")";
        }

        /**
         * Four in-progress states share Connecting..., MOUNTED alone reads Connected, and any
         * state not listed here gives an empty label.
         */
        private String getStateName(TackService.State tackState) {
            if (tackState == TackService.State.STARTING
                    || tackState == TackService.State.STARTED
                    || tackState == TackService.State.REGISTERED
                    || tackState == TackService.State.BINDED) {
                return "Connecting...";
            } else if (tackState == TackService.State.MOUNTED) {
                return "Connected";
            } else if (tackState == TackService.State.ERROR
                    || tackState == TackService.State.STOPPED
                    || tackState == TackService.State.NONE) {
                return "Disconnected";
            } else {
                return "";
            }
        }

        /**
         * Only MOUNTED gets the blue icon and blue text; every other state uses the plain icon
         * with a black title and a light grey label.
         */
        private void changeTackAppIcon(Context context, TackService.State tackState) {
            // Change Tack icon color for connected state
            if (tackState == TackService.State.MOUNTED) {
                mIcon.setImageResource(R.drawable.ic_tack_device_blue);
                mTitle.setTextColor(context.getResources().getColor(R.color.blue));
                mState.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                mIcon.setImageResource(R.drawable.ic_tack_device);
                mTitle.setTextColor(context.getResources().getColor(R.color.black));
                mState.setTextColor(context.getResources().getColor(R.color.light_grey));
            }
            mState.setText(getStateName(tackState));
        }

        /**
         * Called for each state emitted while attached. E.g. with isEnabled true, MOUNTED leaves
         * the switch on, while ERROR turns it off and may show the mount toast.
         */
        private void updateSwitchState(Context context, TackService.State state) {
            Timber.d("[Tack] updateSwitchState, TackService state = %s", state.toString());

            changeTackAppIcon(context, state);
            // The switch follows the service: off once it failed or stopped, else on while the
            // user has it enabled, so a restore or wakeup turns it on again.
            safeSetSwitchState(mFacade.isEnabled() && state != TackService.State.ERROR
                    && state != TackService.State.STOPPED);

            // Show toast message for mount error
            showErrorMessageIfMountFailed(context, state);
        }

        private void showErrorMessageIfMountFailed(Context context, TackService.State state) {
            if (TackService.State.ERROR.equals(state)) {
                String lastError = TackManager.getInstance().getLastErrorMessage();
                Timber.d("Error starting Tack, message is: %s", lastError);
                // The toast needs both the ERROR-MOUNT_403 message and a preceding user start;
                // clearing mLastActionIsStart keeps repeated ERROR emissions from showing it
                // again.
                if ("ERROR-MOUNT_403".equals(lastError) && mLastActionIsStart) {
                    mLastActionIsStart = false;
                    Toast.makeText(context, R.string.tack_menu__mount_failed_error, Toast.LENGTH_LONG).show();
                }
            }
        }

        private void logError(Throwable throwable) {
            // Stream errors are only logged; the row keeps whatever it last showed.
            Timber.w(throwable, "Tack service has been stopped with error");
        }


        private void safeSetSwitchState(boolean state) {
            // Removing the listener around setChecked keeps programmatic changes from being
            // treated as user toggles, which would send analytics and start or stop the service.
            mSwitch.setOnCheckedChangeListener(null);
            mSwitch.setChecked(state);
            mSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }

        private boolean showErrorMessageIfNetworkIsNotAvailable() {
            // Returns true when DownloadHelper reports no network, which makes the listener turn
            // the switch back off.
            return !DownloadHelper.isMobileNetworkAvailable(true);
        }


    }
}
