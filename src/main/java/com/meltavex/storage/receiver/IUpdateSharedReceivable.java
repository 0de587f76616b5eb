package com.meltavex.storage.receiver;

/**
 * Receives file and shared-object changes broadcast to UISharedObjectUpdateReceiver.
 */
public interface IUpdateSharedReceivable extends IUpdateReceivable {

    void sharedItemUpdated(String id, String shareUserId);

    void sharedOnDeviceItemUpdated(String id, String shareUserId);
}
