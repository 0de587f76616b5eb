/*
 * Shows a three-page info dialog with an image, a title naming the device kind, swipeable pages
 * with tab dots, and two buttons. showOnce puts show behind a stored flag, and show creates the
 * fragment and hands it to the activity's fragment manager. onCreateView inflates the layout,
 * binds the views and calls initView. initView fills the texts, wires the pager, the tabs and the
 * page analytics, and sets up the buttons: one dismisses, and the other opens a web page, logs and
 * then dismisses.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.ScreenHelper;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage2.presentation.view.fragment.TacInfoFragment;

public class TacInfoDialog extends DialogFragment {
  @BindView(R.id.imageView)
  ImageView device;

  @BindView(R.id.textView)
  TextView title;

  @BindView(R.id.viewpager)
  ViewPager pager;

  @BindView(R.id.tab_layout)
  TabLayout tab;

  @BindView(R.id.positive_btn)
  Button positive;

  @BindView(R.id.negative_btn)
  Button negative;

  public static void showOnce(FragmentActivity activity) {
    // The flag is written before the dialog is shown, so later calls return early even if this
    // showing is cut short; the dialog appears only for the first call per stored preferences.
    final String STATUS_KEY = "TacInfoDialog.isShowed";
    if ( SharedPreferencesHelper.getInstance().getBoolean(STATUS_KEY, false) ) return;
    SharedPreferencesHelper.getInstance().putBoolean(STATUS_KEY, true);
    TacInfoDialog.show(activity);
  }

  /**
   * The arguments bundle is set but left empty.
   */
  public static void show(FragmentActivity activity) {
    TacInfoDialog dialog = new TacInfoDialog();
    Bundle args = new Bundle();
    dialog.setArguments(args);
    dialog.show(activity.getSupportFragmentManager(), "Meltavex Holo");
  }

  /**
   * A fresh page fragment is made for each position and given its one-based number under the key
   * index, so positions 0, 1 and 2 get index 1, 2 and 3.
   */
  class TacInfoAdapter extends FragmentPagerAdapter {

    public TacInfoAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      TacInfoFragment fragment = new TacInfoFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("index", position + 1);
      fragment.setArguments(bundle);

      return fragment;
    }

    @Override
    public int getCount() {
      // Fixed page count, so getItem is asked only for positions 0 to 2.
      return 3;
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Requested before the layout is inflated and returned, since a window feature must be set
    // before content is added.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View v = inflater.inflate(R.layout.layout_fake_dta_info, container, false);
    // Binding must come before initView, which reads every bound field.
    ButterKnife.bind(this, v);
    initView();
    return v;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Done after super.onStart, when the dialog window exists; it makes the dialog full width
    // while its height follows the content.
    getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // Logged on every start, so returning to a dialog that is still open logs again.
    AnalyticsHelper.logEvent("Info", "ATA", "Open");
  }

  private void initView() {

    device.setImageResource(R.drawable.ic_tacked_device_thumb);

    String phone = getString(R.string.device_phone);

    // The device word defaults to phone and switches to tablet when ScreenHelper reports a pad; it
    // fills the placeholder of the title string.
    if (ScreenHelper.isPad(getActivity())) {
      phone = getString(R.string.device_tablet);
    }

    title.setText(String.format(getString(R.string.tac_your_phone), phone));

    // Pages are child fragments of this dialog, so they are managed with it.
    TacInfoAdapter adapter = new TacInfoAdapter(getChildFragmentManager());

    if (pager != null && tab != null && adapter != null) {

      pager.setAdapter(adapter);
      // With three pages, a limit of two keeps every page alive from any position; from the first
      // page, both others are kept to its right.
      pager.setOffscreenPageLimit(2);
      // The true flag lets the tabs refresh if the adapter's data changes.
      tab.setupWithViewPager(pager, true);
      pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                      @Override
                                      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                      }

                                      @Override
                                      public void onPageSelected(int position) {
                                        // Converts the zero-based position to the one-based number
                                        // the pages use; position 2 logs page 3.
                                        int curPageNum = position + 1;
                                        LogHelper.d("SELECTED PAGE # " + curPageNum);

                                        AnalyticsHelper.logAtaPage(curPageNum);
                                      }

                                      @Override
                                      public void onPageScrollStateChanged(int state) {
                                      }
                                    });
    }

    positive.setText(getString(R.string.tac_got_it));
    negative.setText(getString(R.string.tac_help));
    // Only dismisses, with no analytics event.
    positive.setOnClickListener(view -> getDialog().dismiss());
    negative.setOnClickListener(view -> {
      // The web page is started before the dismiss, while the fragment is still attached and can
      // start an activity.
      onLearnMore();
      AnalyticsHelper.logEvent("Learn more ", "ATA", "Info");
      getDialog().dismiss();
    });
  }

  private void onLearnMore() {
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse("https://www.app-maker.example/tack-app/"));
    startActivity(i);
  }
}
