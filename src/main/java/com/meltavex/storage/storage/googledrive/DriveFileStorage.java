/*
 * Exposes one Google Drive account as a FileStorage, and answers each request as an RxJava Single
 * built over one shared Drive client. The constructor builds that client from the account's access
 * and refresh tokens plus the app's client id and secret. It then registers copy and move handlers
 * with the base class. Listing, quota, create, delete and rename go to DriveUtils or to one helper
 * object per call. A node's path holds the Drive file id, with "root" naming the top folder, and
 * thumbnails and direct links are fetched or built from that id.
 */
package com.meltavex.storage.storage.googledrive;

import android.support.annotation.NonNull;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.escape.CharEscapers;
import com.google.api.services.drive.Drive;
import com.meltavex.storage.common.util.Md5Util;
import com.meltavex.storage.config.server.file.DomainFileServerConfig;
import com.meltavex.storage.common.util.NetworkUtil;
import com.meltavex.storage.common.util.Preconditions;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.BaseFileStorage;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.storage.googledrive.operation.CreateNewGoogleDirectoryOperationImpl;
import com.meltavex.storage.storage.googledrive.operation.DeleteOperationImpl;
import com.meltavex.storage.storage.googledrive.operation.DriveUtils;
import com.meltavex.storage.storage.googledrive.operation.ReNameOperationImpl;
import com.meltavex.storage.storage.googledrive.operation.copy.CopyDriveToLocal;
import com.meltavex.storage.storage.googledrive.operation.copy.CopyDriveToSameDrive;
import com.meltavex.storage.storage.googledrive.operation.copy.CopyLocalToDrive;
import com.meltavex.storage.storage.googledrive.operation.move.MoveDriveToLocal;
import com.meltavex.storage.storage.googledrive.operation.move.MoveDriveToSameDrive;
import com.meltavex.storage.storage.other.TokenResolver;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.util.List;

import lombok.Value;
import timber.log.Timber;

/**
 * Operation of Google Drive storage
 */

public class DriveFileStorage extends BaseFileStorage implements FileStorage {

    /**
     * Also prefixes the root node's display name and is the type part of the storage identifier.
     */
    public static final String STORAGE_TYPE = "Google Drive";
    public static final String GOOGLE_DRIVE_SUPPORTED = "application/vnd.google-apps";
    /**
     * The Drive API accepts "root" as the id of the user's top folder, so storing it as the root
     * node's path lets id-based calls address that folder.
     */
    public static final String ROOT_FOLDER_PATH = "root";
    private static final String ROOT_FOLDER_NAME = "";
    /**
     * Drive's root address (GOOGLE_DRIVE_ROOT_URL in assets/domain.properties), which the client
     * and the download links are built on.
     */
    private static final String ROOT_URL = new DomainFileServerConfig().googleDriveRootUrl;

    /**
     * Its access token is read again each time one is needed (token resolver, thumbnail link,
     * temporary link). The Drive client's credential receives the token only once, at
     * construction.
     */
    private final DriveStorageAccount account;
    private final GoogleConfiguration configuration;
    /**
     * Downloaded thumbnails are written here under the MD5 of the node's id, so fetching the same
     * node again overwrites the same file.
     */
    private final File thumbnailDir;
    private final Node rootNode;
    private final StorageIdentifier storageIdentifier;
    private final Drive driveApi;

    /**
     * Returns the account's stored access token, not whatever token the Drive client's credential
     * currently holds.
     */
    private TokenResolver tokenResolver = new TokenResolver(this) {
        @Override
        public String getAccessToken() {
            return account.getAccess_token();
        }
    };

    /**
     * Null arguments fail at the precondition checks. The order matters: storageIdentifier must be
     * set before rootNode, which reads it through getStorageIdentifier(). driveApi must exist
     * before the handlers are registered, because each one receives it.
     */
    public DriveFileStorage(@NonNull DriveStorageAccount account, @NonNull GoogleConfiguration configuration,
                            @NonNull File thumbnailDir) {
        super();
        this.account = Preconditions.checkNotNull(account);
        this.configuration = Preconditions.checkNotNull(configuration);
        this.thumbnailDir = Preconditions.checkNotNull(thumbnailDir);
        this.storageIdentifier =
                new StorageIdentifier(STORAGE_TYPE, account.getAccount_id(), account.getDisplay_name());
        // The root node uses -1 for both modified time and size, while nodes built from Drive
        // entries use 0 when a value is unknown.
        this.rootNode =
                new Node(
                        getStorageIdentifier(), STORAGE_TYPE + " (" + account.getDisplay_name() + ")",
                        ROOT_FOLDER_PATH, null, true, -1, -1, ROOT_FOLDER_NAME);

        driveApi = getDrive(getCredential(account));
        registerCopyOperationHandler(new CopyDriveToLocal(driveApi));
        registerCopyOperationHandler(new CopyLocalToDrive(driveApi));
        registerCopyOperationHandler(new CopyDriveToSameDrive(driveApi));
        registerMoveOperationHandler(new MoveDriveToSameDrive(driveApi));
        registerMoveOperationHandler(new MoveDriveToLocal(driveApi));
    }

    @Override
    public TokenResolver getTokenResolver() {
        return tokenResolver;
    }

    private Drive getDrive(Credential credential) {
        return new Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                JacksonFactory.getDefaultInstance(),
                credential)
                .setRootUrl(ROOT_URL)
                .build();
    }

    /**
     * Both tokens and the client id and secret are given so the Google client library can refresh
     * an expired access token by itself. Nothing here writes a refreshed token back to the
     * account.
     */
    private Credential getCredential(@NonNull DriveStorageAccount dbAccount) {
        final String token = dbAccount.getAccess_token();
        final String refresh_token = dbAccount.getRefresh_token();
        return new GoogleCredential.Builder()
                .setJsonFactory(JacksonFactory.getDefaultInstance())
                .setTransport(AndroidHttp.newCompatibleTransport())
                .setClientSecrets(configuration.getClient_id(), configuration.getClient_secret())
                .build()
                .setAccessToken(token)
                .setRefreshToken(refresh_token);
    }

    @Override
    public StorageIdentifier getStorageIdentifier() {
        return storageIdentifier;
    }

    @Override
    public Single<Node> getRootFolder() {
        return Single.just(rootNode);
    }

    @Override
    public Single<List<Node>> listFiles(@NonNull Node parent) {
        // The listing runs only on subscription, and any exception from DriveUtils reaches the
        // subscriber as an error.
        return Single.fromCallable(() -> DriveUtils.listDirectory(driveApi, parent));
    }

    @Override
    public Single<Node> getNodeById(String id) {
        // Defer delays the network call until subscription, and an exception from execute()
        // becomes the Single's error. The folder test compares the MIME type exactly. A missing
        // modified time or size becomes 0, and the parent path is left empty.
        return Single.defer(() -> {
            com.google.api.services.drive.model.File file = driveApi.files().get(id).execute();

            final boolean isFolder = file.getMimeType().equals("application/vnd.google-apps.folder");

            Node node = new Node(getStorageIdentifier(),
                    file.getName(), file.getId(), "",
                    isFolder, (file.getModifiedTime() != null) ? file.getModifiedTime().getValue() : 0l, (file.getSize() != null) ? file.getSize() : 0,
                    file.getMimeType());
            Timber.d("file =" + file + " isFolder =" + isFolder + " node =" + node);
            return Single.just(node);
        });
    }

    @Override
    public Single<Quota> getQuota() {
        return Single.fromCallable(() -> DriveUtils.getQuota(driveApi));
    }

    @Override
    public Single<MoveOperation.Result> move(@NonNull Node node, @NonNull Node destinationFolder,
                                             @NonNull MoveOperation.Listener listener, String userId) {
        return super.move(node, destinationFolder, listener, userId);
    }

    @Override
    public Single<File> downloadThumbnail(@NonNull Node node) {
        return Single.defer(() -> {
            try {
                // Only the listed fields are requested, which includes thumbnailLink. When Drive
                // gives no link, the Single fails instead of downloading.
                com.google.api.services.drive.model.File file = driveApi.files().get(node.getPath())
                        .setFields("kind, id, name, mimeType, thumbnailLink")
                        .execute();
                if (file.getThumbnailLink() == null) {
                    return Single.error(new Throwable("No thumbnail available"));
                }
                String thumbnailLink = file.getThumbnailLink();
                // Google-native files without a size need the access token on the thumbnail link
                if (node.getSizeBytes() == 0 && node.isGoogleDriveSupported()) {
                    thumbnailLink += "&" + "access_token" + "=" + account.getAccess_token();
                }
                // The file name is the MD5 of the node's Drive id, which keeps names unique per
                // file and free of characters a name could not hold.
                File thumbnailFile = new File(thumbnailDir, generateUniqueNameForNode(node));
                NetworkUtil.downloadFile(thumbnailLink, thumbnailFile);

                return Single.just(thumbnailFile);
            } catch (IOException e) {
                final String msg = String.format("Failed get thumbnail for file %s with id %s", node.getName(), node.getPath());
                return Single.error(new Throwable(msg, e));
            }
        });
    }

    /**
     * Not part of the FileStorage contract. It follows the thumbnail pattern but asks only for
     * webViewLink and fails when Drive returns none.
     */
    public Single<String> getWebViewLink(@NonNull Node node) {
        return Single.defer(() -> {
            try {
                com.google.api.services.drive.model.File file = driveApi.files().get(node.getPath())
                        .setFields("kind, id, name, mimeType, webViewLink").execute();
                String webViewLink = file.getWebViewLink();
                if (webViewLink == null) {
                    return Single.error(new Throwable("No webViewLink available"));
                }
                return Single.just(webViewLink);
            } catch (IOException e) {
                final String msg = String.format("Failed get webViewLink for file %s with id %s", node.getName(), node.getPath());
                return Single.error(new Throwable(msg, e));
            }
        });
    }

    @Override
    public Single<String> getTemporaryLink(@NonNull Node node) {
        return Single.defer(() -> {
            try {
                Timber.d("getTemporaryLink for %s with id %s", node.getName(), node.getPath());
                // No network call is made. The link joins ROOT_URL, the Drive service path,
                // "files/" and the path-escaped id. alt=media asks for the file's content instead
                // of its metadata, and the access token is added as a query parameter. For id
                // "abc" this gives ROOT_URL + DEFAULT_SERVICE_PATH +
                // "files/abc?alt=media&access_token=" followed by the token.
                return Single.just(ROOT_URL + Drive.DEFAULT_SERVICE_PATH + "files/" + CharEscapers.escapeUriPath(node.getPath()) + "?alt=media" + "&access_token=" + account.getAccess_token());
            } catch (Exception e) {
                final String msg = String.format("Filed get Temporary link for file %s with id %s", node.getName(), node.getPath());
                return Single.error(new Throwable(msg, e));
            }
        });
    }

    private String generateUniqueNameForNode(Node node) {
        return Md5Util.toMd5(node.getPath());
    }

    @Override
    public Single<CreateNewDirectoryOperation.Result> createNewDirectory(@NonNull Node parent, @NonNull String name) {
        return new CreateNewGoogleDirectoryOperationImpl(driveApi)
                .createNewDirectory(parent, name);
    }

    /**
     * A null MIME type falls into the folder branch, and so does the folder MIME type, compared
     * ignoring case. Folders get 0 for time and size. Other entries assume a non-null modified
     * time, and a null size becomes 0: an "image/png" entry without a size gives a non-folder node
     * of size 0. The last Node field is always "" here.
     */
    public static Node createNode(StorageIdentifier storageIdentifier,
                                  com.google.api.services.drive.model.File entry,
                                  String parentId) {
        final boolean isFolder;
        long updated;
        long size;
        if (entry.getMimeType() != null &&
                !entry.getMimeType()
                        .equalsIgnoreCase("application/vnd.google-apps.folder")) {
            isFolder = false;
            updated = entry.getModifiedTime().getValue();
            size = (entry.getSize() != null) ? entry.getSize() : 0;
        } else {
            isFolder = true;
            updated = 0;
            size = 0;
        }

        return new Node(storageIdentifier,
                entry.getName(),
                entry.getId(),
                parentId,
                isFolder,
                updated,
                size,
                "");
    }

    @Override
    public Single<DeleteOperation.Result> delete(@NonNull Node node) {
        // A new helper is made on each call and shares the one Drive client; the same holds for
        // rename below.
        return new DeleteOperationImpl(driveApi).delete(node);
    }

    @Override
    public Single<RelocationOperation.Result> rename(@NonNull Node node, @NonNull String newName) {
        return new ReNameOperationImpl(driveApi).rename(node, newName);
    }

    public DriveStorageAccount getAccount() {
        return account;
    }

    /**
     * Holds credentials for Google Drive.
     */
    @Value
    public static class GoogleConfiguration {
        private final String client_id;
        private final String client_secret;
    }
}
