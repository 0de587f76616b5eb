/*
 * Presenter that sits between a PlayerView and a bound AudioPlayerService and keeps the play list
 * plus its shuffle and repeat state. Before the service binds, it answers from its own list and
 * mFirstTrackIndex. Once mConnection receives the service, it registers the listeners from
 * setUICallback and delegates playback to the service. It also turns service events into view
 * updates and loads extra pages of tracks when playback nears an edge. initData is expected before
 * binding. activityStop copies shuffle, repeat and paging state into service fields, and a later
 * onServiceConnected reads them back.
 */
package com.meltavex.storage.view.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.PagingTask;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.service.AudioPlayerService;
import com.meltavex.storage.view.adapters.items.ViewerItem;

import java.util.ArrayList;

public class PlayerPresenter extends BasePlayerPresenter<PlayerView> {

    private static final int PLAY_ORDER_FORWARD = 0;
    private static final int PLAY_ORDER_BACKWARD = 1;
    private static final int REPEAT_TYPE_UNREPEAT = 0;
    private static final int REPEAT_TYPE_REPEAT_CURRENT = 1;
    private static final int REPEAT_TYPE_REPEAT_ALL = 2;

    private boolean isPause = false;
    private boolean mStartFromNotif = false;
    /**
     * Current play order, which is mPlayListOrigin in shuffled order while shuffle is on and a
     * clone of it otherwise.
     */
    private ArrayList<ViewerItem> mPlayList = null;
    /**
     * Track order without shuffle, used to rebuild mPlayList when shuffle is turned off and as the
     * anchor for page loads.
     */
    private ArrayList<ViewerItem> mPlayListOrigin = new ArrayList<>();
    /**
     * Read only by onError to decide which way to skip a failing track.
     */
    private int mPlayOrder;
    /**
     * Index into mPlayList used by getCurrentItem and updateCurrentItem while no service is bound;
     * refreshUI sets it from the service when started from the notification.
     */
    private int mFirstTrackIndex = -1;
    /**
     * Set by exitAudioPlayer; it stops activityStop from showing the notification and stops
     * onServiceConnected from calling refreshUI.
     */
    private boolean mStopPlayingWhenExit;
    private AudioPlayerService mService = null;
    private boolean serviceBinded = false;

    private boolean inShuffleMode = false;
    private int repeatType = REPEAT_TYPE_REPEAT_ALL;
    /**
     * True between activityStart and activityStop; onPlay and onLoading ignore events while it is
     * false.
     */
    private boolean mInForeground = false;

    /**
     * Repeat-all is the default unless the list has exactly one track, so a null or empty list
     * also gets repeat-all and a single track gets no repeat.
     */
    public void initData(ArrayList<ViewerItem> playList, ArrayList<ViewerItem> playListOrigin, boolean startNotif){
        mPlayList = playList;
        mPlayListOrigin = playListOrigin;
        mPlayOrder = PLAY_ORDER_FORWARD;
        mStopPlayingWhenExit = false;
        if (mPlayList == null || mPlayList.size() != 1)
            repeatType = REPEAT_TYPE_REPEAT_ALL;
        else
            repeatType = REPEAT_TYPE_UNREPEAT;

        mStartFromNotif = startNotif;
    }

    @Override
    @Nullable
    protected ViewerItem getCurrentItem(){
        if (mPlayList == null || mPlayList.size() == 0)
            return null;
        if (mService == null)
            return mPlayList.get(mFirstTrackIndex);
        else
            return mService.getCurrentTrack();
    }

    /**
     * Without a bound service the view is sent a ServiceEvent(true, false); with one, the playback
     * notification is dismissed because the screen is visible again.
     */
    public void activityStart() {
        if (mService == null) {
            if (checkView())
                getView().dealWithServiceEvent(new ServiceEvent(true, false));
        }
        else
            mService.dismissNotify();

        mInForeground = true;
    }

    public void activityStop() {
        // State is handed to the service only while playback continues in the background. Exiting
        // or being paused skips it, so the service keeps whatever it held before.
        if (!mStopPlayingWhenExit && !isPause && mService != null) {
            mService.showNotify();
            mService.pagingVO = pagingVO;
            mService.inShuffleMode = inShuffleMode;
            mService.playListOrigin = mPlayListOrigin;
            // The shuffled order is only copied while shuffling, so an unshuffled stop leaves the
            // service's shuffledList untouched.
            if (inShuffleMode)
                mService.shuffledList = mPlayList;
            mService.repeatType = repeatType;
            if (pagingVO != null) {
                mService.curListId = pagingVO.listId;
                mService.curFolderId = pagingVO.folderId;
            }
        }
        mInForeground = false;
    }

    /**
     * If the service is still playing, only the binding is dropped so music keeps going; otherwise
     * the player is torn down fully.
     */
    public void backAction() {
        if (mService == null)
            return;

        if (!mService.isPlaying()){
            if (checkView())
                getView().dealWithServiceEvent(new ServiceEvent(false, true));
            exitAudioPlayer();
        }
        else
            unBindService();
    }

    public void setServiceBinded(boolean serviceBinded) {
        this.serviceBinded = serviceBinded;
    }

    @Override
    public void exitAudioPlayer(){
        unBindService();
        mStopPlayingWhenExit = true;
        if (checkView())
            getView().dealWithServiceEvent(new ServiceEvent(false, true));
    }

    /**
     * The serviceBinded guard makes the unbind event reach the view at most once per binding, even
     * when backAction and exitAudioPlayer both call this.
     */
    public void unBindService(){
        if (serviceBinded) {
            if (checkView())
                getView().dealWithServiceEvent(new ServiceEvent(true, true));
            serviceBinded = false;
        }
    }

    @Override
    protected ArrayList<ViewerItem> getItems() {
        return mPlayList;
    }

    @Override
    protected int getPlayListSize(){
        return mPlayList != null ? mPlayList.size() : 0;
    }

    /**
     * intended is the index the service is about to move to. Nothing happens in repeat-all mode or
     * when intended is not below the list size. The anchor for the page query is the first origin
     * track when intended is 0, otherwise the last one.
     */
    private void loadPageFromDbIfNeed(final int intended){
        if (repeatType == REPEAT_TYPE_REPEAT_ALL)
            return;

        if (mPlayList == null || mPlayList.size() <= intended)
            return;

        if (needLoadPageFromDb){
            int index = intended == 0 ? 0 : mPlayListOrigin.size() - 1;
            loadItemsFromDbIfNeed(intended, ItemHelper.transferAppItemFromViewerItem(
                    mPlayListOrigin.get(index)), new PagingTask.ICallback() {
                @Override
                public void onPageDataReceived(ArrayList<FileVO> items) {

                    ArrayList<ViewerItem> viewerItems = new ArrayList<>();

                    for (FileVO item : items)
                        viewerItems.add(FileHelper.getAudioItem(item));

                    // Forward pages are appended and the oldest halfPage entries dropped. If
                    // halfPage were 50, a 101-item window plus 50 new items becomes 151, then
                    // keeps items 50 through 150. A backward page is prepended and the window
                    // trimmed to its first 101 items, which needs at least 101 items after the
                    // prepend or subList throws.
                    if (isForward){
                        mPlayListOrigin.addAll(viewerItems);
                        mPlayListOrigin = new ArrayList<>(mPlayListOrigin.subList(halfPage, mPlayListOrigin.size()));
                    } else {
                        mPlayListOrigin.addAll(0, viewerItems);
                        mPlayListOrigin = new ArrayList<>(mPlayListOrigin.subList(0, 101));
                    }

                    // These origin updates must run before shuffleList below, because that call
                    // empties viewerItems.
                    if (!inShuffleMode)
                        mPlayList = ItemHelper.clonePlayList(mPlayListOrigin);
                    else {
                        // In shuffle mode only the new page is shuffled and spliced in, so the
                        // order already played stays stable; the same halfPage and 101 trimming as
                        // the origin list is applied.
                        ArrayList<ViewerItem> shuffled = shuffleList(viewerItems);
                        if (isForward){
                            mPlayList.addAll(shuffled);
                            mPlayList = new ArrayList<>(mPlayList.subList(halfPage, mPlayList.size()));
                        } else {
                            mPlayList.addAll(0, shuffled);
                            mPlayList = new ArrayList<>(mPlayList.subList(0, 101));
                        }
                    }

                    if (checkView())
                        getView().initMusicThumbNail(false, mPlayList, indexFromPaging);

                    // The service gets the rebuilt list and indexFromPaging so its current index
                    // still points at the same track after the window shifts.
                    if (mService != null)
                        mService.setPlayList(mPlayList, indexFromPaging);
                }
            });
        }
    }

    /**
     * Picks a uniformly random remaining element each round and removes it, so the input list is
     * always empty afterwards and the returned list holds the same elements in random order.
     */
    private ArrayList<ViewerItem> shuffleList(ArrayList<ViewerItem> list){
        ArrayList<ViewerItem> filteredList = new ArrayList<>();
        int index;
        while (list.size() > 0) {
            index = (int) (Math.random() * list.size());
            filteredList.add(list.get(index));
            list.remove(index);
        }
        return filteredList;
    }

    @Override
    protected void updateCurrentItem(ViewerItem item){
        // Out-of-range or negative mFirstTrackIndex, or an empty list, makes this a no-op. Without
        // a service the local entry is replaced in place; with one, the service owns the track.
        if (mFirstTrackIndex >= 0 && mPlayList != null && mPlayList.size() != 0 && mFirstTrackIndex < mPlayList.size()) {
            if (mService == null) {
                mPlayList.remove(mFirstTrackIndex);
                mPlayList.add(mFirstTrackIndex, item);
            }
            else
                mService.updateCurrentTrack(item);
            if (checkView())
                getView().updateActionBar(item);
        }
        else
            return;
    }

    /**
     * Only valid after onServiceConnected has set mService, since it is used without a null check;
     * playPrevious has the same requirement.
     */
    public void playNext() {
        mService.playNext();
    }

    public void playPrevious() {
        mService.playPrevious();
    }

    /**
     * Falls back to 0 while no service is bound.
     */
    public int getCurrentIndex(){
        return mService != null ? mService.getCurrentIndex() : 0;
    }

    /**
     * Rebuilds the unshuffled order and finds the playing track by dbid so playback continues from
     * it. Index 0 is used when there is no current track or it is not found.
     */
    private void unShufflePlayList(){
        if (mPlayListOrigin == null || mService == null)
            return;

        ViewerItem item = mService.getCurrentTrack();
        mPlayList = ItemHelper.clonePlayList(mPlayListOrigin);
        int index = 0;
        if (item != null)
            for (int i = 0; i<mPlayList.size(); i++){
                ViewerItem itemCur = mPlayList.get(i);
                if (itemCur.dbid.equals(item.dbid)){
                    index = i;
                    break;
                }
            }
        mService.setPlayList(mPlayList, index);
    }

    /**
     * Shuffles, then moves the playing track back to its old index so the service keeps playing it
     * in place. For C at index 2 in [A,B,C,D], a shuffle to [D,C,A,B] drops C to give [D,A,B],
     * then reinserts it at 2 for [D,A,C,B].
     */
    private void shufflePlayList(){
        if (mPlayListOrigin == null || mService == null)
            return;

        int index = mService.getCurrentIndex();
        ViewerItem item = mService.getCurrentTrack();
        mPlayList = shuffleList(mPlayList);

        if (item != null)
            for (int i = 0; i<mPlayList.size(); i++){
                ViewerItem itemCur = mPlayList.get(i);
                if (itemCur.dbid.equals(item.dbid)){
                    mPlayList.remove(i);
                    break;
                }
            }
        // item may be null here when the service has no current track, and nothing is then
        // inserted.
        if (item != null)
            mPlayList.add(index, item);

        mService.setPlayList(mPlayList, index);
    }

    /**
     * The flag is flipped last, so each branch acts on the mode being left. It flips even when the
     * helpers return early because no service is bound.
     */
    public void shuffleAction() {
        if (inShuffleMode) {
            unShufflePlayList();
            if (checkView())
                getView().showShuffleOff(getItems());
        }
        else {
            shufflePlayList();
            if (checkView())
                getView().showShuffle(getItems());
        }

        inShuffleMode = !inShuffleMode;
    }

    /**
     * Only redraws the button for the current repeatType; it never changes the service's looping
     * setting.
     */
    public void renderRepeatBtn() {
        switch (repeatType) {
            case REPEAT_TYPE_UNREPEAT:
                if (checkView())
                    getView().showRepeatOff();
                break;
            case REPEAT_TYPE_REPEAT_CURRENT:
                if (checkView())
                    getView().showRepeatOne();
                break;
            case REPEAT_TYPE_REPEAT_ALL:
                if (checkView())
                    getView().showRepeat();
                break;
        }
    }

    /**
     * With more than one track the button cycles repeat-all, repeat-current, repeat-all. With one
     * or no tracks it cycles repeat-current, off, repeat-current. Service looping is enabled only
     * on entering repeat-all; mPlayList must be non-null when leaving repeat-current.
     */
    public void repeatAction() {
        switch (repeatType) {
            case REPEAT_TYPE_UNREPEAT:
                repeatType = REPEAT_TYPE_REPEAT_CURRENT;
                if (checkView())
                    getView().showRepeatOne();
                if (mService != null)
                    mService.setEnableLooping(false);
                break;
            case REPEAT_TYPE_REPEAT_CURRENT:
                if (mPlayList.size() > 1) {
                    repeatType = REPEAT_TYPE_REPEAT_ALL;
                    if (checkView())
                        getView().showRepeat();
                    if (mService != null)
                        mService.setEnableLooping(true);
                }
                else {
                    repeatType = REPEAT_TYPE_UNREPEAT;
                    if (checkView())
                        getView().showRepeatOff();
                }
                break;
            case REPEAT_TYPE_REPEAT_ALL:
                repeatType = REPEAT_TYPE_REPEAT_CURRENT;
                if (checkView())
                    getView().showRepeatOne();
                if (mService != null)
                    mService.setEnableLooping(false);
                break;
        }
        renderPrevNextBtns();
    }

    /**
     * One or no tracks hides both buttons and repeat-all shows both. Repeat-current hides previous
     * on the first track and next on the last, and needs a service for the index. No-repeat leaves
     * the buttons as they are.
     */
    private void renderPrevNextBtns(){
        if (mPlayList == null)
            return;

        if (mPlayList == null || mPlayList.size() <= 1) {
            if (checkView()) {
                getView().showOrHidePreviousButton(false);
                getView().showOrHideNextButton(false);
            }
            return;
        }

        if (repeatType == REPEAT_TYPE_REPEAT_ALL) {
            if (checkView()) {
                getView().showOrHidePreviousButton(true);
                getView().showOrHideNextButton(true);
            }
        }
        else if (repeatType == REPEAT_TYPE_REPEAT_CURRENT) {
            if (mService == null)
                return;
            int curIndex = mService.getCurrentIndex();
            if (curIndex == 0) {
                if (checkView()) {
                    getView().showOrHidePreviousButton(false);
                    getView().showOrHideNextButton(true);
                }
            }
            else if (curIndex == mPlayList.size() - 1) {
                if (checkView()) {
                    getView().showOrHidePreviousButton(true);
                    getView().showOrHideNextButton(false);
                }
            }
            else {
                if (checkView()) {
                    getView().showOrHidePreviousButton(true);
                    getView().showOrHideNextButton(true);
                }
            }
        }
    }

    @Override
    public void playAction() {
        mService.dialogPopuped = false;
        if (isPause) {
            mService.resume();
            isPause = false;
        }
        else {
            mService.pause();
            isPause = true;
            if (checkView())
                getView().savePauseMark(getCurrentItem(), getCurrentTrackPosition());
        }
        if (checkView())
            getView().updateBarMenuIcon();
    }

    /**
     * Position and duration read as 0 while no service is bound.
     */
    private long getCurrentTrackPosition(){
        return mService != null ? mService.getCurrentTrackPosition() : 0;
    }

    @Override
    public long getCurrentTrackDuration(){
        return mService != null ? mService.getCurrentTrackDuration() : 0;
    }

    public void fastSeekTo(int msec) {
        if (mService != null)
            mService.fastSeekTo(msec);
    }

    public void showRepeatInfo() {
        switch (repeatType) {
            case REPEAT_TYPE_UNREPEAT:
                ToastHelper.show(R.string.repeat_is_off);
                break;
            case REPEAT_TYPE_REPEAT_CURRENT:
                ToastHelper.show(R.string.repeat_current_track);
                break;
            case REPEAT_TYPE_REPEAT_ALL:
                ToastHelper.show(R.string.repeat_playlist);
                break;
        }
    }

    public void showShuffleInfo() {
        if (inShuffleMode)
            ToastHelper.show(R.string.shuffle_is_on);
        else
            ToastHelper.show(R.string.shuffle_is_off);
    }

    /**
     * itemDbids is passed to the service unchanged; nothing happens without a service.
     */
    public void removeItemsFromPlayList(String itemDbids) {
        if (mService != null)
            mService.removeItemsFromPlayList(itemDbids);
    }

    /**
     * Called only from onServiceConnected with mService set. When opened from the notification,
     * the presenter adopts the service's list and index so getCurrentItem and updateCurrentItem
     * address the right track.
     */
    private void refreshUI() {
        if (mStartFromNotif) {
            mPlayList = mService.getPlayList();
            mFirstTrackIndex = mService.getCurrentIndex();
            if (checkView())
                getView().invalidMenu();
        }

        if (checkView())
            getView().setCurrentIndexToView(mService.getCurrentIndex());
        // A pending service shows the loading state. Otherwise the play icon is shown if loading
        // or playing, and the pause icon if not.
        if (mService.isPending()) {
            if (checkView())
                getView().showLoading();
        }
        else {
            if (checkView()) {
                if (isLoading() || isPlaying())
                    getView().showPlay();
                else
                    getView().showPause();

                getView().updateSeekbar(getCurrentItem(), getCurrentTrackPosition(), mService.getCurrentTrackDuration());

                // Opening from the notification while stopped forces the paused state so the next
                // playAction resumes instead of pausing.
                if (mStartFromNotif && !mService.isPlaying()) {
                    getView().showPause();
                    isPause = true;
                }
            }
        }

        if (checkView()) {
            getView().updateActionBar(mService.getCurrentTrack());
        }
    }

    private void setUICallback() {
        // Every callback goes through checkView before touching the view, because the service can
        // outlive the screen.
        mService.setOnPlayingStatusListener(new AudioPlayerService.OnPlayingStatusListener() {
            @Override
            public void onExit() {
                exitAudioPlayer();
                if (checkView())
                    getView().finishView();
            }

            @Override
            public void onError(ViewerItem item, String message) {
                // A failed track is skipped in the last known direction. onComplete sets the
                // direction to forward, so every error after a completed track steps
                // forward.
                if (mPlayOrder == PLAY_ORDER_FORWARD)
                    mService.playNext();
                else
                    mService.playPrevious();
            }

            @Override
            public void onPlay(ViewerItem item, int index, long position, long duration) {
                // Progress from a background service is ignored; refreshUI and onLoading bring the
                // view up to date on return.
                if (!mInForeground)
                    return;

                if (checkView()) {
                    getView().showPlay();
                    getView().updateSeekbar(item, position, duration);
                }
                isPause = false;
            }

            @Override
            public void onResume(ViewerItem item) {
                if (checkView())
                    getView().showPlay();
            }

            @Override
            public void onPause(ViewerItem item) {
                if (checkView())
                    getView().showPause();
            }

            @Override
            public void onPauseAndChangeFlag() {
                if (checkView())
                    getView().showPause();
                isPause = true;
            }

            @Override
            public void onLoading(final ViewerItem item, final int index) {

                if (!mInForeground)
                    return;

                if (checkView()) {
                    if (!getView().isScrollChanged())
                        getView().setCurrentIndexToView(index);
                    getView().showLoading();
                    getView().updateActionBar(item);
                }
                renderPrevNextBtns();
            }

            @Override
            public void onComplete(ViewerItem item, int index) {
                mPlayOrder = PLAY_ORDER_FORWARD;
                if (checkView())
                    getView().savePauseMark(mService.getCurrentTrack(), mService.getCurrentTrackDuration());

                if (repeatType == REPEAT_TYPE_REPEAT_CURRENT)
                    mService.resetMediaPlayer(false);
                else
                    mService.playNext();
            }

            @Override
            public void onLoop() {

            }

            @Override
            public void onBuffering(ViewerItem item) {
                if (checkView()) {
                    getView().showOrHideControllerBox(false);
                    getView().showLoading(true);
                }
            }

            @Override
            public void onBufferingComplete(ViewerItem item) {
                if (checkView()) {
                    getView().showOrHideControllerBox(true);
                    getView().showLoading(false);
                }
            }

            @Override
            public void onDelete(ViewerItem item) {
                mService.playNext();
            }

            @Override
            public void onPlayListChanged() {
                if (checkView())
                    getView().notifyPagerData();
            }

            @Override
            public void setPauseFlag(boolean isPause) {
                PlayerPresenter.this.isPause = isPause;
            }

            @Override
            public void intendPlayNext(int index) {
                loadPageFromDbIfNeed(index + 1);
            }

            @Override
            public void intendPlayPrevious(int index) {
                loadPageFromDbIfNeed(index - 1);
            }

            @Override
            public void onTaskRemoved() {
                unBindService();
            }
        });

        mService.setOnPlayingProgressListener(new AudioPlayerService.OnPlayingProgressListener() {
            @Override
            public void onProgress(ViewerItem item, int percentage, long position) {
                if (checkView())
                    getView().updateSeekbarProgress(percentage, position);
            }

            @Override
            public void onSecondaryProgress(ViewerItem item, int percentage) {
                if (checkView())
                    getView().updateSeekbarSecondaryProgress(percentage);
            }
        });
    }

    /**
     * Guards every view call, since the view can be detached while service callbacks are still
     * arriving.
     */
    private boolean checkView(){
        return isViewAttached() && getView() != null;
    }

    @Override
    public boolean isPlaying(){
        return mService != null ? mService.isPlaying() : false;
    }

    @Override
    public boolean isLoading(){
        // Without a service this reports loading, so the UI treats an unbound player as still
        // starting.
        return mService != null ? mService.isPending() : true;
    }

    public ServiceConnection getServiceConnection() {
        return mConnection;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The view is filled from the service's list before local state is restored. Listeners
            // are registered before the notification is dismissed.
            mService = ((AudioPlayerService.AudioPlayerBinder) iBinder).getService();
            if (checkView()) {
                getView().initMusicThumbNail(mService.getPlayList(), mService.getCurrentIndex());
                getView().updateActionBar(mService.getCurrentTrack());
            }

            // A stopped player with a position past 0 was paused earlier, so the pause state is
            // shown and recorded.
            if (!mService.isPlaying() && mService.getCurrentTrackPosition() > 0) {
                isPause = true;
                if (checkView())
                    getView().showPause();
            }

            setUICallback();

            mService.dismissNotify();

            // Empty local lists fall back to the service's list, and the origin list is cloned
            // from it so unshuffling has an order to return to.
            if (mPlayList == null || mPlayList.size() == 0)
                mPlayList = mService.getPlayList();

            if (mPlayListOrigin == null || mPlayListOrigin.size() == 0)
                mPlayListOrigin = ItemHelper.clonePlayList(mPlayList);

            // Restore shuffle/repeat state only when the service holds the same list
            boolean needRestore;

            // Without paging info of its own, the presenter takes the service's paging info and
            // always restores. Otherwise restore happens only when both list id and folder id
            // match what activityStop stored.
            if (pagingVO == null) {
                pagingVO = mService.pagingVO;
                needRestore = true;
            } else if (mService.curListId.equals(pagingVO.listId) && mService.curFolderId.equals(pagingVO.folderId))
                needRestore = true;
            else
                needRestore = false;

            if (needRestore) {
                if (mService.inShuffleMode) {
                    inShuffleMode = true;
                    if (checkView())
                        getView().showShuffle(getItems());
                    mPlayList = mService.shuffledList;
                    mService.setPlayList(mPlayList, mService.getCurrentIndex());
                }

                // A stored no-repeat value is skipped, so the value from initData stays in that
                // case.
                if (mService.repeatType != REPEAT_TYPE_UNREPEAT) {
                    repeatType = mService.repeatType;
                    switch (repeatType) {
                        case REPEAT_TYPE_UNREPEAT:
                            break;
                        case REPEAT_TYPE_REPEAT_CURRENT:
                            if (checkView())
                                getView().showRepeatOne();
                            break;
                        case REPEAT_TYPE_REPEAT_ALL:
                            if (checkView())
                                getView().showRepeat();
                            mService.setEnableLooping(true);
                            break;
                    }
                }
            }

            // A freshly reinitialised service is started unless the screen was opened from the
            // notification. Otherwise the UI is refreshed from the running service, except after
            // an exit.
            if (((AudioPlayerService.AudioPlayerBinder) iBinder).isServiceReinit()
                    && !mStartFromNotif)
                mService.begin();
            else if (!mStopPlayingWhenExit)
                refreshUI();

            // Set last, so unBindService only reports an unbind once the whole setup above has
            // run.
            serviceBinded = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mService = null;
            serviceBinded = false;
        }
    };
}
