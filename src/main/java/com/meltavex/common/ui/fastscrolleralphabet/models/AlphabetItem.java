package com.meltavex.common.ui.fastscrolleralphabet.models;

/**
 * One letter of the fast scroller index and the list position where that letter starts.
 */
public class AlphabetItem {

    public int position;
    public String word;
    public boolean isActive;

    public AlphabetItem(int position, String word, boolean isActive) {
        this.position = position;
        this.word = word;
        this.isActive = isActive;
    }

    public int getPosition() {
        return position;
    }

    public String getWord() {
        return word;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }
}
