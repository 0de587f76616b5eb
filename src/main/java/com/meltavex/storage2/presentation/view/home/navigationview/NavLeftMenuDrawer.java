/*
 * Builds and runs the home screen's left navigation drawer with the MaterialDrawer library. The
 * constructor fills its injected fields from the activity's component, subscribes to mount and
 * notification events on the RxBus, and builds the drawer with an account header. It then adds the
 * menu items and subscribes to storage updates so the "lists" row's selection follows the opened
 * storage. Click listeners open screens, dialogs or storages and log analytics events. Every
 * subscription goes into one CompositeDisposable, and dispose() ends them together with the two
 * custom drawer items.
 */
package com.meltavex.storage2.presentation.view.home.navigationview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.squareup.picasso.Picasso;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.analytics.event.Events;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.view.NotificationViewActivity;
import com.meltavex.storage.view.ShowQuotaActivity;
import com.meltavex.storage.view.TokenActivity;
import com.meltavex.storage2.data.presentation.ui.cloudstorage.navigationview.NavLeftMenuMediator;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.domain.tackapp.TackappHelper;
import com.meltavex.storage2.presentation.view.OnDevicedActivity;
import com.meltavex.storage2.presentation.view.dialog.InviteToMeltavexDialog;
import com.meltavex.storage2.presentation.view.dialog.TokenAboutDialog;
import com.meltavex.storage2.presentation.view.fragment.ContactsFragment;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class NavLeftMenuDrawer {

    /**
     * Tag that marks the contacts row; clearContactsSelected finds that row by comparing against
     * it without regard to case.
     */
    private final String CONTACT_TAG = "contacts";

    /**
     * Assigned in the constructor after both RxBus subscriptions are made; the notification
     * handler dereferences it with no null check.
     */
    private Drawer drawer;

    /**
     * The injected fields are package-visible, not private, because
     * NavLeftMenuDrawer_MembersInjector assigns them directly.
     */
    @Inject
    NavLeftMenuMediator leftMenuMediator;
    @Inject
    CloudStoragesInteractor interactor;
    @Inject
    TackappHelper tackappHelper;
    @Inject
    Picasso picasso;
    @Inject
    RxBus mRxBus;
    @Inject
    TackServiceFacade mTackService;

    /**
     * Both custom items are created in getMenuItems and stay null until then, so every later use
     * checks them for null.
     */
    private TackappSwitchDrawerItem tackappSwitchDrawerItem;
    private StoragesDrawerItem storagesDrawerItem;
    private HomeActivity activity;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Set to true by the contacts click and reset by clearContactsSelected;
     * isCurrentStorageContact reports it.
     */
    private boolean isCurrentContact = false;

    /**
     * Injection must run first: mRxBus, picasso, leftMenuMediator and interactor are all used
     * further down, and they are still null before inject(this).
     */
    public NavLeftMenuDrawer(@NonNull HomeActivity activity) {

        activity.getActivityComponent().inject(this);
        this.activity = activity;

        // Only successful mount events act. With the pin set, the storages row gets
        // expandOrCollapse if it has sub-items; without the pin, it is collapsed. Failed events
        // are ignored.
        compositeDisposable.add(mRxBus.subscribe(Event.MountChangeEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event.isSuccess() && event.isPin()) {
                        // expandOrCollapse is called only when the storages row has at least one
                        // sub-item, so an empty list is never toggled.
                        if (storagesDrawerItem != null
                                && storagesDrawerItem.getSubItems() != null && storagesDrawerItem.getSubItems().size() > 0){
                            storagesDrawerItem.expandOrCollapse();
                        }
                    } else if (event.isSuccess() && !event.isPin()) {
                        if (storagesDrawerItem != null) {
                            storagesDrawerItem.collapseItem();
                        }
                    }
                }));

        // This subscription and the one above are added to compositeDisposable, so dispose()
        // ends them.
        compositeDisposable.add(mRxBus.subscribe(Event.NotificationReceivedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Identifier 101 is the notifications row built in getMenuItems. A count of 0
                    // clears the badge; a count of 3 shows the text "3".
                    if (event.isSuccess()) {
                        if (event.getNotificationCount() == 0) {
                            drawer.updateBadge(101, null);
                        } else {
                            drawer.updateBadge(101, new StringHolder("" + event.getNotificationCount()));
                        }
                    }
                }));

        // withSelectedItem(-1) starts the drawer with no row selected.
        drawer = new DrawerBuilder()
                .withActivity(activity)
                .withAccountHeader(new HeaderBuilder(activity, picasso, leftMenuMediator).getHeader())
                .withSelectedItem(-1)
                .withPositionBasedStateManagement(false)
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    // Each time the drawer opens, the storages row gets expandOrCollapse, but only
                    // when it has sub-items, the same guard the mount handler uses.
                    @Override
                    public void onDrawerOpened(View view) {
                        if (storagesDrawerItem != null && storagesDrawerItem.getSubItems() != null && storagesDrawerItem.getSubItems().size() > 0){
                            storagesDrawerItem.expandOrCollapse();
                        }
                    }

                    @Override
                    public void onDrawerClosed(View view) {

                    }

                    @Override
                    public void onDrawerSlide(View view, float v) {

                    }
                })
                .build();

        // getMenuItems must run after build(), because the two custom items are given the drawer
        // reference at creation.
        drawer.addItems(getMenuItems());

        // Each updated storage entity is passed to setSelectedStorageItemId; errors are only
        // logged.
        compositeDisposable.add(interactor.updatedCloudStorageObservable()
                .subscribe(this::setSelectedStorageItemId, this::logError));
    }

    public Drawer getDrawer(){
        return this.drawer;
    }

    public boolean isDrowerOpen() {
        return drawer.isDrawerOpen();
    }

    public void closeDrawer() {
        drawer.closeDrawer();
    }

    /**
     * Disposing the composite ends all three interactor and bus subscriptions. Per RxJava,
     * anything added to it afterwards is disposed at once. The custom items are disposed only if
     * getMenuItems created them.
     */
    public void dispose() {
        compositeDisposable.dispose();
        if (tackappSwitchDrawerItem != null) {
            tackappSwitchDrawerItem.dispose();
        }
        if (storagesDrawerItem != null) {
            storagesDrawerItem.dispose();
        }
    }


    /**
     * Returns the rows in display order. It also registers a logging subscription and creates the
     * two custom items, so it is meant to run once, from the constructor.
     */
    private IDrawerItem[] getMenuItems() {

        // This second subscription only logs each updated entity; errors are only logged.
        compositeDisposable.add(interactor.updatedCloudStorageObservable()
                .subscribe(
                        (entity) -> {
                            Timber.d("%s", entity);
                        }, this::logError));

        // Both custom items keep the drawer passed here, so the drawer must already be built.
        tackappSwitchDrawerItem = new TackappSwitchDrawerItem(activity, tackappHelper, drawer);
        storagesDrawerItem = new StoragesDrawerItem(activity, interactor, drawer);

        List<IDrawerItem> items = new ArrayList<>();
        // Made unselectable so that tapping these rows never moves the selection highlight.
        items.add(tackappSwitchDrawerItem.withSelectable(false));
        items.add(storagesDrawerItem.withSelectable(false));

        // The "lists" tag is the key setSelectedStorageItemId uses to find this row. onListClick
        // opens the storage under the same string.
        items.add(new PrimaryDrawerItem()
                .withTag("lists")
                .withName(R.string.navigation_item_lists)
                .withSelectable(true)
                .withIcon(R.drawable.ic_list_gray_24dp)
                .withOnDrawerItemClickListener(onListClick));



        // Item for Available offline
        items.add(new PrimaryDrawerItem()
                .withName(R.string.available_offline)
                .withIcon(R.drawable.ic_available_offline_24_px)
                .withSelectable(false)
                .withOnDrawerItemClickListener(onOnDevicedClick));

        // The only row tagged CONTACT_TAG; clearContactsSelected unselects it.
        items.add(new PrimaryDrawerItem()
                .withName(R.string.navigation_item_contacts)
                .withTag(CONTACT_TAG)
                .withSelectable(true)
                .withIcon(R.drawable.ic_contacts_gray_24dp)
                .withOnDrawerItemClickListener(onContactsClick));

        items.add(new DividerDrawerItem());
        // Identifier 101 lets the notification subscription update this row's badge with
        // updateBadge.
        items.add(new PrimaryDrawerItem()
                .withName(R.string.navigation_item_notifications)
                .withIdentifier(101)
                .withSelectable(false)
                .withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.general_orange))
                .withIcon(R.drawable.ic_notifications_gray_24dp)
                .withOnDrawerItemClickListener(onNotificationClick));

        // Besides the row click, this item takes a separate listener for its info icon,
        // onTokenInfoClick.
        items.add(new InfoPrimaryDrawerItem()
                .withName(R.string.navigation_item_token)
                .withIcon(R.drawable.ic_lock_gray_24dp)
                .withSelectable(false)
                .withOnDrawerItemClickListener(onTokenClick)
                .withOnInfoIconClickListener(onTokenInfoClick)
        );
        items.add(new DividerDrawerItem());
        items.add(new PrimaryDrawerItem()
                .withName(R.string.navigation_item_quota)
                .withIcon(R.drawable.ic_quota_gray_24dp)
                .withSelectable(false)
                .withOnDrawerItemClickListener(showQuotaActivity));

        // Item for Invite
        items.add(new PrimaryDrawerItem()
                .withName(R.string.nav_item_invite_to_sa)
                .withIcon(R.drawable.nav_menu_invite)
                .withSelectable(false)
                .withOnDrawerItemClickListener(onInviteClick));

        // Help
        items.add(new PrimaryDrawerItem()
                .withName(R.string.navigation_item_help)
                .withIcon(R.drawable.ic_help_outline_gray_24dp)
                .withSelectable(false)
                .withOnDrawerItemClickListener(showHelpDialog));

        // Contact support
        items.add(new PrimaryDrawerItem()
                .withName(R.string.contact_support)
                .withIcon(R.drawable.ic_contact_support)
                .withSelectable(false)
                .withOnDrawerItemClickListener(onRequestSupport));

        items.add(new PrimaryDrawerItem()
                .withName(R.string.navigation_item_about)
                .withIcon(R.drawable.ic_info_outline_gray_24dp)
                .withSelectable(false)
                .withOnDrawerItemClickListener(showAboutDialog));

        // The array is sized to the list, so toArray fills it and returns it.
        return items.toArray(new IDrawerItem[items.size()]);
    }

    /**
     * For example, an entity with id "lists" selects the lists row and calls selectItemUpdated on
     * the storages row; any other id unselects the row. In both cases updateItem redraws the row.
     * A null entity or id, or a missing row, changes nothing.
     */
    private void setSelectedStorageItemId(CloudStorageEntity entity) {
        if (entity != null && entity.getId() != null) {
            //find menu items in left drawer
            IDrawerItem drawerItem = drawer.getDrawerItem("lists");
            if (drawerItem != null) {
                if ("lists".equals(entity.getId())) {
                    drawerItem.withSetSelected(true);
                    storagesDrawerItem.selectItemUpdated();
                } else {
                    drawerItem.withSetSelected(false);
                }
                drawer.updateItem(drawerItem);
            }
        }
    }

    /**
     * Shared error handler for both interactor subscriptions; it only logs, so an error ends that
     * subscription without any change to the UI.
     */
    private void logError(Throwable error) {
        Timber.e(error, "NavLeftMenuDrawer: failed to load cloud storages");
    }

    /**
     * Collapses the storages row if it has been created; otherwise does nothing.
     */
    public void closeStorage() {
        if (storagesDrawerItem != null) {
            storagesDrawerItem.collapseItem();
        }
    }

    /**
     * Redraws the Tackapp switch row with updateItem so it shows the current state; the row is not
     * replaced.
     */
    public void pinMountStateChanged(boolean isMounted) {
        if (tackappSwitchDrawerItem != null) {
            drawer.updateItem(tackappSwitchDrawerItem);
        }
    }

    public boolean isCurrentStorageContact(){
        return isCurrentContact;
    }

    /**
     * The flag is cleared even when the list is null or empty. Only the first row whose tag
     * matches CONTACT_TAG is unselected; the adapter is then refreshed and the loop stops.
     */
    public void clearContactsSelected(){
        List<IDrawerItem> list = drawer.getDrawerItems();
        isCurrentContact = false;
        if (list!=null && list.size()>0){
            for(IDrawerItem itm: list){
                if (itm.getTag()!=null && itm.getTag().toString().equalsIgnoreCase(CONTACT_TAG)){
                    itm.withSetSelected(false);
                    drawer.getAdapter().notifyAdapterDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Each of these listeners returns false, so the click is left unconsumed and the library goes
     * on with its default handling.
     */
    private Drawer.OnDrawerItemClickListener showAboutDialog = (view, i, iDrawerItem) -> {
        leftMenuMediator.showAboutDialog(activity);
        AnalyticsHelper.logEvent("About", "Main Menu");
        return false;
    };

    private Drawer.OnDrawerItemClickListener onOnDevicedClick = (view, i, iDrawerItem) -> {
        AnalyticsHelper.logEvent("Available offline", "Main Menu");
        OnDevicedActivity.show(activity);
        return false;
    };

    /**
     * Sets the analytics tab scope to My Shares and logs two events; it opens no screen.
     */
    private Drawer.OnDrawerItemClickListener onSharedClick = (view, i, iDrawerItem) -> {
        AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_MY_SHARES);
        AnalyticsHelper.logEvent("My Shares", "Main Menu");
        AnalyticsHelper.logEvent(Events.viewShared());
        return false;
    };

    /**
     * The flag is set after the fragment is shown, so isCurrentStorageContact reports true until
     * clearContactsSelected runs.
     */
    private Drawer.OnDrawerItemClickListener onContactsClick = (view, i, iDrawerItem) -> {
        AnalyticsHelper.logEvent("My Contacts", "Main Menu");
        ContactsFragment.show(activity);
        isCurrentContact = true;
        return false;
    };

    private Drawer.OnDrawerItemClickListener onInviteClick = (view, i, iDrawerItem) -> {
        InviteToMeltavexDialog.show(activity);
        return false;
    };

    private Drawer.OnDrawerItemClickListener onNotificationClick = (view, i, iDrawerItem) -> {
        Intent intent = new Intent(activity, NotificationViewActivity.class);
        activity.startActivity(intent);
        AnalyticsHelper.logEvent("Notification", "Main Menu");
        return false;
    };

    private Drawer.OnDrawerItemClickListener onTokenClick = (view, i, iDrawerItem) -> {
        TokenActivity.show(activity);
        AnalyticsHelper.logEvent("Token", "Main Menu");
        return false;
    };

    /**
     * A plain View listener, because it is attached as the token row's info-icon click and not as
     * a drawer item click.
     */
    private View.OnClickListener onTokenInfoClick = view -> {
        drawer.closeDrawer();
        AnalyticsHelper.logEvent("Info", "Token");
        // slight delay for showing dialog after animation effect
        new Handler(activity.getMainLooper()).postDelayed(() -> TokenAboutDialog.show(activity), 300);
    };

    private Drawer.OnDrawerItemClickListener showQuotaActivity = (view, i, iDrawerItem) -> {
        Intent intent = new Intent(activity, ShowQuotaActivity.class);
        activity.startActivity(intent);
        AnalyticsHelper.logEvent("Quota", "Main Menu");
        AnalyticsHelper.logEvent(Events.viewQuota());
        return false;
    };

    private Drawer.OnDrawerItemClickListener showHelpDialog = (view, i, iDrawerItem) -> {
        leftMenuMediator.showHelpDialog(activity);
        AnalyticsHelper.logEvent("Help Site", "Main Menu");
        return false;
    };

    private Drawer.OnDrawerItemClickListener onRequestSupport = (view, i, iDrawerItem) -> {
        leftMenuMediator.showContactSupport(activity);
        AnalyticsHelper.logEvent("Contact Support", "Main Menu");
        return false;
    };

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry at once. The listener
     * then switches to tab 0, opens the "lists" storage and refreshes the adapter so the row's
     * highlight is redrawn.
     */
    private Drawer.OnDrawerItemClickListener onListClick = (view, i, iDrawerItem) -> {
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        activity.openTab(0);
        interactor.openStorage("lists");
        drawer.getAdapter().notifyAdapterDataSetChanged();
        AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_LISTS);
        AnalyticsHelper.logEvent("Lists", "Main Menu");
        return false;
    };
}
