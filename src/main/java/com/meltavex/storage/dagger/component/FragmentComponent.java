package com.meltavex.storage.dagger.component;

import com.meltavex.storage.dagger.module.FragmentModule;
import com.meltavex.storage2.presentation.view.FilesFragment;
import com.meltavex.storage2.presentation.view.ShareFilesFragment;
import com.meltavex.storage2.presentation.view.bottom_menu.MemberActionBottomMenu;
import com.meltavex.storage2.presentation.view.dialog.CreateFolderDialog;
import com.meltavex.storage2.presentation.view.dialog.CreateListDialog;
import com.meltavex.storage2.presentation.view.dialog.UnmounDialog;
import com.meltavex.storage2.presentation.view.fragment.AddEditShareLinkFragment;
import com.meltavex.storage2.presentation.view.fragment.ContactsFragment;
import com.meltavex.storage2.presentation.view.fragment.IntervalPickerFragment;
import com.meltavex.storage2.presentation.view.fragment.ManageFilesFragment;
import com.meltavex.storage2.presentation.view.fragment.ManageShareLinksFragment;
import com.meltavex.storage2.presentation.view.fragment.MusicFragment;
import com.meltavex.storage2.presentation.view.fragment.PhotosFragment;
import com.meltavex.storage2.presentation.view.fragment.ShareFilesDialog;
import com.meltavex.storage2.presentation.view.fragment.ShareLinksFragment;
import com.meltavex.storage2.presentation.view.fragment.SharePermissionFragment;
import com.meltavex.storage2.presentation.view.fragment.VideosFragment;
import com.meltavex.storage2.presentation.view.fragment.ViewFilesFragment;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorListDialog;

import dagger.Subcomponent;

/**
 * Graph of one fragment or dialog, created from its activity's component.
 */
@Subcomponent(modules = FragmentModule.class)
public interface FragmentComponent {

    void inject(ManageShareLinksFragment fragment);

    void inject(AddEditShareLinkFragment fragment);

    void inject(IntervalPickerFragment fragment);

    void inject(SharePermissionFragment fragment);

    void inject(ManageFilesFragment fragment);

    void inject(ViewFilesFragment fragment);

    void inject(PhotosFragment fragment);

    void inject(VideosFragment fragment);

    void inject(ShareFilesFragment fragment);

    void inject(CreateFolderDialog dialog);

    void inject(CreateListDialog dialog);

    void inject(ContactsFragment fragment);

    void inject(ShareFilesDialog dialog);

    void inject(MemberActionBottomMenu menu);

    void inject(StorageSelectorListDialog dialog);

    void inject(FilesFragment fragment);

    void inject(UnmounDialog dialog);

    void inject(MusicFragment fragment);

    void inject(ShareLinksFragment fragment);
}
