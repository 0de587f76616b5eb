/*
 * Shows a drawer switch that turns the Tack service on and off through TackappHelper, with a
 * status line fed by the helper's status stream and an info icon that opens a dialog. The
 * constructor injects mRxBus from the application component, takes the initial checked state from
 * helper.isTackEnabled and subscribes to status changes. setStatus recolors and relabels the item
 * and asks the drawer to redraw it, while bindView wires the info icon on each bind. Owners call
 * dispose to end the status subscription.
 */
package com.meltavex.storage2.presentation.view.home.navigationview;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.domain.tackapp.TackappHelper;
import com.meltavex.storage2.presentation.view.dialog.TacInfoDialog;
import com.meltavex.tack.lib.TackService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

public class TackappSwitchDrawerItem extends AbstractSwitchableDrawerItem<TackappSwitchDrawerItem> {
    @Inject
    RxBus mRxBus;
    private TackappHelper helper;
    private AppCompatActivity mActivity;
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Turning the switch off first posts an unmounted MountChangeEvent on mRxBus and then
     * disables; turning it on only enables. The helper calls are subscribed without handlers, so
     * this listener does not wait for them to finish.
     */
    private OnCheckedChangeListener checkedChangeListener = (drawerItem, compoundButton, b) -> {
        Timber.e("checked change listener");
        if (b) {
            helper.enable().subscribe();
        } else {
            mRxBus.post(Event.MountChangeEvent.success(false));
            helper.disable().subscribe();
        }
        Map<String, String> props = new HashMap<>();
        props.put("Main Menu", "Toggle");
        AnalyticsHelper.logEvent(b ? "Tack Device On" : "Tack Device Off", "Main Menu", "Toggle");
    };
    private View.OnClickListener onInfoClick = view -> {
        Timber.e("onInfoClick");

        // Closes the drawer first, then shows the dialog 300 ms later on the main looper, so the
        // close starts before the dialog appears.
        this.drawer.closeDrawer();

        AnalyticsHelper.logEvent("Open", "Main Menu");
        new Handler(mActivity.getMainLooper()).postDelayed(() -> TacInfoDialog.show(mActivity), 300);
    };
    private Drawer drawer;

    public TackappSwitchDrawerItem(AppCompatActivity activity, TackappHelper helper, Drawer drawer) {
        super();
        // Injection has to happen before the switch can fire, because the listener reads mRxBus.
        MeltaVexApplication.getApp().appComponent().inject(this);

        this.mActivity = activity;
        this.helper = helper;
        this.drawer = drawer;

        withName(R.string.navigation_item_tack_my);
        withIcon(R.drawable.ic_phone_android_black_24dp);
        withOnCheckedChangeListener(checkedChangeListener);
        // The initial state comes from the helper; later status changes update only the text,
        // except in STARTING.
        withChecked(helper.isTackEnabled());

        // Status updates are handled on the main thread because setStatus redraws the drawer item.
        disposable.add(helper.getStatusSubscription()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setStatus, throwable -> Timber.w(throwable, "failed update Tackapp status")));
    }

    public void dispose() {
        disposable.dispose();
    }

    @Override
    public void bindView(AbstractSwitchableDrawerItem.ViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        bindViewHelper(holder);

        // The cast relies on getViewHolder creating this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.info.setOnClickListener(onInfoClick);

        onPostBindView(this, viewHolder.itemView);
        // Clears any item click listener on every bind, leaving the switch and the info icon as
        // the item's handlers.
        withOnDrawerItemClickListener(null);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_expandable_info;
    }

    /**
     * set tack status text and color for drawer item
     */
    private void setStatus(TackService.State state) {
        Timber.d("Switch status to %s", state);

        switch (state) {
            case MOUNTED:
                withTextColorRes(R.color.cool_green);
                withDescription(R.string.tac_connected);
                break;
            case IDLE:
                withTextColorRes(com.meltavex.auth.R.color.black);
                withDescription(R.string.tac_idle);
                break;
            case STARTING:
                withTextColorRes(com.meltavex.auth.R.color.black);
                withDescription(R.string.tac_connecting);
                // While starting, an unchecked switch is resynced to the helper's enabled flag;
                // MOUNTED, IDLE and the default case leave the switch untouched.
                if (!isChecked())
                    withChecked(helper.isTackEnabled());
                break;
            default:
                withTextColorRes(com.meltavex.auth.R.color.black);
                // Any state other than MOUNTED, IDLE or STARTING is shown as not connected.
                withDescription(R.string.tac_not_connected);
        }
        update();
    }

    private void update() {
        drawer.updateItem(this);
    }

    public static class ViewHolder extends AbstractSwitchableDrawerItem.ViewHolder {
        private ImageView info;

        public ViewHolder(View view) {
            super(view);
            // Expects the layout from getLayoutRes to contain the material_drawer_info view.
            info = (ImageView) view.findViewById(R.id.material_drawer_info);
        }
    }
}
