/*
 * Shows the lists under a root node, read from the launch intent, as checkable rows. The user can
 * tick rows, search them, select all, create a new list with the floating button and confirm with
 * the add menu action. onCreate binds the views, sets up the adapter with click handlers that
 * report check changes to the presenter, and then asks the presenter to load. The presenter
 * answers through setData, showEmptyScreen and showAddToListNum. Apart from the checkboxes, the
 * only view-side selection state is the select-all label's text, which selectAllAction reads to
 * decide its action.
 */
package com.meltavex.storage2.presentation.view.home;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.ActivityComponent;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.item.DAddListItem;
import com.meltavex.storage2.presentation.item.Displayable;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.presenter.AddListPresenter;
import com.meltavex.storage2.presentation.utils.ToolbarUtils;
import com.meltavex.storage2.presentation.view.base.BaseMvpActivity;
import com.meltavex.storage2.presentation.view.dialog.CreateListDialog;
import com.meltavex.tack.lib.ContextDirtyHack;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * add to list activity
 */

public class AddListActivity extends BaseMvpActivity<IAddListView, AddListPresenter, ActivityComponent>
    implements IAddListView {
  /**
   * The root node from the intent. It is used as the parent when creating a new list and to match
   * node-creation events.
   */
  NodeDescriptor mRootNode;
  @BindView(com.meltavex.auth.R.id.loadingView)
  ProgressBar mProgressBar;
  @BindView(R.id.add_list_activity_data_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.manage_tab_empty_screen__empty__linear_layout)
  LinearLayout mEmptyView;
  @BindView(R.id.manage_tab_empty_screen__message__text_view)
  TextView mEmptyScreenMessage;
  @BindView(R.id.listDataContent)
  LinearLayout mContentView;
  @BindView(R.id.selectListCount)
  TextView mAddToListNum;
  @BindView(R.id.selectAllAction)
  TextView mSelectAction;
  @BindView(com.meltavex.auth.R.id.toolbar)
  Toolbar mToolbar;
  private FastItemAdapter mAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Views must be bound before the toolbar setup and initView touch them.
    ButterKnife.bind(this);
    ToolbarUtils.setupToolbar(this, mToolbar, getString(R.string.lists));

    // Get arguments
    mRootNode = (NodeDescriptor) getIntent().getParcelableExtra("arg.root.node_descriptor");

    initView();
    loadData(false);
  }

  private void initView() {
    mAdapter = new FastItemAdapter();
    mAdapter.setHasStableIds(true);
    // Sets the counter before any data arrives. With an empty adapter, 0 equals the item count of
    // 0, so the action starts out reading unselect all.
    showAddToListNum(0);
    mAdapter.withEventHook(new ClickEventHook<DAddListItem>() {
      @Nullable
      @Override
      public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Attaches the click hook only to the checkbox of DAddListItem rows; returning null for
        // any other holder attaches nothing.
        if (viewHolder instanceof DAddListItem.ViewHolder)
          return ((DAddListItem.ViewHolder) viewHolder).isChecked;
        return null;
      }

      @Override
      public void onClick(View v, int position, FastAdapter fastAdapter, DAddListItem item) {
        // The checkbox has already toggled itself when this fires, so its state is the user's new
        // choice.
        boolean checked = ((CheckBox) v).isChecked();
        presenter.addOrRemoveList(item, checked);
      }
    });
    // A tap elsewhere on the row toggles the checkbox by hand and reports the new state. Returning
    // false leaves the click unconsumed.
    mAdapter.withOnClickListener((v, adapter1, item, position) -> {
      if (item instanceof DAddListItem) {
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.list_node_view_item_selected);
        checkBox.setChecked(!checkBox.isChecked());
        presenter.addOrRemoveList((DAddListItem) item, checkBox.isChecked());
      }
      return false;
    });
    mRecyclerView.setLayoutManager(new LinearLayoutManager(ContextDirtyHack.getContext()));
    mRecyclerView.setAdapter(mAdapter);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.add_to_list_activity_menu, menu);
    initSearchMenu(menu);
    return super.onCreateOptionsMenu(menu);
  }

  private void initSearchMenu(Menu menu) {
    // The snapshot list lives in this closure, so each menu creation starts with a fresh, empty
    // copy.
    List<Displayable> list = new ArrayList<>();
    MenuItem item = menu.findItem(R.id.action_search);
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    SearchView searchView = null;
    if (item != null) {
      searchView = (SearchView) item.getActionView();
    }
    if (searchView != null) {
      searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String newText) {
          Timber.d("SearchOnQueryTextSubmit: " + newText);
          // Returning false leaves submit handling to the SearchView's default behaviour.
          return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
          // Keep the full list on the first non-empty query so later filtering starts from it
          if (newText.length() >= 1 && list.size() == 0) {
            list.addAll(mAdapter.getAdapterItems());
          }
          // An empty query passes the snapshot, or an empty list if nothing has been typed yet,
          // and the presenter filters from it.
          presenter.filtration(newText, list);
          Timber.d("SearchOnQueryTextChanged: " + newText);
          return false;
        }
      });
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // app icon in action bar clicked; go home
        finish();
        break;
      case R.id.action_add:
        presenter.doAddToListAction();
        break;
    }
    // Handled items still fall through to the superclass, which also receives unhandled ids.
    return super.onOptionsItemSelected(item);
  }

  @Override
  @NonNull
  public AddListPresenter createPresenter() {
    // Builds the presenter directly from both intent extras, the root node and the node
    // descriptor, without depending on mRootNode.
    return new AddListPresenter(
        (NodeDescriptor) getIntent().getParcelableExtra("arg.root.node_descriptor"),
        (NodeDescriptor) getIntent().getParcelableExtra("arg.node_descriptor"));
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.add_list_activity;
  }

  @Override
  public void showLoading(boolean pullToRefresh) {
    // pullToRefresh is ignored; every load shows the same spinner.
    mProgressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void showContent() {
    mAdapter.notifyAdapterDataSetChanged();
  }

  @Override
  public void showError(Throwable e, boolean pullToRefresh) {
    mProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void setData(List<Displayable> itemList) {
    Timber.d("setData");
    mProgressBar.setVisibility(View.GONE);
    // A null or empty list hides the recycler and shows the empty view, while the content view
    // keeps its previous visibility.
    if (itemList != null && itemList.size() > 0) {
      Timber.d("data size =" + itemList.size());
      mEmptyView.setVisibility(View.GONE);
      mContentView.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.VISIBLE);
      // Clearing before set replaces all rows rather than appending to them.
      mAdapter.clear();
      mAdapter.set(itemList);
    } else {
      mRecyclerView.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void loadData(boolean pullToRefresh) {
    Timber.d("loaddata refresh=" + pullToRefresh);
    presenter.loadData();
  }

  @OnClick(R.id.fab)
  public void onClickFab() {
    CreateListDialog.show(this, ParcelableNodeDescriptor.fromNode(mRootNode));
  }

  @Override
  public void showEmptyScreen(int resId) {
    mProgressBar.setVisibility(View.GONE);
    mEmptyScreenMessage.setText(resId);
    mEmptyView.setVisibility(View.VISIBLE);
    mContentView.setVisibility(View.GONE);
  }

  @Override
  public void showAddToListNum(int count) {
    // The count is formatted as a string into the resource text. For example, with 5 rows a count
    // of 5 switches the action to unselect all, and a count of 3 shows select all.
    mAddToListNum.setText(String.format(getString(R.string.add_to_list_num), count + ""));
    if (count == mAdapter.getAdapterItemCount()) {
      mSelectAction.setText(R.string.unselect_all);
    } else {
      mSelectAction.setText(R.string.select_all);
    }
  }

  @Override
  public void onCreateNodeEvent(NodeDescriptor nodeDescriptor, NodeEntity nodeEntity) {
    Timber.d("rootNode =" + mRootNode);
    // Reloads only when the new node was created under this root, matched by tag.
    if (nodeDescriptor != null && nodeDescriptor.getTag().equals(mRootNode.getTag())) {
      presenter.loadListData();
    }
  }

  @Override
  public void showToastInfo(int resId) {
    ToastHelper.show(resId);
  }

  @OnClick(R.id.selectAllAction)
  public void selectAllAction() {
    // The label's text is the toggle state: while it reads select all, the tap selects everything,
    // and otherwise it clears the selection. The comparison ignores case.
    boolean isSelect = mSelectAction.getText().toString()
        .equalsIgnoreCase(getString(R.string.select_all));
    presenter.selectAllAction(isSelect);
    // The label flips right away rather than waiting for the presenter; a later showAddToListNum
    // call may set it again from the count.
    if (isSelect) {
      mSelectAction.setText(R.string.unselect_all);
    } else {
      mSelectAction.setText(R.string.select_all);
    }
  }
}
