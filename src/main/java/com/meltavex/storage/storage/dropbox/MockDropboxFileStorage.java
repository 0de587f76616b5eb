/*
 * Serves a fixed, in-memory folder tree in place of a real Dropbox account, holding each folder's
 * children in a map keyed by folder path. listFiles answers only for paths that are keys. "/"
 * gives nine entries (one folder, eight files), and "/folder_1" and "/folder_1/folder_1_1" give
 * four each. Any other path, including folder_1_1_1, fails with "File not found".
 */
package com.meltavex.storage.storage.dropbox;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.BaseFileStorage;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MockDropboxFileStorage extends BaseFileStorage implements FileStorage {
  private static final String ROOT_FOLDER = "/";
  private static final String STORAGE_TYPE = "MockDropboxFileStorage";

  private DropboxStorageAccount mAccount;

  private final StorageIdentifier mStorageIdentifier;
  /**
   * Keys must equal node paths exactly, because listFiles looks them up with the node's path
   * string.
   */
  private Map<String, List<Node>> mFiles = new HashMap<>();
  private Node mRootFolder;

  public MockDropboxFileStorage(@NonNull String accessToken,
      @NonNull DropboxStorageAccount account) {
    mAccount = account;

    // The identifier's second value is the account's access token, and its display name is fixed.
    mStorageIdentifier = new StorageIdentifier(STORAGE_TYPE,
        mAccount.getAccessToken(), "Mock Dropbox storage");
    // init runs after mStorageIdentifier is set because createNode reads it through
    // getStorageIdentifier.
    init();
  }

  private void init() {
    // The root node's path "/" is the key its children are stored under, so listing the root finds
    // them.
    mRootFolder = createNode(ROOT_FOLDER, ROOT_FOLDER, true);

    List<Node> rootFolderFiles = new ArrayList<>();
    rootFolderFiles.add(createNode("folder_1", ROOT_FOLDER + "folder_1", true));
    rootFolderFiles.add(createNode("file_1.jpg", ROOT_FOLDER + "file_1", false));
    rootFolderFiles.add(createNode("file_2.png", ROOT_FOLDER + "file_1", false));
    rootFolderFiles.add(createNode("file_3.txt", ROOT_FOLDER + "file_1", false));
    rootFolderFiles.add(createNode("file_4.pdf", ROOT_FOLDER + "file_1", false));
    rootFolderFiles.add(createNode("file_5.mp4", ROOT_FOLDER + "file_1", false));
    rootFolderFiles.add(createNode("file_6.mp3", ROOT_FOLDER + "file_1", false));
    rootFolderFiles.add(createNode("file_7.doc", ROOT_FOLDER + "file_1", false));
    rootFolderFiles.add(createNode("file_8.xml", ROOT_FOLDER + "file_1", false));


    List<Node> folder_1_Files = new ArrayList<>();
    folder_1_Files.add(createNode("folder_1_1", ROOT_FOLDER + "folder_1/folder_1_1",
        true));
    folder_1_Files.add(createNode("file_1_1.jpg", ROOT_FOLDER + "folder_1/file_1_1.jpg",
        false));
    folder_1_Files.add(createNode("file_1_2.mp4", ROOT_FOLDER + "folder_1/file_1_2.mp4",
        false));
    folder_1_Files.add(createNode("file_1_3.mp3", ROOT_FOLDER + "folder_1/file_1_3.mp3",
        false));


    List<Node> folder_1_1_Files = new ArrayList<>();
    folder_1_1_Files.add(createNode("folder_1_1_1",
        ROOT_FOLDER + "folder_1/folder_1_1/folder_1_1_1", true));
    folder_1_1_Files.add(createNode("file_1_1_1.jpg",
        ROOT_FOLDER + "folder_1/folder_1_1/file_1_1_1.jpg", false));
    folder_1_1_Files.add(createNode("file_1_1_2.mp4",
        ROOT_FOLDER + "folder_1/folder_1_1/file_1_1_2.mp4", false));
    folder_1_1_Files.add(createNode("file_1_1_3.mp3",
        ROOT_FOLDER + "folder_1/folder_1_1/file_1_1_3.mp3", false));


    mFiles.put(ROOT_FOLDER, rootFolderFiles);
    // "/folder_1" matches the path given to folder_1's node above, which links that node to these
    // four children.
    mFiles.put(ROOT_FOLDER + "folder_1", folder_1_Files);
    mFiles.put(ROOT_FOLDER + "folder_1/folder_1_1", folder_1_1_Files);
  }

  @Override
  public StorageIdentifier getStorageIdentifier() {
    return mStorageIdentifier;
  }

  @Override
  public Single<Node> getRootFolder() {
    return Single.just(mRootFolder);
  }

  @Override
  public Single<List<Node>> listFiles(@NonNull Node folderNode) {
    if (mFiles.containsKey(folderNode.getPath())) {
      // The stored list itself is emitted, so a caller that changes it changes what later calls
      // return.
      return Single.just(mFiles.get(folderNode.getPath()));
    }

    return Single.error(new Throwable("File not found"));
  }

  /**
   * Every mock node has no parent, size 0 and the same fixed modification value.
   */
  private Node createNode(String name, String path, boolean isDir) {
    return new Node(getStorageIdentifier(),
        name,
        path,
        null,
        isDir,
        1480070914L,
        0L,
        "");
  }
}
