/*
 * Remembers which player control state was last chosen as a single int code, so it can survive
 * recreation and be replayed onto a PlayerView. The setState methods only record a code.
 * saveInstanceState writes that code to a Bundle, and restoreInstanceState reads it back and
 * returns this. apply then maps the code to the matching PlayerView show call. A fresh instance
 * starts at code 0, the loading state.
 */
package com.meltavex.storage.view.player;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.viewstate.RestorableViewState;

public class PlayerViewState implements RestorableViewState<PlayerView> {
   /**
    * Bundle key for the saved code. Save and restore must use the same key, or the restored value
    * falls back to 0.
    */
   private final String KEY_STATE = "com.meltavex.storage.view.player.current_State";

   /**
    * The codes must stay distinct because apply switches on them. Codes already written to a
    * Bundle are read back by number, so renumbering changes what a restored state shows.
    */
   private final int STATE_SHOWING_LOADING = 0;
   private final int STATE_SHOWING_PLAY = 1;
   private final int STATE_SHOWING_PAUSE = 2;
   private final int STATE_SHOWING_REPEAT = 3;
   private final int STATE_SHOWING_REPEAT_ONE = 4;
   private final int STATE_SHOWING_SHUFFLE = 5;
   private final int STATE_SHOWING_REPEAT_OFF = 6;
   private final int STATE_SHOWING_SHUFFLE_OFF = 7;
   private final int STATE_SHOWING_NOTIFICATION = 8;
   /**
    * Current ViewState
    */
   private int currentState = 0;
   /*SaveState*/
   @Override
   public void saveInstanceState(@NonNull Bundle out) {
      out.putInt(KEY_STATE, currentState);
   }

   /*RestoreState*/
   @Override
   public RestorableViewState<PlayerView> restoreInstanceState(Bundle in) {
      // If the key is absent, getInt yields 0, so the view restores to loading.
      currentState = in.getInt(KEY_STATE);
      return this;
   }

   /**
    * Switching to needed ViewState
    *
    * @param view view
    * @param animate true - animate if needed
    */
   @Override
   public void apply(PlayerView view, boolean animate) {
      // A code with no matching case calls nothing and leaves the view as it is.
      switch (currentState) {
         case STATE_SHOWING_LOADING:
            view.showLoading();
            break;
         case STATE_SHOWING_PLAY:
            view.showPlay();
            break;
         case STATE_SHOWING_PAUSE:
            view.showPause();
            break;
         case STATE_SHOWING_REPEAT:
            view.showRepeat();
            break;
         case STATE_SHOWING_REPEAT_ONE:
            view.showRepeatOne();
            break;
         case STATE_SHOWING_REPEAT_OFF:
            view.showRepeatOff();
            break;
         case STATE_SHOWING_SHUFFLE:
            view.showShuffle();
            break;
         case STATE_SHOWING_SHUFFLE_OFF:
            view.showShuffleOff();
            break;
         case STATE_SHOWING_NOTIFICATION:
            view.showNotification();
            break;
      }
   }

   /*State switch section below*/
   public void setStateLoading() {
      currentState = STATE_SHOWING_LOADING;
   }

   public void setStatePlay() {
      currentState = STATE_SHOWING_PLAY;
   }

   public void setStatePause() {
      currentState = STATE_SHOWING_PAUSE;
   }

   public void setStateRepeat() {
      currentState = STATE_SHOWING_REPEAT;
   }

   public void setStateRepeatOne() {
      currentState = STATE_SHOWING_REPEAT_ONE;
   }

   public void setStateRepeatOff() {
      currentState = STATE_SHOWING_REPEAT_OFF;
   }

   public void setStateShuffle() {
      currentState = STATE_SHOWING_SHUFFLE;
   }

   public void setStateShuffleOff() {
      currentState = STATE_SHOWING_SHUFFLE_OFF;
   }
}
