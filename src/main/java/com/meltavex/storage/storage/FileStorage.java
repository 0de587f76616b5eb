/*
 * Declares the contract for a file storage backend. Most calls return RxJava Single results for
 * browsing, quota, temporary links, thumbnails, copy, download, move, delete, rename and directory
 * creation. Nested interfaces describe each operation with its result type and listener. The
 * parcelable value types Quota, Node and StorageIdentifier carry data across Android components,
 * and every Node holds the StorageIdentifier of the storage it came from. The copy and move
 * listeners combine progress and state callbacks, and each has a NullListener that does nothing
 * when a caller has no interest in events.
 */
package com.meltavex.storage.storage;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.storage.other.TokenResolver;

import io.reactivex.Single;

import java.io.File;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

public interface FileStorage {

    Single<Node> getRootFolder();

    Single<List<Node>> listFiles(Node node);

    Single<Quota> getQuota();

    Single<String> getTemporaryLink(@NonNull Node node);

    Single<File> downloadThumbnail(@NonNull Node node);

    /**
     * The four copy overloads differ only in whether a listener and a destination name are
     * supplied; CopyOperation.copy itself marks its listener as nullable.
     */
    Single<CopyOperation.Result> copy(@NonNull Node node, @NonNull Node intoDirectory);

    Single<CopyOperation.Result> copy(@NonNull Node node, @NonNull Node intoDirectory, @NonNull CopyOperation.Listener listener);

    Single<CopyOperation.Result> copy(@NonNull Node node, @NonNull Node intoDirectory, String destinationName);

    Single<CopyOperation.Result> copy(@NonNull Node node, @NonNull Node intoDirectory, @NonNull CopyOperation.Listener listener, String destinationName);

    /**
     * A download reports back through CopyOperation.Result, so callers read copied file and byte
     * counts exactly as they would for a copy.
     */
    Single<CopyOperation.Result> download(@NonNull Node node);

    Single<CopyOperation.Result> download(@NonNull Node node, @NonNull CopyOperation.Listener listener);

    Single<MoveOperation.Result> move(@NonNull Node soureNode, @NonNull Node targetNode, @NonNull MoveOperation.Listener listener, String optionalDestinationName);

    Single<MoveOperation.Result> move(@NonNull Node soureNode, @NonNull Node targetNode, String optionalDestinationName);

    Single<DeleteOperation.Result> delete(@NonNull Node node);

    /**
     * Renaming is reported through RelocationOperation.Result, which gives both the source node
     * and the target node.
     */
    Single<RelocationOperation.Result> rename(@NonNull Node node, @NonNull String newName);

    Single<CreateNewDirectoryOperation.Result> createNewDirectory(@NonNull Node intoDirectory, @NonNull String name);

    Single<Node> getNodeById(String nodeId);

    /**
     * Unlike the calls above, this getter and getTokenResolver return their values directly rather
     * than through a Single.
     */
    StorageIdentifier getStorageIdentifier();

    TokenResolver getTokenResolver();

    interface BaseOperation {

        /**
         * Merges progress and lifecycle callbacks so that one listener object receives onProgress
         * together with onStarted, onFinished and onError.
         */
        interface BaseOperationListener extends CopyProgressListener, StateListener {

        }

        /**
         * getError is annotated nullable, so callers must handle a null error string.
         */
        interface BaseResult {

            boolean isSuccessful();

            @Nullable
            String getError();

        }
    }

    /**
     * Lifecycle callbacks for an operation; onError passes a readable message string rather than
     * an exception.
     */
    interface StateListener {

        void onStarted();

        void onFinished();

        void onError(String error);

    }

    interface CreateNewDirectoryOperation extends BaseOperation {

        Single<Result> createNewDirectory(Node intoDirectory, String name);

        interface Result extends BaseOperation.BaseResult {

            Node getParentNode();

            Node getNewDirectoryNode();
        }

    }

    interface DeleteOperation extends BaseOperation {

        Single<Result> delete(Node node);

        interface Result extends BaseOperation.BaseResult {

            Node getDeletedNode();

        }
    }

    interface RelocationOperation extends BaseOperation {

        Single<Result> relocate(Node node, String newName);

        interface Result extends BaseOperation.BaseResult {

            Node getSourceNode();

            Node getTargetNode();
        }
    }

    interface MoveOperation extends BaseOperation {

        Single<Result> move(Node sourceNode, Node targetNode, Listener listener, String optionalDestinationName);

        interface Result extends BaseOperation.BaseResult {

            /**
             * The count is an int, unlike CopyOperation.Result, which also reports a long byte
             * total.
             */
            int getMovedFilesCount();

            Node getSourceNode();

            Node getTargetNode();
        }

        interface Listener extends BaseOperation.BaseOperationListener {

            /**
             * Every callback is empty; create returns a new instance on each call, so instances
             * are not shared.
             */
            class NullListener implements Listener {

                public static NullListener create() {
                    return new NullListener();
                }

                @Override
                public void onStarted() {
                    // do nothing
                }

                @Override
                public void onProgress(long uploaded, long total, long bytesPerSecond) {
                    // do nothing
                }

                @Override
                public void onFinished() {
                    // do nothing
                }

                @Override
                public void onError(String readableMessage) {
                    // do nothing
                }
            }

        }

    }

    interface CopyOperation extends BaseOperation {

        Single<Result> copy(@NonNull Node sourceNode, @NonNull Node targetNode, @Nullable Listener listener, String destinationName);

        interface Result extends BaseOperation.BaseResult {

            Node getSourceNode();

            int getCopiedFiles();

            long getCopiedBytes();

            Node getTargetNode();
        }

        interface Listener extends BaseOperation.BaseOperationListener {

            /**
             * Same pattern as the move NullListener: all four callbacks ignore their arguments.
             */
            class NullListener implements Listener {

                public static NullListener create() {
                    return new NullListener();
                }

                @Override
                public void onStarted() {
                    // do nothing
                }

                @Override
                public void onProgress(long downloaded, long total, long bytesPerSecond) {
                    // do nothing
                }

                @Override
                public void onFinished() {
                    // do nothing
                }

                @Override
                public void onError(String readableMessage) {
                    // do nothing
                }
            }
        }
    }

    interface CopyProgressListener {

        /**
         * Arguments are byte counts plus a throughput in bytes per second; the copy NullListener
         * names the first parameter downloaded, but the signature is the same.
         */
        void onProgress(long uploaded, long total, long bytesPerSecond);

    }

    @Data
    class Quota implements Parcelable {

        private final long totalBytes;

        private final long usedBytes;

        private final String displayName;

        private final String type;

        // usedBytes is capped at totalBytes
        public Quota(long totalBytes, long usedBytes, String displayName, String type) {
            this.totalBytes = totalBytes;
            this.displayName = displayName;
            this.type = type;
            // For example, totalBytes 100 with usedBytes 150 stores 100, while usedBytes 40 stays
            // 40; an equal value also stores totalBytes.
            if (usedBytes < totalBytes) {
                this.usedBytes = usedBytes;
            } else {
                this.usedBytes = totalBytes;
            }
        }

        /**
         * Android uses this CREATOR to rebuild a Quota from a Parcel through the protected
         * constructor.
         */
        public static final Creator<Quota> CREATOR = new Creator<Quota>() {
            @Override
            public Quota createFromParcel(Parcel parcel) {
                return new Quota(parcel);
            }

            @Override
            public Quota[] newArray(int size) {
                return new Quota[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Write order must match the read order in Quota(Parcel): two longs, then two strings.
            parcel.writeLong(this.totalBytes);
            parcel.writeLong(this.usedBytes);
            parcel.writeString(this.displayName);
            parcel.writeString(this.type);
        }

        /**
         * This constructor skips the cap in the public constructor and takes usedBytes exactly as
         * it was written.
         */
        protected Quota(Parcel in) {
            this.totalBytes = in.readLong();
            this.usedBytes = in.readLong();
            this.displayName = in.readString();
            this.type = in.readString();
        }
    }

    @Data
    @AllArgsConstructor
    final class Node implements Parcelable {

        private final FileStorage.StorageIdentifier storageIdentifier;

        private final String name;

        private final String path;

        private final String parentPath;

        private final boolean folder;

        private final long lastModifiedTimestamp;

        private final long sizeBytes;

        // eq. image/png
        private final String mimeType;

        public static final Creator<Node> CREATOR = new Creator<Node>() {

            @Override
            public Node createFromParcel(Parcel parcel) {
                return new Node(parcel);
            }

            @Override
            public Node[] newArray(int size) {
                return new Node[size];
            }
        };

        protected Node(Parcel in) {
            // The nested identifier is read with StorageIdentifier's class loader so that its
            // CREATOR can be resolved.
            this.storageIdentifier = in.readParcelable(StorageIdentifier.class.getClassLoader());
            this.name = in.readString();
            this.path = in.readString();
            this.parentPath = in.readString();
            // The boolean travels as a byte: writeToParcel writes 1 or 0, and any nonzero byte
            // reads back as true.
            this.folder = in.readByte() != 0;
            this.lastModifiedTimestamp = in.readLong();
            this.sizeBytes = in.readLong();
            this.mimeType = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must stay identical to the reads in Node(Parcel), or every later
            // field would be read into the wrong member.
            dest.writeParcelable(this.storageIdentifier, flags);
            dest.writeString(this.name);
            dest.writeString(this.path);
            dest.writeString(this.parentPath);
            dest.writeByte((byte) (this.folder ? 1 : 0));
            dest.writeLong(this.lastModifiedTimestamp);
            dest.writeLong(this.sizeBytes);
            dest.writeString(this.mimeType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Delegates to the embedded identifier, so this throws a NullPointerException if the node
         * was built with a null storageIdentifier.
         */
        public String getStorageType() {
            return this.storageIdentifier.getType();
        }

        public boolean isGoogleDriveSupported(){
            // Returns false for a null mimeType. "application/vnd.google-apps.document" returns
            // true, while "image/png" returns false.
            return this.mimeType != null && this.mimeType.startsWith("application/vnd.google-apps");
        }
    }

    @Data
    @AllArgsConstructor
    class StorageIdentifier implements Parcelable {
        private final String type;

        private final String id;

        private final String displayName;

        public static final Creator<FileStorage.StorageIdentifier> CREATOR = new Creator<FileStorage.StorageIdentifier>() {

            @Override
            public FileStorage.StorageIdentifier createFromParcel(Parcel parcel) {
                return new FileStorage.StorageIdentifier(parcel);
            }

            @Override
            public FileStorage.StorageIdentifier[] newArray(int size) {
                return new FileStorage.StorageIdentifier[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The three strings are written in the same order that StorageIdentifier(Parcel) reads
            // them back.
            parcel.writeString(this.type);
            parcel.writeString(this.id);
            parcel.writeString(this.displayName);
        }

        protected StorageIdentifier(Parcel in) {
            this.type = in.readString();
            this.id = in.readString();
            this.displayName = in.readString();
        }
    }
}
