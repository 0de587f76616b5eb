/*
 * Lets the user pick a low, normal or high video format for a viewer item, and applies the pick by
 * rewriting the item's path. show passes the item and the current format as cookies.
 * doCustomViewSetup injects the event bus, inflates and binds the layout, and runs init. init
 * sorts the item's formats into classes by resolution against the screen size and shows one radio
 * button for each class found. The radio group listener records the chosen format, and the confirm
 * callback builds a new path and posts a change event when the path differs.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import timber.log.Timber;

public class VideoQualityDialog extends BaseDialogFragment {
  @Inject RxBus eventBus;

  @BindView(R.id.highQuality)
  RadioButton mHigh;
  @BindView(R.id.lowQuality)
  RadioButton mLow;
  @BindView(R.id.normalQuality)
  RadioButton mNormal;
  @BindView(R.id.videoQualitySelector)
  RadioGroup mQualitySelector;

  private ViewerItem item;

  /**
   * Set only by the radio group listener, so it stays null until the user changes the checked
   * button. The three class values come from init, and selectedFormatValue is the format passed to
   * show.
   */
  String formatValue = null;
  String lowQualityValue = null;
  String highQualityValue = null;
  String normalQualityValue = null;
  String selectedFormatValue = null;

  private OnConfirmCallback onConfirmCallback = (confirmed, message, extras) -> {
    // If formatValue is still null, even OK falls through to the cancel log and nothing changes.
    // For a base path P and format f, the new path is P&format= followed by f, unwrapped and
    // URL-encoded.
    if (confirmed && formatValue != null) {
      String newPath = item.basePath + "&format=" + URLEncoder.encode(StringHelper.unwrap(formatValue));
      Timber.d("select quality ok video path =" + newPath);
      // The item is updated and the event posted only when the path really changes, compared
      // ignoring case.
      if ( !newPath.equalsIgnoreCase(item.path) ) {
        item.path = newPath;
        eventBus.post(Event.VideoQualityChangeEvent.success(item, formatValue));
      }
    } else {
      Timber.d("select quality cancel");
    }
  };

  public static void show(AppCompatActivity activity, ViewerItem item, String formatVal) {
    String title = activity.getString(R.string.video_quality_select_dialog_title);
    new Builder(activity)
        .cookie("arg.video_data", item)
        .cookie("arg.video_format", formatVal)
        .title(title)
        .okCancelButtons()
        .okButton(com.meltavex.auth.R.string.btn_ok)
        .withNoParent()
        .style(R.style.StoDialogStyle)
        .show(new VideoQualityDialog());
  }

  @Override
  protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
    // Binding has to come before init, which reads the radio buttons and the cookies.
    inject();
    //init view
    View v = LayoutInflater.from(getActivity()).inflate(R.layout.video_quality_select_dialog, null);
    ButterKnife.bind(this, v);
    //set up
    init();
    //result
    builder.setView(v);
    return true;
  }

  private void inject() {
    MeltaVexApplication.getApp().appComponent().inject(this);
  }

  @Override
  protected OnConfirmCallback getOnClickCallback() {
    return onConfirmCallback;
  }

  private void init() {
    item = cookies.getParcelable("arg.video_data");
    selectedFormatValue = cookies.getString("arg.video_format");

    int screenWidth = 0;
    int screenHeight = 0;
    WindowManager mWinMgr = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
    Display display = mWinMgr.getDefaultDisplay();
    Point size = new Point();
    // Newer releases read the size through getSize; older ones fall back to the display's own
    // width and height.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
      display.getSize(size);
      screenWidth = size.x;
      screenHeight = size.y;
    } else {
      screenWidth = display.getWidth();  // deprecated
      screenHeight = display.getHeight();  // deprecated
    }

    if (item.formats != null && item.formats.size() > 0) {
      // A single format always becomes normal, without checking it for video or a size.
      if (item.formats.size() == 1) {
        normalQualityValue = item.formats.get(0);
      } else {
        for (String format : item.formats) {
          // Formats that lack the word video or a WxH size are skipped. When several formats land
          // in one class, the last one wins.
          if (format.contains("video")) {

            Pattern r = Pattern.compile("(\\d+)x(\\d+)");
            Matcher m = r.matcher(format);

            if (m.find() && m.groupCount() == 2) {
              int width = Integer.valueOf(m.group(1));
              int height = Integer.valueOf(m.group(2));

              // Worked cases on a 1080x1920 screen: 640x360 is smaller on both sides, so it is
              // low; 1920x1080 is not, and it exceeds 1000, so it is high. On a 720x1280 screen,
              // 960x540 is wider than the screen but under 1000 on both sides, so it is normal.
              if (screenWidth > width && screenHeight > height) {
                lowQualityValue = format;
              } else if (width > 1000 || height > 1000) {
                highQualityValue = format;
              } else {
                normalQualityValue = format;
              }
            }
          }
        }
      }
    }

    // A button is shown only when its class was found, and it is pre-checked when its value equals
    // the format passed in, ignoring case.
    if (lowQualityValue != null) {
      if (lowQualityValue.equalsIgnoreCase(selectedFormatValue)) {
        mLow.setChecked(true);
      }
      mLow.setVisibility(View.VISIBLE);
    } else {
      mLow.setVisibility(View.GONE);
    }

    if (highQualityValue != null) {
      if (highQualityValue.equalsIgnoreCase(selectedFormatValue)) {
        mHigh.setChecked(true);
      }
      mHigh.setVisibility(View.VISIBLE);
    } else {
      mHigh.setVisibility(View.GONE);
    }

    if (normalQualityValue != null) {
      if (normalQualityValue.equalsIgnoreCase(selectedFormatValue)) {
        mNormal.setChecked(true);
      }
      mNormal.setVisibility(View.VISIBLE);
    } else {
      mNormal.setVisibility(View.GONE);
    }

    // Attached after the pre-checks, so pre-checking never sets formatValue.
    mQualitySelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
          case R.id.highQuality: {
            formatValue = highQualityValue;
          }
          break;
          case R.id.lowQuality: {
            formatValue = lowQualityValue;
          }
          break;
          // Any id other than high or low maps to normal.
          case R.id.normalQuality:
          default:
            formatValue = normalQualityValue;
            break;
        }
      }
    });

  }
}
