/*
 * Helpers behind the left navigation menu. loadProfile turns the Controller's profile into a
 * ProfileEntity stream. The other methods open help, contact support and about screens from a
 * given activity. Help and about are posted with a 300 ms delay on a Handler, while contact
 * support starts at once.
 */
package com.meltavex.storage2.data.presentation.ui.cloudstorage.navigationview;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.meltavex.commonmodel.vo.LoginVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.ProfileVO;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage2.domain.entity.ProfileEntity;
import com.meltavex.storage2.presentation.view.view.ContactSupportActivity;

import io.reactivex.Observable;

import timber.log.Timber;

public class NavLeftMenuMediator {

    public Observable<ProfileEntity> loadProfile() {
        // The base URL is read when loadProfile is called, but the profile itself is loaded only
        // when the stream is subscribed.
        final String baseUrl = MeltaVexApplication.getApp().appComponent().getServerConfig().getBaseUrl();

        return Observable.fromCallable(() -> {
            final ProfileVO profileVO = Controller.getInstance().loadProfile();
            // Returning null from fromCallable makes RxJava emit an error, and onErrorResumeNext
            // turns that error into an empty stream. A missing profile and a failed load therefore
            // both complete with no item.
            if (profileVO == null) return null;

            return new ProfileEntity(
                    profileVO.id,
                    profileVO.email,
                    profileVO.name_first, profileVO.name_last,
                    "https://" + baseUrl + profileVO.thumbnail_path + "&default=N");
        }).onErrorResumeNext(Observable.empty());
    }

    public void showHelpDialog(final FragmentActivity activity) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(() -> {
            Uri uri = Uri.parse("https://help.example");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }, 300);
    }

    public void showContactSupport(FragmentActivity activity) {
        Timber.d("Contact support");

        final LoginVO loginVO = LoginProxy.getIntance().getLoginVO();
        final Intent intent = new Intent(activity, ContactSupportActivity.class);
        // The support screen receives the login under the "email" extra.
        intent.putExtra("email", loginVO.getLogin());
        activity.startActivity(intent);
    }

    public void showAboutDialog(FragmentActivity activity) {
        new Handler().postDelayed(() -> DialogBuilder.showAboutDialog(activity), 300);
    }

}
