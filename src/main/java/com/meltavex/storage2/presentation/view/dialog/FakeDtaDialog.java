/*
 * Full-width, untitled info dialog with a five-page ViewPager, a tab indicator and two buttons.
 * show gives it an empty argument bundle and a fixed tag. onCreateView drops the title, inflates
 * and binds the layout, then wires pager and buttons in initView. onStart widens the window and
 * logs an open event. Each page is a new FakeDtaFragment told its 1-based index, and page changes
 * are logged with the same 1-based number. The positive button closes the dialog, and the negative
 * one opens a web page first.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.fragment.FakeDtaFragment;
import com.meltavex.storage.helpers.LogHelper;

public class FakeDtaDialog extends DialogFragment {

  public static void show(FragmentActivity activity) {
    FakeDtaDialog dialog = new FakeDtaDialog();
    Bundle arguments = new Bundle();
    dialog.setArguments(arguments);
    dialog.show(activity.getSupportFragmentManager(), "Meltavex Holo");
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The title feature has to be requested before the dialog's content is set, which happens
    // after onCreateView returns.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View v = inflater.inflate(R.layout.layout_fake_dta_info, container, false);
    ButterKnife.bind(this, v);
    initView();
    return v;
  }

  @Override
  public void onStart() {
    super.onStart();
    // By onStart the dialog's window exists, so this makes it span the screen width while height
    // follows the content.
    getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    AnalyticsHelper.logEvent("Info", "FAKE DTA", "Open");
  }

  /**
   * The four view fields are filled by FakeDtaDialog_ViewBinding from the inflated layout.
   */
  @BindView(R.id.viewpager) ViewPager pager;
  @BindView(R.id.tab_layout) TabLayout tab;

  @BindView(R.id.positive_btn) Button positive;
  @BindView(R.id.negative_btn) Button negative;

  private void initView() {
    // The child fragment manager makes the page fragments belong to this dialog rather than to the
    // host activity.
    FakeDtaAdapter adapter = new FakeDtaAdapter(getChildFragmentManager());
    if(pager != null && tab != null && adapter != null) {
      pager.setAdapter(adapter);
      // With a limit of 2, up to two pages on each side stay alive; on page 3 of 5, all five are
      // kept.
      pager.setOffscreenPageLimit(2);
      // Passing true makes the tabs rebuild if the adapter's data changes.
      tab.setupWithViewPager(pager, true);
      pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
          // position is 0-based, so the first page is logged as 1.
          int page = position + 1;
          LogHelper.d("SELECTED PAGE # " + page);
          AnalyticsHelper.logFakeDtaPage(page);
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
      });
    }
    positive.setText(getString(R.string.tac_got_it));
    negative.setText(getString(R.string.tac_help));

    positive.setOnClickListener((v) -> getDialog().dismiss());
    // The web intent is started before dismissing, while the fragment is still attached;
    // startActivity on a detached fragment throws.
    negative.setOnClickListener((v) -> { onLearnMore(); getDialog().dismiss(); });
  }

  private void onLearnMore() {
    // ACTION_VIEW with a web Uri lets the system pick an app to open the page.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("https://www.vendor.example/app/"));
    startActivity(intent);
  }

  /**
   * FragmentPagerAdapter keeps the created pages in the fragment manager, so getItem is called
   * only for a position that has no fragment yet.
   */
  class FakeDtaAdapter extends FragmentPagerAdapter {

    public FakeDtaAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      FakeDtaFragment fragment = new FakeDtaFragment();
      Bundle arguments = new Bundle();
      // The index runs from 1 to 5 for positions 0 to 4.
      arguments.putInt("index", position + 1);
      fragment.setArguments(arguments);
      return fragment;
    }

    @Override
    public int getCount() {
      // Fixes the page count at five, which the tab layout shows as five tabs.
      return 5;
    }
  }
}
