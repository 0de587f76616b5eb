/*
 * Groups immutable event payloads that report the start, progress, result or failure of storage
 * operations, such as downloads, uploads, file conversion, node moves, copies, deletes, renames,
 * sharing and notifications. Each nested @Value class gets private final fields, getters, equals,
 * hashCode and toString from Lombok. It also gets an all-arguments constructor whose parameter
 * order follows field declaration order. Most classes add static factories that stamp the current
 * wall-clock millis and set the success flag, so callers rarely use the constructor directly.
 * Factories guard required arguments with Guava checkNotNull, which throws NullPointerException
 * with the given name as message, so a bad call fails where the event is built. Receivers tell
 * outcomes apart by the success flag, a non-null error and, in some classes, extra phase flags.
 */
package com.meltavex.storage2.domain.repository.event;

import static com.google.common.base.Preconditions.checkNotNull;
import static java.lang.System.currentTimeMillis;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.meltavex.storage.analytics.event.FileTransferEvent;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.xmpp.vo.SharedMessageVO;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.notification.NotificationTask;
import com.meltavex.storage2.presentation.item.DContactItem;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.item.PermissionItem;

import java.io.File;
import java.util.ArrayList;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.Value;
import timber.log.Timber;

/**
 * Holds no state of its own and only namespaces the event types. Every nested type is static, so
 * it can be created without an outer instance.
 */
public class Event {

    /**
     * Payload with nothing beyond the shared timestamp, success flag and error; its factory always
     * reports success.
     */
    @Value
    public static class NoneEvent {
        /**
         * Milliseconds since the epoch, taken when the factory ran. Because the generated equals
         * and hashCode include it, two events built from identical arguments in different
         * milliseconds compare unequal.
         */
        private final long timeStamp;
        private final boolean success;
        private final Throwable error;

        public static NoneEvent emitNoneEvent() {
            return new NoneEvent(currentTimeMillis(), true, null);
        }
    }

    @Value
    public static class DeepLinkEvent {
        private final long timeStamp;
        private final boolean success;
        private final String type;
        private final Throwable error;

        /**
         * The type string is stored as given; null is not rejected.
         */
        public static DeepLinkEvent onEvent(String type) {
            return new DeepLinkEvent(currentTimeMillis(), true, type, null);
        }
    }

    @Value
    public static class OpenSharedTabEvent {
        private final long timeStamp;
        private final boolean success;
        private final int tabPosition;
        private final Throwable error;

        /**
         * The tab position is passed through without any range check, so a negative or too-large
         * index reaches whoever reads the event.
         */
        public static OpenSharedTabEvent successEvent(int tabPosition) {
            return new OpenSharedTabEvent(currentTimeMillis(), true, tabPosition, null);
        }
    }

    @Value
    public static class OpenTabEvent {
        private final long timeStamp;
        private final boolean success;
        private final int tabPosition;
        private final Throwable error;

        /**
         * Same as the shared-tab variant: the index is stored unchecked and success is always
         * true.
         */
        public static OpenTabEvent successEvent(int tabPosition) {
            return new OpenTabEvent(currentTimeMillis(), true, tabPosition, null);
        }
    }

    @Value
    public static class TaskCancelEvent {
        private final long timeStamp;
        private final boolean success;
        private final INotificationMessage notificationMessage;
        private final Throwable error;

        /**
         * Marks the cancellation as finished with success true and error null.
         */
        public static TaskCancelEvent successEvent(INotificationMessage message) {
            return new TaskCancelEvent(currentTimeMillis(), true, message, null);
        }

        /**
         * Same payload as successEvent but with success false. Receivers can only tell the start
         * of a cancel from its completion by that flag, since error is null in both.
         */
        public static TaskCancelEvent startCancelEvent(INotificationMessage message) {
            return new TaskCancelEvent(currentTimeMillis(), false, message, null);
        }
    }

    @Value
    public static class NotificationReceivedEvent {
        private final long timeStamp;
        private final boolean success;
        private final int notificationCount;
        private final Throwable error;

        /**
         * The count is not validated; zero or negative values pass through unchanged.
         */
        public static NotificationReceivedEvent successEvent(int notificationCount) {
            return new NotificationReceivedEvent(currentTimeMillis(), true, notificationCount, null);
        }
    }

    /**
     * Signal-only event whose single factory always reports success with a null error.
     */
    @Value
    public static class AddToListEvent {
        private final long timeStamp;
        private final boolean success;
        private final Throwable error;

        public static AddToListEvent success() {
            return new AddToListEvent(currentTimeMillis(), true, null);
        }
    }

    @Value
    public static class MountChangeEvent {
        private final long timeStamp;
        private final boolean success;
        private final Throwable error;
        /**
         * Declared after error, so the generated constructor takes isPin as its last argument; the
         * factory call below relies on that order.
         */
        private final boolean isPin;

        public static MountChangeEvent success(final boolean isPin) {
            return new MountChangeEvent(currentTimeMillis(), true, null, isPin);
        }

    }

    @Value
    public static class MountEvent {
        private final long timeStamp;
        private final boolean success;
        private final Throwable error;
        private final String storageId;

        public static MountEvent success(final String storageId) {
            // Fails fast with a NullPointerException whose message is storageId, so every event
            // built here has a non-null id and a null error.
            Preconditions.checkNotNull(storageId, "storageId");
            return new MountEvent(currentTimeMillis(), true, null, storageId);
        }

    }

    @Value
    public static class ConvertFileEvent {
        private final long timeStamp;
        private final boolean success;
        private final NodeDescriptor node;
        /**
         * Percent-style value: success fixes it at 100 and error at 0, while progress stores the
         * caller's number with no range check.
         */
        private final int progress;
        private final Throwable error;
        /**
         * Passed through unchanged by every factory; its meaning is set entirely by the caller.
         */
        private final boolean isConvert;

        public static ConvertFileEvent success(final NodeDescriptor node, final boolean isConvert) {
            checkNotNull(node, "node");
            return new ConvertFileEvent(currentTimeMillis(), true, node, 100, null, isConvert);
        }

        /**
         * Success stays false while work is ongoing, and a receiver separates progress from
         * failure by error being null. For example, progress(node, 40, true) yields success false,
         * progress 40, error null and isConvert true.
         */
        public static ConvertFileEvent progress(final NodeDescriptor node,
                                                final int progress,
                                                final boolean isConvert) {
            checkNotNull(node, "node");
            return new ConvertFileEvent(currentTimeMillis(), false, node, progress, null, isConvert);
        }

        /**
         * Both node and error are required, so a failure report always identifies its node;
         * progress is reset to 0.
         */
        public static ConvertFileEvent error(final NodeDescriptor node,
                                             final Throwable error,
                                             final boolean isConvert) {
            checkNotNull(node, "node");
            checkNotNull(error, "error");
            return new ConvertFileEvent(currentTimeMillis(), false, node, 0, error, isConvert);
        }
    }

    @Value
    public static class ActionMenuEvent {
        private final long timeStamp;
        private final boolean success;
        private final NodeDescriptor parent;
        private final NodeDescriptor node;
        private final int permission;
        private final int menuId;

        /**
         * Has no null checks and no error field, and every instance built here reports success.
         */
        public static ActionMenuEvent success(NodeDescriptor parent, NodeDescriptor node, int permission, int menuId) {
            return new ActionMenuEvent(currentTimeMillis(), true, parent, node, permission, menuId);
        }
    }

    /**
     * Signal-only event: the factory sets success true and error null and carries no other data.
     */
    @Value
    public static class UpdateContactGroupEvent {
        private final long timeStamp;
        private final boolean success;
        private final Throwable error;

        public static UpdateContactGroupEvent success() {
            return new UpdateContactGroupEvent(currentTimeMillis(), true, null);
        }
    }

    @Value
    public static class UpdateContactEvent {

        private final long timeStamp;
        private final boolean success;
        private final Throwable error;
        private final DContactItem item;
        private final boolean delete;
        private final boolean add;

        /**
         * The delete and add flags are independent. Nothing stops both being true or both false,
         * so receivers must interpret the combination themselves.
         */
        public static UpdateContactEvent success(DContactItem item, boolean delete, boolean add) {
            return new UpdateContactEvent(currentTimeMillis(), true, null, item, delete, add);
        }
    }

    @Value
    public static class CopyrightConfirmedEvent {
        private final long timeStamp;
        private final boolean success;
        private final NodeDescriptor nodeDescriptor;
        /**
         * Keeps a reference to the Android Context for as long as the event object itself is kept.
         */
        private final Context context;

        public static CopyrightConfirmedEvent success(final NodeDescriptor nodeDescriptor, final Context context) {
            return new CopyrightConfirmedEvent(currentTimeMillis(), true, nodeDescriptor, context);
        }

        /**
         * Differs from success only in the flag being false; a cancelled confirmation carries no
         * error.
         */
        public static CopyrightConfirmedEvent cancel(final NodeDescriptor nodeDescriptor, final Context context) {
            return new CopyrightConfirmedEvent(currentTimeMillis(), false, nodeDescriptor, context);
        }

    }

    /**
     * Models a whole download lifecycle in one type. Start, progress, cancel and error all set
     * success false. They are told apart by which of start, cancel or progress is true, or, when
     * all three are false and success is false, by error being non-null.
     */
    @Value
    public static class DownloadEvent {
        private final long timeStamp;
        private final boolean success;
        private final Throwable error;
        private final boolean start;
        private final boolean cancel;
        private final boolean progress;
        /**
         * Start, cancel and error use 0 of 100, and success uses 100 of 100. Progress stores the
         * caller's current and total unchanged, so receivers should compute a fraction as current
         * over total rather than assume a scale. For example, progress(512, 2048, node) gives one
         * quarter; a total of 0 is not rejected.
         */
        private final long current;
        private final long total;
        private final NodeDescriptor node;
        /**
         * Only success sets the destination path and isOpenFile; every other factory leaves them
         * null and false.
         */
        private final String distFile;
        private final boolean isOpenFile;

        public static DownloadEvent start(final NodeDescriptor node) {
            // Arguments follow field order: timestamp, success, error, start, cancel, progress,
            // current, total, node, distFile, isOpenFile. Reordering the fields would silently
            // shift these positional values.
            return new DownloadEvent(System.currentTimeMillis(), false, null, true, false, false,
                    0, 100, node, null, false);
        }

        public static DownloadEvent progress(final long current,
                                             final long total,
                                             final NodeDescriptor node) {
            return new DownloadEvent(System.currentTimeMillis(), false, null, false, false, true,
                    current, total, node, null, false);
        }

        public static DownloadEvent success(final NodeDescriptor node, final String distFile, final boolean isOpenFile) {
            return new DownloadEvent(System.currentTimeMillis(), true, null, false, false, false,
                    100, 100, node, distFile, isOpenFile);
        }


        public static DownloadEvent cancel(final NodeDescriptor node) {
            return new DownloadEvent(System.currentTimeMillis(), false, null, false, true, false,
                    0, 100, node, null, false);
        }

        public static DownloadEvent error(final Throwable error,
                                          final NodeDescriptor node) {
            // The only argument check among these factories is on error; node may be null in every
            // DownloadEvent factory.
            Preconditions.checkNotNull(error, "error");
            return new DownloadEvent(System.currentTimeMillis(), false, error, false, false, false,
                    0, 100, node, null, false);
        }

    }

    @Value
    public static class CameraUploadEvent {
        private final long timeStamp;
        private final boolean success;
        private final Throwable error;
        private final boolean isStartUpload;
        private final int requestCode;

        /**
         * Reports success with isStartUpload false and passes the request code through unchanged.
         */
        public static CameraUploadEvent preStart(final int requestCode) {
            return new CameraUploadEvent(System.currentTimeMillis(), true, null, false, requestCode);
        }
    }

    @Value
    public static class OnDeviceEvent {
        private final long timeStamp;
        private final boolean success;
        private final NodeDescriptor nodeDescriptor;
        private final boolean isOnDevice;
        private final boolean isStart;
        private final Throwable error;

        /**
         * Start and success both set success true, so only isStart distinguishes the beginning of
         * the on-device change from its completion. Both require the descriptor.
         */
        public static OnDeviceEvent start(final NodeDescriptor nodeDescriptor, final boolean isOnDevice) {
            checkNotNull(nodeDescriptor, "nodeDescriptor");
            return new OnDeviceEvent(currentTimeMillis(), true, nodeDescriptor, isOnDevice, true, null);
        }

        public static OnDeviceEvent success(final NodeDescriptor nodeDescriptor, final boolean isOnDevice) {
            checkNotNull(nodeDescriptor, "nodeDescriptor");
            return new OnDeviceEvent(currentTimeMillis(), true, nodeDescriptor, isOnDevice, false, null);
        }
    }

    /**
     * This and the next two success-only events each require their item to be non-null and leave
     * error null.
     */
    @Value
    public static class DeleteMember {
        private final long timeStamp;
        private final boolean success;
        private final DShareItem shareItem;
        private final Throwable error;

        public static DeleteMember success(final DShareItem shareItem) {
            checkNotNull(shareItem, "shareItem");
            return new DeleteMember(currentTimeMillis(), true, shareItem, null);
        }
    }

    @Value
    public static class ChangeTTL {
        private final long timeStamp;
        private final boolean success;
        private final PermissionItem permissionItem;
        private final Throwable error;

        public static ChangeTTL success(final PermissionItem permissionItem) {
            checkNotNull(permissionItem, "permissionItem");
            return new ChangeTTL(currentTimeMillis(), true, permissionItem, null);
        }
    }

    @Value
    public static class ChangeMemberPermission {
        private final long timeStamp;
        private final boolean success;
        private final DShareItem shareItem;
        private final Throwable error;

        public static ChangeMemberPermission success(final DShareItem shareItem) {
            checkNotNull(shareItem, "shareItem");
            return new ChangeMemberPermission(currentTimeMillis(), true, shareItem, null);
        }
    }

    @Getter
    @EqualsAndHashCode
    @ToString
    public static final class CreateURLLink {
        private long timeStamp;
        private boolean progress;
        private boolean success;
        private String url;
        private Throwable error;
    }

    /**
     * Signal-only success event with a null error, like the other parameterless success types
     * here.
     */
    @Value
    public static class UpdateEvent {
        private final long timeStamp;
        private final boolean success;
        private final Throwable error;

        public static UpdateEvent success() {
            return new UpdateEvent(currentTimeMillis(), true, null);
        }
    }

    /**
     * Success requires the file list but not the source or destination enums. Error leaves the
     * list and both enums null, so receivers must check success before reading them.
     */
    @Value
    public static class UploadFilesEvent {
        private final long timeStamp;
        private final boolean success;
        /**
         * The ArrayList passed to the factory is stored as is, and the generated getter hands back
         * that same list instance.
         */
        private final ArrayList<File> uploadedFiles;
        private final Throwable error;
        private final FileTransferEvent.FileSourceEnum sourceEnum;
        private final FileTransferEvent.FileDestinationEnum destinationEnum;

        public static UploadFilesEvent success(final ArrayList<File> uploadedFiles,
                                               final FileTransferEvent.FileSourceEnum sourceEnum,
                                               final FileTransferEvent.FileDestinationEnum destinationEnum) {
            checkNotNull(uploadedFiles, "files");

            // Writes the list's toString and its size through Timber at error priority on every
            // successful upload event.
            Timber.e("upload uploadFilesEvent files =" + uploadedFiles + " file size=" +
                    (uploadedFiles == null ? 0 : uploadedFiles.size()));
            return new UploadFilesEvent(currentTimeMillis(), true, uploadedFiles, null, sourceEnum, destinationEnum);
        }

        /**
         * Only the Throwable is required; no file, source or destination is recorded for a
         * failure.
         */
        public static UploadFilesEvent error(final Throwable error) {
            checkNotNull(error, "error");
            return new UploadFilesEvent(currentTimeMillis(), false, null, error, null, null);
        }
    }

    @Value
    public static class VideoQualityChangeEvent {
        private final long timeStamp;
        private final boolean success;
        private final ViewerItem viewerItem;
        private final String formats;

        /**
         * Both the viewer item and the formats string must be non-null. They are stored as given,
         * with no parsing of the formats value.
         */
        public static VideoQualityChangeEvent success(final ViewerItem viewerItem, final String formats) {
            checkNotNull(viewerItem, "viewerItem");
            checkNotNull(formats, "formats");

            return new VideoQualityChangeEvent(currentTimeMillis(), false, viewerItem, formats);
        }
    }

    @Value
    public static class NotificationSharedMessageEvent {
        private final long timeStamp;
        private final boolean success;
        private final SharedMessageVO messageVO;
        private final Throwable error;

        /**
         * Requires the shared message; error is always null here.
         */
        public static NotificationSharedMessageEvent success(SharedMessageVO vo) {
            checkNotNull(vo, "vo");
            return new NotificationSharedMessageEvent(currentTimeMillis(), true, vo, null);
        }
    }

    /**
     * Progress and error both set success false. A receiver tells them apart by error, which only
     * the error factory fills, and each of the three factories requires the task.
     */
    @Value
    public static class NotificationEvent {
        private final long timeStamp;
        private final boolean success;
        private final NotificationTask task;
        private final Throwable error;


        public static NotificationEvent success(final NotificationTask task) {
            checkNotNull(task, "task");
            return new NotificationEvent(currentTimeMillis(), true, task, null);
        }

        public static NotificationEvent progress(final NotificationTask task) {
            checkNotNull(task, "task");
            return new NotificationEvent(currentTimeMillis(), false, task, null);
        }

        public static NotificationEvent error(final NotificationTask task, final Throwable error) {
            checkNotNull(task, "task");
            checkNotNull(error, "error");
            return new NotificationEvent(currentTimeMillis(), false, task, error);
        }
    }

    @Value
    public static class ShareNodeEvent {
        private final long timeStamp;
        private final boolean success;
        private final NodeDescriptor node;
        private final Throwable error;

        /**
         * Success and error both require the node, so a receiver can always tell which node an
         * outcome belongs to.
         */
        public static ShareNodeEvent success(final NodeDescriptor node) {
            checkNotNull(node, "node");
            return new ShareNodeEvent(currentTimeMillis(), true, node, null);
        }

        public static ShareNodeEvent error(final NodeDescriptor node, final Throwable error) {
            checkNotNull(node, "node");
            checkNotNull(error, "error");
            return new ShareNodeEvent(currentTimeMillis(), false, node, error);
        }
    }

    @Value
    public static class MoveNodeEvent {
        private final long timeStamp;
        private final boolean success;
        private final NodeDescriptor node;
        private final NodeDescriptor destination;
        private final String taskId;
        private final Throwable error;

        /**
         * Every field except error is required in both factories. Success and failure events for
         * one task therefore carry the same node, destination and task id.
         */
        public static MoveNodeEvent success(final NodeDescriptor node, final NodeDescriptor destination,
                                            final String taskId) {
            checkNotNull(node, "node");
            checkNotNull(destination, "destination");
            checkNotNull(taskId, "taskId");
            return new MoveNodeEvent(currentTimeMillis(), true, node, destination, taskId, null);
        }

        public static MoveNodeEvent error(final NodeDescriptor node,
                                          final NodeDescriptor destination,
                                          final String taskId,
                                          final Throwable error) {
            checkNotNull(node, "node");
            checkNotNull(destination, "destination");
            checkNotNull(taskId, "taskId");
            checkNotNull(error, "error");
            return new MoveNodeEvent(currentTimeMillis(), false, node, destination, taskId, error);
        }
    }

    @Value
    public static class CopyNodeEvent {
        private final long timeStamp;
        private final boolean success;
        private final NodeDescriptor node;
        private final NodeDescriptor destination;
        private final String taskId;
        private final Throwable error;

        /**
         * Same layout and argument checks as MoveNodeEvent, so the type alone tells a copy from a
         * move.
         */
        public static CopyNodeEvent success(final NodeDescriptor node, final NodeDescriptor destination,
                                            final String taskId) {
            checkNotNull(node, "node");
            checkNotNull(destination, "destination");
            checkNotNull(taskId, "taskId");
            return new CopyNodeEvent(currentTimeMillis(), true, node, destination, taskId, null);
        }

        public static CopyNodeEvent error(final NodeDescriptor node,
                                          final NodeDescriptor destination,
                                          final String taskId,
                                          final Throwable error) {
            checkNotNull(node, "node");
            checkNotNull(destination, "destination");
            checkNotNull(taskId, "taskId");
            checkNotNull(error, "error");
            return new CopyNodeEvent(currentTimeMillis(), false, node, destination, taskId, error);
        }
    }

    /**
     * Both factories require the node; the error factory also requires the Throwable and sets
     * success false.
     */
    @Value
    public static class DeleteFromTrashEvent {
        private final long timeStamp;
        private final boolean success;
        private final NodeDescriptor node;
        private final Throwable error;

        public static DeleteFromTrashEvent success(final NodeDescriptor node) {
            checkNotNull(node, "node");
            return new DeleteFromTrashEvent(currentTimeMillis(), true, node, null);
        }

        public static DeleteFromTrashEvent error(final NodeDescriptor node, final Throwable error) {
            checkNotNull(node, "node");
            checkNotNull(error, "error");
            return new DeleteFromTrashEvent(currentTimeMillis(), false, node, error);
        }
    }

    /**
     * Mirrors the delete-from-trash event: node always required, error only on failure.
     */
    @Value
    public static class RestoreFromTrashEvent {
        private final long timeStamp;
        private final boolean success;
        private final NodeDescriptor node;
        private final Throwable error;

        public static RestoreFromTrashEvent success(final NodeDescriptor node) {
            checkNotNull(node, "node");
            return new RestoreFromTrashEvent(currentTimeMillis(), true, node, null);
        }

        public static RestoreFromTrashEvent error(final NodeDescriptor node, final Throwable error) {
            checkNotNull(node, "node");
            checkNotNull(error, "error");
            return new RestoreFromTrashEvent(currentTimeMillis(), false, node, error);
        }
    }

    /**
     * Parent and target are required for both outcomes, so a failure still names the node and its
     * parent.
     */
    @Value
    public static class DeleteNodeEvent {
        private final long timeStamp;
        private final boolean success;
        private final NodeDescriptor parent;
        private final NodeDescriptor target;
        private final Throwable error;

        public static DeleteNodeEvent success(final NodeDescriptor parent, final NodeDescriptor target) {
            checkNotNull(parent, "parent");
            checkNotNull(target, "target");
            return new DeleteNodeEvent(currentTimeMillis(), true, parent, target, null);
        }

        public static DeleteNodeEvent error(final NodeDescriptor parent,
                                            final NodeDescriptor target,
                                            final Throwable error) {
            checkNotNull(parent, "parent");
            checkNotNull(target, "target");
            checkNotNull(error, "error");
            return new DeleteNodeEvent(currentTimeMillis(), false, parent, target, error);
        }
    }

    @Value
    public static class DeleteListEvent {
        private final long timeStamp;
        private final boolean success;
        private final String id;
        private final Throwable error;

        /**
         * The id is mandatory on success and is rejected when null.
         */
        public static DeleteListEvent success(final String id) {
            checkNotNull(id, "id");
            return new DeleteListEvent(currentTimeMillis(), true, id, null);
        }

        /**
         * The failure form carries no id, so getId returns null whenever success is false.
         */
        public static DeleteListEvent error(final Throwable error) {
            checkNotNull(error, "error");
            return new DeleteListEvent(currentTimeMillis(), false, null, error);
        }
    }

    /**
     * Same mutable, factory-less shape as CreateURLLink; only getters, equals, hashCode and
     * toString are generated.
     */
    @Getter
    @EqualsAndHashCode
    @ToString
    public static final class CreateFolderInTreeViewEvent {
        private long timeStamp;
        private boolean success;
        private String name;
        private Throwable error;
    }

    @Value
    public static class CreateContactEvent {
        private final long timeStamp;
        private final boolean success;
        /**
         * Holds the id passed to createSuccess, which must be non-null; error is always null.
         */
        private final String dbid;
        private final Throwable error;

        public static CreateContactEvent createSuccess(String id) {
            checkNotNull(id, "id");
            return new CreateContactEvent(currentTimeMillis(), true, id, null);
        }
    }

    @Value
    public static class CreateNodeEvent {
        private final long timeStamp;
        private final boolean success;
        private final NodeDescriptor parent;
        /**
         * A NodeEntity rather than a descriptor, set only on success; createError leaves it null
         * while still requiring the parent.
         */
        private final NodeEntity target;
        private final Throwable error;

        public static CreateNodeEvent createSuccess(final NodeDescriptor parent, final NodeEntity target) {
            checkNotNull(parent, "parent");
            checkNotNull(target, "target");
            return new CreateNodeEvent(currentTimeMillis(), true, parent, target, null);
        }

        public static CreateNodeEvent createError(final NodeDescriptor parent, final Throwable error) {
            checkNotNull(parent, "parent");
            checkNotNull(error, "error");
            return new CreateNodeEvent(currentTimeMillis(), false, parent, null, error);
        }

    }

    @Value
    public static class TestEvent {

    }

    /**
     * The original descriptor is required in both outcomes. Target holds the renamed entity on
     * success only and is null after createError.
     */
    @Value
    public static class RenameEvent {
        private final long timeStamp;
        private final boolean success;
        private final NodeDescriptor original;
        private final NodeEntity target;
        private final Throwable error;

        public static RenameEvent createSuccess(final NodeDescriptor original, final NodeEntity target) {
            checkNotNull(original, "original");
            checkNotNull(target, "renamed");
            return new RenameEvent(currentTimeMillis(), true, original, target, null);
        }

        public static RenameEvent createError(final NodeDescriptor original, final Throwable error) {
            checkNotNull(original, "original");
            checkNotNull(error, "error");
            return new RenameEvent(currentTimeMillis(), false, original, null, error);
        }

    }
}
