/*
 * Contract that returns drawable ids for an item's lock, queue and sync badges.
 */
package com.meltavex.storage.view.renderer;

public interface IItemIcons {

	int getLockClosedIcon();

	int getLockOpenIcon();

	int getQueuedIcon();

    int getQueuingIcon();

    int getSyncIcon();
}
