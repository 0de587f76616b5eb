/*
 * Exposes a Dropbox account as a FileStorage by wrapping blocking DbxClientV2 calls in RxJava
 * Singles. The constructor builds one client from the account's token. The copy and move handlers
 * registered with the base class share that client, as do the helpers made on each call for
 * create, delete and rename. Browsing calls turn Dropbox metadata into Node values through the
 * static createNode. downloadThumbnail writes images into the given directory under a hash of the
 * node path.
 */
package com.meltavex.storage.storage.dropbox;

import android.support.annotation.NonNull;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DeletedMetadata;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.meltavex.storage.common.util.IOUtil;
import com.meltavex.storage.common.util.Md5Util;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.BaseFileStorage;
import com.meltavex.storage.storage.dropbox.data.DropboxClientFactory;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.dropbox.operation.CreateNewDirectoryOperationImpl;
import com.meltavex.storage.storage.dropbox.operation.DeleteOperationImpl;
import com.meltavex.storage.storage.dropbox.operation.DropboxUtils;
import com.meltavex.storage.storage.dropbox.operation.RelocationOperationImpl;
import com.meltavex.storage.storage.dropbox.operation.copy.CopyDropboxToLocal;
import com.meltavex.storage.storage.dropbox.operation.copy.CopyDropboxToSameDropbox;
import com.meltavex.storage.storage.dropbox.operation.copy.CopyLocalToDropbox;
import com.meltavex.storage.storage.dropbox.operation.move.MoveDropboxToSameDropbox;
import com.meltavex.storage.storage.other.TokenResolver;

import io.reactivex.Single;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DropboxFileStorage extends BaseFileStorage implements FileStorage {
    public static final String STORAGE_TYPE = "DropBox";
  private static final String ROOT_FOLDER_NAME = "";
  private static final String ROOT_FOLDER_PATH = "";

  private final DbxClientV2 mClient;
  private final DropboxStorageAccount mAccount;
  private final StorageIdentifier mStorageIdentifier;
  private final File mFileThumbnailDir;

  /**
   * Reads the token from the account on every call, whereas mClient keeps the token it was built
   * with in the constructor.
   */
  private TokenResolver tokenResolver = new TokenResolver(this) {
    @Override public String getAccessToken() {
        return mAccount.getAccessToken();
    }
  };

  public DropboxFileStorage(@NonNull String clientVersion,
                         @NonNull DropboxStorageAccount account, @NonNull File fileThumbnailDir) {
    mClient = DropboxClientFactory.create(clientVersion, account.getAccessToken());

    mAccount = account;
    mStorageIdentifier = new StorageIdentifier(STORAGE_TYPE,
        mAccount.getAccountId(), account.getDisplayName());
    mFileThumbnailDir = fileThumbnailDir;
    // Registration needs mClient, so the client must be created before these lines; every handler
    // holds the same client.
    registerCopyOperationHandler(new CopyDropboxToSameDropbox(mClient));
    registerCopyOperationHandler(new CopyLocalToDropbox(mClient));
    registerCopyOperationHandler(new CopyDropboxToLocal(mClient));
    registerMoveOperationHandler(new MoveDropboxToSameDropbox(mClient));
  }

  @Override
  public TokenResolver getTokenResolver() {
    return tokenResolver;
  }

  @Override
  public StorageIdentifier getStorageIdentifier() {
    return mStorageIdentifier;
  }

  @Override
  public Single<Node> getRootFolder() {
    // The root node has no parent, is a directory, and carries -1 for its time and size instead of
    // real metadata.
    return Single.just(new Node(getStorageIdentifier(), "Dropbox (" + mAccount.getDisplayName() + ")",
        ROOT_FOLDER_PATH, null, true, -1L, -1L, ""));
  }

  @Override
  public Single<Quota> getQuota() {
    return Single.fromCallable(() -> DropboxUtils.getQuota(mClient));
  }

  @Override
  public Single<Node> getNodeById(String nodeId) {
    // Deferring makes the network request happen on each subscription rather than when this method
    // is called; any failure, including an unknown id, reaches the subscriber as an error.
    return Single.defer(() -> {
      try {
        Metadata metadata = mClient.files().getMetadata(nodeId);
        // The parent path is everything before the last '/' of the display path; top-level nodes
        // get the empty root path.
        String pathDisplay = metadata.getPathDisplay();
        // For example "/a/b.txt" has its last slash at index 2, giving "/a"; "/b.txt" gives index
        // 0 and an empty parent; a path without a slash gives -1, which Math.max lifts to 0 so
        // substring never gets a negative end.
        String parentPath = pathDisplay.substring(0, Math.max(pathDisplay.lastIndexOf('/'), 0));
        return Single.just(createNode(getStorageIdentifier(), metadata, parentPath));
      } catch (Throwable e) {
        return Single.error(e);
      }
    });
  }

  @Override
  public Single<List<FileStorage.Node>> listFiles(@NonNull FileStorage.Node folderNode) {
    // The folder path is read when listFiles is called, but the Dropbox requests run only when the
    // Single is subscribed to; a DbxException on any page fails the whole listing.
    return Single.just(folderNode.getPath())
        .flatMap(path -> {
          try {
            // The listing is fetched page by page until the folder has no more entries.
            ListFolderResult result = mClient.files().listFolderBuilder(path).start();
            List<Metadata> entries = new ArrayList<>(result.getEntries());
            while (result.getHasMore()) {
              result = mClient.files().listFolderContinue(result.getCursor());
              entries.addAll(result.getEntries());
            }
            return Single.just(entries);
          }
          catch (DbxException e) {
            return Single.error(e);
          }
        })
        .map(result -> {
          List<FileStorage.Node> fileStorageNodes = new ArrayList<>(result.size());
          for (Metadata entry : result) {
            // Only file and folder entries become nodes and deleted entries are dropped, so the
            // result can be shorter than the fetched list; every node gets the listed folder's
            // path as its parent.
            if (entry instanceof FileMetadata) {
              fileStorageNodes.add(createNode((FileMetadata) entry, folderNode.getPath()));
            }
            else if (entry instanceof FolderMetadata) {
              fileStorageNodes.add(createNode((FolderMetadata) entry, folderNode.getPath()));
            }
            else if (entry instanceof DeletedMetadata) {
            }

            entry.getName();
          }

          return fileStorageNodes;
        });
  }

  @Override
  public Single<CreateNewDirectoryOperation.Result> createNewDirectory(@NonNull Node parent,
      @NonNull String name) {
    // A new helper is built around the shared client on each call; delete and rename follow the
    // same pattern.
    return new CreateNewDirectoryOperationImpl(mClient).createNewDirectory(parent, name);
  }

  @Override
  public Single<DeleteOperation.Result> delete(@NonNull Node node) {
    return new DeleteOperationImpl(mClient).delete(node);
  }

  @Override
  public Single<RelocationOperation.Result> rename(@NonNull Node node, @NonNull String newName) {
    return new RelocationOperationImpl(mClient).rename(node, newName);
  }

  @Override
  public Single<String> getTemporaryLink(@NonNull Node node) {
    return Single.defer(() -> {
      try {
        String link = mClient.files().getTemporaryLink(node.getPath()).getLink();
        Timber.d("getTemporaryLink for %s, link %s", node.getPath(), link);
        return Single.just(link);
      } catch (Throwable e) {
        return Single.error(e);
      }
    });
  }

  @Override
  public Single<File> downloadThumbnail(@NonNull Node node) {
    return Single.defer(() -> {
      Timber.v("downloadThumbnail start for node path %s", node.getPath());

      try {
        // Dropbox renders a 128 by 128 image, and the request runs only when the Single is
        // subscribed.
        InputStream inputStream = mClient.files()
            .getThumbnailBuilder(node.getPath())
            .withSize(ThumbnailSize.W128H128)
            .start()
            .getInputStream();

        // The file name depends only on the node path, so downloading the same node again writes
        // over the same file in the thumbnail directory.
        File thumbnail = new File(mFileThumbnailDir, generateUniqueNameForNode(node));
        try {
          IOUtil.copyStreamToFile(inputStream, thumbnail);
        } finally {
          // The stream is closed whether the copy succeeds or throws; a throw still reaches the
          // outer catch, is logged with the node and is emitted as an error.
          IOUtil.closeQuietly(inputStream);
        }

        Timber.v("downloadThumbnail finished for node path %s to %s",
            node.getPath(), thumbnail.getAbsolutePath());

        return Single.just(thumbnail);
      } catch (Throwable throwable) {
        Timber.w("Failed download thumbnail for node %s", node);
        return Single.error(throwable);
      }
    });
  }

  private Node createNode(Metadata metadata, String parentPath) {
    return createNode(getStorageIdentifier(), metadata, parentPath);
  }

  /**
   * Builds a Node from any Dropbox metadata. Only FileMetadata counts as a file, so folders and
   * every other kind become directories with zero time and zero size. The node's path is the
   * display path.
   */
  public static FileStorage.Node createNode(FileStorage.StorageIdentifier storageIdentifier,
      Metadata entry, String parentPath) {
    long modifiedAt = 0;
    long size = 0;
    boolean isDir = true;
    if (entry instanceof FileMetadata) {
      FileMetadata fileMetadata = (FileMetadata) entry;

      // The time comes from the client-modified date in milliseconds since the epoch, not from the
      // server-side modification date.
      modifiedAt = fileMetadata.getClientModified().getTime();
      size = fileMetadata.getSize();
      isDir = false;
    }

    return new Node(
        storageIdentifier,
        entry.getName(),
        entry.getPathDisplay(),
        parentPath,
        isDir,
        modifiedAt,
        size,
        "");
  }

  private String generateUniqueNameForNode(Node node) {
    return Md5Util.toMd5(node.getPath());
  }

  public DropboxStorageAccount getAccount() {
    return mAccount;
  }
}
