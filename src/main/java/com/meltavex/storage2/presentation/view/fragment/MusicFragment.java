package com.meltavex.storage2.presentation.view.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.meltavex.common.ui.adapter.BaseAdapter;
import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.common.ui.fastscrolleralphabet.RecyclerViewFastScroller;
import com.meltavex.common.ui.fastscrolleralphabet.models.AlphabetItem;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage.service.AudioPlayerService;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.menu.MenuHelper;
import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.TrackItem;
import com.meltavex.storage2.presentation.presenter.MusicPresenter;
import com.meltavex.storage2.presentation.view.adapter.TracksAdapter;
import com.meltavex.storage2.presentation.view.bottom_menu.ActionMenuBottomSheetFragment;
import com.meltavex.storage2.presentation.view.contract.MusicContract;
import com.meltavex.storage2.presentation.view.dialog.SortDialog;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The audio files of the chosen storage: search, sort, an alphabet fast scroller, and a bar with
 * the current track that opens the player.
 */
public class MusicFragment extends BaseViewFilesFragment<MusicContract.View, MusicPresenter>
        implements MusicContract.View {

    @Inject
    TracksAdapter mTracksAdapter;

    @Inject
    MusicPresenter mMusicPresenter;

    @Inject
    RxBus rxBus;

    @Inject
    PasteNodeHolder pasteNodeHolder;

    @Inject
    NodeInteractor mNodeInteractor;

    @Inject
    CloudStoragesInteractor cloudStoragesInteractor;

    private RecyclerViewFastScroller mFastScroller;
    private View mCurrentTrackLayout;
    private TextView mCurrentTrackTitle;
    private TextView mCurrentTrackArtist;
    private AudioPlayerService mPlayerService;

    // While the page shows, the bar and its tap follow the track the player service is on.
    private final ServiceConnection mPlayerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mPlayerService = binder instanceof AudioPlayerService.AudioPlayerBinder
                    ? ((AudioPlayerService.AudioPlayerBinder) binder).getService() : null;
            if (mPlayerService != null && mPlayerService.getCurrentTrack() != null) {
                getPresenter().onPlay(mPlayerService.getCurrentTrack(), mPlayerService.getCurrentIndex());
            }
            if (mPlayerService != null) {
                mPlayerService.setOnPlayingTrackListener((track, index) -> getPresenter().onPlay(track, index));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFastScroller = view.findViewById(R.id.fragment_music_fast_scroller);
        mCurrentTrackLayout = view.findViewById(R.id.fragment_music_current_track_layout);
        mCurrentTrackTitle = view.findViewById(R.id.fragment_music_current_track_title_text_view);
        mCurrentTrackArtist = view.findViewById(R.id.fragment_music_current_track_artist_text_view);
        mFastScroller.setRecyclerView(contentView);
        mCurrentTrackLayout.setOnClickListener(v -> getPresenter().onMinimizedPlayerClick());
        // The track menu's sheet has no parent folder; the page that shows acts on its choices,
        // with the track's folder as the parent.
        mCompositeSubscription.add(rxBus.subscribe(Event.ActionMenuEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> isResumed() && event.getParent() == null)
                .subscribe(event -> MenuHelper.onMenuItemClick(Event.ActionMenuEvent.success(
                        new NodeEntity(event.getNode().getParentId(), null, event.getNode().getStorageId(), null),
                        event.getNode(), event.getPermission(), event.getMenuId()), this, pasteNodeHolder,
                        mNodeInteractor, cloudStoragesInteractor),
                        e -> Timber.e(e, "Action menu event failed")));
        // A renamed or deleted node reloads the rows.
        mCompositeSubscription.add(Observable.merge(
                rxBus.subscribe(Event.RenameEvent.class).filter(Event.RenameEvent::isSuccess),
                rxBus.subscribe(Event.DeleteNodeEvent.class).filter(Event.DeleteNodeEvent::isSuccess))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> getPresenter().refreshFiles(), e -> Timber.e(e, "Node event failed")));
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().bindService(new Intent(getActivity(), AudioPlayerService.class), mPlayerConnection, 0);
    }

    @Override
    public void onPause() {
        if (mPlayerService != null) {
            mPlayerService.setOnPlayingTrackListener(null);
            mPlayerService = null;
        }
        getActivity().unbindService(mPlayerConnection);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_music, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_music_search_item);
        if (searchItem != null && searchItem.getActionView() instanceof SearchView) {
            ((SearchView) searchItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    getPresenter().searchTracks(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    getPresenter().searchTracks(newText);
                    return true;
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_music_sort_item) {
            getPresenter().sortTracks();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A tap on a track plays it; a tap on its menu icon opens the track's actions.
     */
    @Override
    public void onItemClick(@NonNull final View view, final int position) {
        if (view.getId() == R.id.view_track_item_menu_image_view) {
            ListItem model = (ListItem) getAdapter().getModel(position);
            if (model != null && model.getItem() instanceof TrackItem) {
                getPresenter().openTrackActionsMenu(((TrackItem) model.getItem()).getId());
            }
        } else if (view.getId() == R.id.view_root_layout && !isActionModeActive()) {
            getPresenter().onTrackItemClick(position);
        } else {
            super.onItemClick(view, position);
        }
    }

    @Override
    protected void injectDependencies(@NonNull final FragmentComponent daggerComponent) {
        daggerComponent.inject(this);
    }

    @NonNull
    @Override
    protected BaseAdapter createAdapter() {
        return mTracksAdapter;
    }

    @NonNull
    @Override
    public MusicPresenter createPresenter() {
        return mMusicPresenter;
    }

    @Override
    public void showShareDialog(@NonNull final List<NodeDescriptor> filesToShare) {
        ShareFilesDialog.show(getFragmentManager(), filesToShare, ShareFilesDialog.FilesType.MUSIC);
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public void initFastScroller(@NonNull List<AlphabetItem> items) {
        mFastScroller.setUpAlphabet(items);
    }

    @Override
    public void showFastScroller() {
        mFastScroller.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFastScroller() {
        mFastScroller.setVisibility(View.GONE);
    }

    @Override
    public void playTrack(@NonNull List<ViewerItem> items, int current) {
        mViewerManager.openViewer(getActivity(), items, current);
    }

    @Override
    public void showTrack(@NonNull TrackItem item) {
        mCurrentTrackLayout.setVisibility(View.VISIBLE);
        mCurrentTrackTitle.setText(item.getTitle());
        mCurrentTrackArtist.setText(item.getArtist());
    }

    @Override
    public void showTrackActionsMenu(@NonNull NodeDescriptor nodeDescr) {
        ActionMenuBottomSheetFragment.show(this, nodeDescr, nodeDescr.getPermission(), R.menu.file_action_menu, false);
    }

    @Override
    public Single<RxBaseDialogFragment.DialogResult> showSortDialog(int currentSort, String sortDirection) {
        return SortDialog.newBuilder(this)
                .titles(Arrays.asList(getResources().getStringArray(R.array.music_sort_titles)), currentSort, sortDirection)
                .showAndWaitForResult();
    }

    @Override
    public void showAudioPlayer(@NonNull List<ViewerItem> items, int position) {
        mViewerManager.openViewer(getActivity(), items, position);
    }

    @LayoutRes
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_music;
    }

    @Override
    @DrawableRes
    protected int getSelectedPreviewPlaceHolderDrawableRes() {
        return R.drawable.ic_default_track;
    }
}
