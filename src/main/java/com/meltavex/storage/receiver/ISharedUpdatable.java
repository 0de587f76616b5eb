package com.meltavex.storage.receiver;

/**
 * A page that redraws shared objects when they change.
 */
public interface ISharedUpdatable {

    void sharedItemUpdated(String sharedId, String shareUserId);

    void sharedOnDeviceItemUpdated(String sharedId, String shareUserId);
}
