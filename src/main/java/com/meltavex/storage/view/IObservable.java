package com.meltavex.storage.view;

/**
 * A screen told by FilesContentObserver that the stored files or folders changed.
 */
public interface IObservable {
    void dataChanged();
}
