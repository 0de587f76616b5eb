package com.hannesdorfmann.fragmentargs;

/**
 * Generated-style FragmentArgs mapping: FragmentArgs.inject hands each fragment to its builder's injectArguments.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {

  @Override
  public void inject(Object target) {

    Class<?> targetClass = target.getClass();
    String targetName = targetClass.getCanonicalName();

    if ( com.meltavex.storage2.presentation.view.dialog.ShareLinkActionsBottomSheetDialog.class.getName().equals(targetName) ) {
      com.meltavex.storage2.presentation.view.dialog.ShareLinkActionsBottomSheetDialogBuilder.injectArguments( ( com.meltavex.storage2.presentation.view.dialog.ShareLinkActionsBottomSheetDialog ) target);
      return;
    }

    if ( com.meltavex.storage2.presentation.view.fragment.AddEditShareLinkFragment.class.getName().equals(targetName) ) {
      com.meltavex.storage2.presentation.view.fragment.AddEditShareLinkFragmentBuilder.injectArguments( ( com.meltavex.storage2.presentation.view.fragment.AddEditShareLinkFragment ) target);
      return;
    }

    if ( com.meltavex.storage2.presentation.view.fragment.ShareLinksFragment.class.getName().equals(targetName) ) {
      com.meltavex.storage2.presentation.view.fragment.ShareLinksFragmentBuilder.injectArguments( ( com.meltavex.storage2.presentation.view.fragment.ShareLinksFragment ) target);
      return;
    }

    if ( com.meltavex.storage2.presentation.view.fragment.ShareFilesDialog.class.getName().equals(targetName) ) {
      com.meltavex.storage2.presentation.view.fragment.ShareFilesDialogBuilder.injectArguments( ( com.meltavex.storage2.presentation.view.fragment.ShareFilesDialog ) target);
      return;
    }

    if ( com.meltavex.storage2.presentation.view.fragment.ManageFilesFragment.class.getName().equals(targetName) ) {
      com.meltavex.storage2.presentation.view.fragment.ManageFilesFragmentBuilder.injectArguments( ( com.meltavex.storage2.presentation.view.fragment.ManageFilesFragment ) target);
      return;
    }

    if ( com.meltavex.storage2.presentation.view.fragment.IntervalPickerFragment.class.getName().equals(targetName) ) {
      com.meltavex.storage2.presentation.view.fragment.IntervalPickerFragmentBuilder.injectArguments( ( com.meltavex.storage2.presentation.view.fragment.IntervalPickerFragment ) target);
      return;
    }

    if ( com.meltavex.storage2.presentation.view.fragment.ManageShareLinksFragment.class.getName().equals(targetName) ) {
      com.meltavex.storage2.presentation.view.fragment.ManageShareLinksFragmentBuilder.injectArguments( ( com.meltavex.storage2.presentation.view.fragment.ManageShareLinksFragment ) target);
      return;
    }

  }
}
