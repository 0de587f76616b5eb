/*
 * Builds the account header of the navigation drawer for the logged-in user, extending the
 * materialdrawer AccountHeaderBuilder. The constructor configures the builder, adds a placeholder
 * profile from the cached login, builds the header, registers a Picasso-backed drawer image loader
 * and then asks NavLeftMenuMediator for the full profile. When the profile arrives, setProfile
 * replaces the placeholder at index 0 with the real name, email and thumbnail; a failure is only
 * logged. Tapping the avatar opens ProfileActivity and tapping the logout icon opens LogoutDialog.
 */
package com.meltavex.storage2.presentation.view.home.navigationview;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.picasso.Picasso;
import com.meltavex.commonmodel.vo.LoginVO;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.view.ProfileActivity;
import com.meltavex.storage2.data.presentation.ui.cloudstorage.navigationview.NavLeftMenuMediator;
import com.meltavex.storage2.domain.entity.ProfileEntity;
import com.meltavex.storage2.presentation.view.dialog.LogoutDialog;

import timber.log.Timber;

public class HeaderBuilder extends AccountHeaderBuilder {
    private Picasso picasso;
    private FragmentActivity activity;
    private NavLeftMenuMediator leftMenuMediator;
    private AccountHeader accountHeader;

    /**
     * Both callbacks return false, so neither click is reported as consumed.
     */
    private AccountHeader.OnAccountHeaderProfileImageListener accountHeaderProfileImageListener = new AccountHeader.OnAccountHeaderProfileImageListener() {
        @Override
        public boolean onProfileImageClick(View view, IProfile iProfile, boolean b) {
            AnalyticsHelper.logEvent("User Profile", "Main Menu");
            ProfileActivity.show(activity);
            return false;
        }

        @Override
        public boolean onProfileImageLongClick(View view, IProfile iProfile, boolean b) {
            return false;
        }
    };

    public HeaderBuilder(AppCompatActivity activity, Picasso picasso, NavLeftMenuMediator leftMenuMediator) {
        this.activity = activity;
        this.leftMenuMediator = leftMenuMediator;
        this.picasso = picasso;

        // login may be null; the name and email below then fall back to empty strings.
        LoginVO login = LoginProxy.getIntance().getLoginVO();
        withActivity(activity);
        withAccountHeader(R.layout.material_drawer_header_background);
        withOnAccountHeaderProfileImageListener(accountHeaderProfileImageListener);
        withSelectionListEnabledForSingleProfile(false);
        // Placeholder profile with the local user icon; setProfile later replaces it at index 0.
        addProfiles(
                new ProfileDrawerItem().withName(getUserName(login)).withEmail(login != null ? login.getLogin():"").withIcon(activity.getResources().getDrawable(R.drawable.user))
        );

        // accountHeader is assigned before loadProfile runs, because setProfile writes into it
        // once the profile is emitted.
        accountHeader = build();
        initLoader();
        loadProfile();
    }

    // Uses the part of the login before '@' as the display name
    private String getUserName(LoginVO login) {
        if (login != null) {
            String raw = login.getLogin();
            int at = raw.indexOf("@");
            // Example: "user@host" gives "user", and a login without '@' is returned whole.
            return at >= 0 ? raw.substring(0, at) : raw;
        }
        return "";
    }

    @Override
    public AccountHeader build() {
        // If the container or the logout icon is absent, the header is built without a logout
        // listener.
        if (mAccountHeaderContainer != null) {
            ImageView logout = (ImageView) mAccountHeaderContainer.findViewById(R.id.material_drawer_account_header_logout);
            if (logout != null) {
                logout.setOnClickListener((view) -> {
                    AnalyticsHelper.logEvent("Logout", "Main Menu");
                    LogoutDialog.show(activity);
                });
            }
        }
        return super.build();
    }

    public AccountHeader getHeader() {
        return accountHeader;
    }


    private void initLoader() {
        // DrawerImageLoader.init registers a global loader, so every drawer image given as a Uri
        // is loaded through this Picasso instance, not only this header's.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                // The placeholder argument is not used; R.drawable.user is shown while the image
                // loads.
                picasso
                        .load(uri)
                        .placeholder(R.drawable.user)
                        .resizeDimen(R.dimen.material_drawer_account_header_selected, R.dimen.material_drawer_account_header_selected)
                        .centerCrop()
                        .into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                // Stops a pending load for this ImageView so a late result is not drawn into it.
                picasso.cancelRequest(imageView);
            }
        });
    }

    private void loadProfile() {
        // No scheduler is set here, so setProfile runs on whatever thread the mediator emits on.
        leftMenuMediator.loadProfile()
                .subscribe(this::setProfile, this::logError);
    }

    private void setProfile(ProfileEntity profile) {
        ProfileDrawerItem item = new ProfileDrawerItem()
                .withName(profile.getNameFirst()+" "+profile.getNameLast()).withEmail(profile.getEmail())
                .withIcon(profile.getThumbnailPath());
        // The placeholder at index 0 is removed before the new item is inserted at the same
        // position, leaving one profile.
        accountHeader.removeProfile(0);
        accountHeader.addProfile(item, 0);
    }


    private void logError(Throwable error) {
        // Only logs, so the placeholder profile stays in the header.
        Timber.e(error, "HeaderBuilder: failed to load profile");
    }

}
