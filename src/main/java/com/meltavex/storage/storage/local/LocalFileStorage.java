/*
 * Wraps one local directory as a FileStorage and turns java.io.File entries into Node values.
 * getRootFolder converts the root directory. listFiles converts each direct child of a parent
 * node's path. Both build their result eagerly and wrap it in an already-completed Single, so all
 * disk reads happen at call time, not at subscription. Nodes built by an instance carry that
 * instance's identifier. The static fileToNode uses a shared root identifier instead, and
 * nodeToFile maps any node back to a File by its path alone.
 */
package com.meltavex.storage.storage.local;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.BaseFileStorage;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LocalFileStorage extends BaseFileStorage implements FileStorage {

    public final static String STORAGE_TYPE = "LocalFileSystem";

    /**
     * Shared identifier with "/" as both path and name. Within this class only fileToNode uses it,
     * so nodes built there are not tied to a particular LocalFileStorage instance.
     */
    private final static StorageIdentifier STORAGE_IDENTIFIER_ROOT =
            new StorageIdentifier(STORAGE_TYPE, "/", "/");

    private final StorageIdentifier mStorageIdentifier;
    private final File mRootEntryPoint;


    /**
     * Builds a storage rooted at the public Downloads directory named "Downloads" and blocks on
     * its root. Because getRootFolder returns Single.just, blockingGet returns at once without
     * waiting on any background work.
     */
    public static Node getDownloadsEntryPoint() {
        LocalFileStorage localFileStorage = new LocalFileStorage(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"Downloads");

        Timber.e("download path " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        return localFileStorage.getRootFolder().blockingGet();
    }


    public LocalFileStorage(File rootEntryPoint, String rootName) {
        mRootEntryPoint = rootEntryPoint;


        // The root's path goes in the same slot that OnlineFileStorage fills with its storage id,
        // so two instances over the same directory get equal identifiers.
        mStorageIdentifier = new StorageIdentifier(STORAGE_TYPE, mRootEntryPoint.getPath(), rootName);



    }

    @Override
    public StorageIdentifier getStorageIdentifier() {
        return mStorageIdentifier;
    }

    @Override
    public Single<Node> getRootFolder() {
        // convert runs before any subscriber exists, so the root's metadata is read when this
        // method is called.
        return Single.just(convert(mRootEntryPoint));
    }

    @Override
    public Single<List<Node>> listFiles(@NonNull Node parent) {
        List<Node> children = new ArrayList<>();
        // Only the parent's path is used. File.listFiles returns null when that path is not a
        // readable directory, which yields an empty list here rather than an error.
        File[] files = new File(parent.getPath()).listFiles();
        if (files != null){
            for (int i = 0; i < files.length; i++) {
                children.add(convert(files[i]));
            }
        }

        return Single.just(children);
    }

    /**
     * Differs from convert in two ways: it records the absolute path and the getParent string, and
     * it stamps the shared root identifier rather than an instance one.
     */
    public static Node fileToNode(File file) {

        return new Node(
                STORAGE_IDENTIFIER_ROOT,
                file.getName(),
                file.getAbsolutePath(),
                file.getParent(),
                file.isDirectory(),
                file.lastModified(),
                file.length(),
                ""

        );
    }

    public static File nodeToFile(Node node) {
        return new File(node.getPath());
    }


    /**
     * Records file.getPath as given, so a relative root yields relative node paths. The parent
     * comes from getParentFile, and the last Node field is always an empty string.
     */
    private Node convert(File file) {
        File parentFile = file.getParentFile();



        return new Node(
                getStorageIdentifier(),
                file.getName(),
                file.getPath(),
                parentFile.getPath(),
                file.isDirectory(),
                file.lastModified(),
                file.length(),
                ""
        );
    }
}
