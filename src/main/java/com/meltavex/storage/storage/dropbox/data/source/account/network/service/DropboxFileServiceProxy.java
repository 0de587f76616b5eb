package com.meltavex.storage.storage.dropbox.data.source.account.network.service;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;

/**
 * Asks the app server to copy or move files between Dropbox and the other storages; the server does the transfer.
 */
public class DropboxFileServiceProxy {

    private final DropboxFileService mService;

    public DropboxFileServiceProxy(DropboxFileService service) {
        mService = service;
    }

    public Single<String> copyFileFromDropboxToDrive(String dropboxPath, String dropboxName, String accessToken, String driveDstPath, String destName) {
        return post("copy_file_from_dropbox_to_drive",
                "dropbox_path", dropboxPath, "dropbox_name", dropboxName, "access_token", accessToken,
                "drive_dst_path", driveDstPath, "dest_name", destName);
    }

    public Single<String> copyFileFromDropboxToOnline(String dropboxPath, String dropboxName, String accessToken, String stgIdFrom, String stgFolderIdTo, String destName) {
        return post("copy_file_from_dropbox_to_online",
                "dropbox_path", dropboxPath, "dropbox_name", dropboxName, "access_token", accessToken,
                "stg_id_from", stgIdFrom, "stg_folder_id_to", stgFolderIdTo, "dest_name", destName);
    }

    public Single<String> copyFileFromDropboxToShared(String dropboxPath, String dropboxName, String stgMgoUploadPath, String stgAccessToken, String stgMgoUploadName, String destName) {
        return post("copy_file_from_dropbox_to_shared",
                "dropbox_path", dropboxPath, "dropbox_name", dropboxName, "stg_mgo_upload_path", stgMgoUploadPath,
                "stg_access_token", stgAccessToken, "stg_mgo_upload_name", stgMgoUploadName, "dest_name", destName);
    }

    public Single<String> copyFileFromDropboxToSharedTackapp(String dropboxPath, String dropboxName, String stgMgoUploadPath, String stgAccessToken, String stgMgoUploadName, String destName) {
        return post("copy_file_from_dropbox_to_shared_tackapp",
                "dropbox_path", dropboxPath, "dropbox_name", dropboxName, "stg_mgo_upload_path", stgMgoUploadPath,
                "stg_access_token", stgAccessToken, "stg_mgo_upload_name", stgMgoUploadName, "dest_name", destName);
    }

    public Single<String> copyFileFromDropboxToTackapp(String dropboxPath, String dropboxName, String accessToken, String stgIdFrom, String stgFolderIdTo, String destName) {
        return post("copy_file_from_dropbox_to_tackapp",
                "dropbox_path", dropboxPath, "dropbox_name", dropboxName, "access_token", accessToken,
                "stg_id_from", stgIdFrom, "stg_folder_id_to", stgFolderIdTo, "dest_name", destName);
    }

    public Single<String> copyFileFromOnlineToDropbox(String fromPath, String fromName, String fromToken, String toToken, String toPath, String uniqueKey) {
        return post("copy_file_from_online_to_dropbox",
                "from_path", fromPath, "from_name", fromName, "from_token", fromToken,
                "to_token", toToken, "to_path", toPath, "unique_key", uniqueKey);
    }

    public Single<String> copyFileFromSharedTackappToDropbox(String fromPath, String fromName, String fromPrefix, String toToken, String fromLabel, String toPath, String uniqueKey) {
        return post("copy_file_from_shared_tackapp_to_dropbox",
                "from_path", fromPath, "from_name", fromName, "from_prefix", fromPrefix,
                "to_token", toToken, "from_label", fromLabel, "to_path", toPath,
                "unique_key", uniqueKey);
    }

    public Single<String> copyFileFromSharedToDropbox(String fromPath, String fromName, String fromPrefix, String toToken, String fromLabel, String toPath, String uniqueKey) {
        return post("copy_file_from_shared_to_dropbox",
                "from_path", fromPath, "from_name", fromName, "from_prefix", fromPrefix,
                "to_token", toToken, "from_label", fromLabel, "to_path", toPath,
                "unique_key", uniqueKey);
    }

    public Single<String> copyFileFromTackappToDropbox(String fromPath, String fromName, String fromToken, String toToken, String toPath, String uniqueKey) {
        return post("copy_file_from_tackapp_to_dropbox",
                "from_path", fromPath, "from_name", fromName, "from_token", fromToken,
                "to_token", toToken, "to_path", toPath, "unique_key", uniqueKey);
    }

    public Single<String> copyFolderFromDropboxToDrive(String dropboxPath, String dropboxName, String accessToken, String driveDstPath, String destName) {
        return post("copy_folder_from_dropbox_to_drive",
                "dropbox_path", dropboxPath, "dropbox_name", dropboxName, "access_token", accessToken,
                "drive_dst_path", driveDstPath, "dest_name", destName);
    }

    public Single<String> copyFolderFromDropboxToOnline(String dropboxPath, String dropboxName, String accessToken, String stgIdFrom, String stgFolderIdTo, String destName) {
        return post("copy_folder_from_dropbox_to_online",
                "dropbox_path", dropboxPath, "dropbox_name", dropboxName, "access_token", accessToken,
                "stg_id_from", stgIdFrom, "stg_folder_id_to", stgFolderIdTo, "dest_name", destName);
    }

    public Single<String> copyFolderFromDropboxToShared(String dropboxPath, String dropboxName, String stgMgoUploadPath, String stgAccessToken, String stgMgoUploadName, String destName) {
        return post("copy_folder_from_dropbox_to_shared",
                "dropbox_path", dropboxPath, "dropbox_name", dropboxName, "stg_mgo_upload_path", stgMgoUploadPath,
                "stg_access_token", stgAccessToken, "stg_mgo_upload_name", stgMgoUploadName, "dest_name", destName);
    }

    public Single<String> copyFolderFromDropboxToSharedTackapp(String dropboxPath, String dropboxName, String stgMgoUploadPath, String stgAccessToken, String stgMgoUploadName, String destName) {
        return post("copy_folder_from_dropbox_to_shared_tackapp",
                "dropbox_path", dropboxPath, "dropbox_name", dropboxName, "stg_mgo_upload_path", stgMgoUploadPath,
                "stg_access_token", stgAccessToken, "stg_mgo_upload_name", stgMgoUploadName, "dest_name", destName);
    }

    public Single<String> copyFolderFromDropboxToTackapp(String dropboxPath, String dropboxName, String accessToken, String stgIdFrom, String stgFolderIdTo, String destName) {
        return post("copy_folder_from_dropbox_to_tackapp",
                "dropbox_path", dropboxPath, "dropbox_name", dropboxName, "access_token", accessToken,
                "stg_id_from", stgIdFrom, "stg_folder_id_to", stgFolderIdTo, "dest_name", destName);
    }

    public Single<String> copyFolderFromOnlineToDropbox(String fromPath, String fromName, String fromToken, String toToken, String toPath, String uniqueKey) {
        return post("copy_folder_from_online_to_dropbox",
                "from_path", fromPath, "from_name", fromName, "from_token", fromToken,
                "to_token", toToken, "to_path", toPath, "unique_key", uniqueKey);
    }

    public Single<String> copyFolderFromSharedTackappToDropbox(String fromPath, String fromName, String fromPrefix, String toToken, String fromLabel, String toPath, String uniqueKey) {
        return post("copy_folder_from_shared_tackapp_to_dropbox",
                "from_path", fromPath, "from_name", fromName, "from_prefix", fromPrefix,
                "to_token", toToken, "from_label", fromLabel, "to_path", toPath,
                "unique_key", uniqueKey);
    }

    public Single<String> copyFolderFromSharedToDropbox(String fromPath, String fromName, String fromPrefix, String toToken, String fromLabel, String toPath, String uniqueKey) {
        return post("copy_folder_from_shared_to_dropbox",
                "from_path", fromPath, "from_name", fromName, "from_prefix", fromPrefix,
                "to_token", toToken, "from_label", fromLabel, "to_path", toPath,
                "unique_key", uniqueKey);
    }

    public Single<String> copyFolderFromTackappToDropbox(String fromPath, String fromName, String fromToken, String toToken, String toPath, String uniqueKey) {
        return post("copy_folder_from_tackapp_to_dropbox",
                "from_path", fromPath, "from_name", fromName, "from_token", fromToken,
                "to_token", toToken, "to_path", toPath, "unique_key", uniqueKey);
    }

    public Single<String> moveFileFromDropboxToDrive(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        return post("move_file_from_dropbox_to_drive",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_node_path", dstNodePath, "ops_id", opsId);
    }

    public Single<String> moveFileFromDropboxToOnline(String command, String srcNodeLabel, String srcNodeAccessToken, String dstNodeAccessToken, String dstNodePathToUpload, String opsId) {
        return post("move_file_from_dropbox_to_online",
                "command", command, "src_node_label", srcNodeLabel, "src_node_access_token", srcNodeAccessToken,
                "dst_node_access_token", dstNodeAccessToken, "dst_node_path_to_upload", dstNodePathToUpload, "ops_id", opsId);
    }

    public Single<String> moveFileFromDropboxToShared(String command, String srcNodeLabel, String dstNodeToken, String dstTokenAuth, String dstNodePath, String opsId) {
        return post("move_file_from_dropbox_to_shared",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_token_auth", dstTokenAuth, "dst_node_path", dstNodePath, "ops_id", opsId);
    }

    public Single<String> moveFileFromDropboxToSharedTackapp(String command, String srcNodeLabel, String dstNodeToken, String dstTokenAuth, String dstNodePath, String opsId) {
        return post("move_file_from_dropbox_to_shared_tackapp",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_token_auth", dstTokenAuth, "dst_node_path", dstNodePath, "ops_id", opsId);
    }

    public Single<String> moveFileFromDropboxToTackapp(String command, String srcNodeLabel, String srcNodeAccessToken, String dstNodeAccessToken, String dstNodePathToUpload, String opsId) {
        return post("move_file_from_dropbox_to_tackapp",
                "command", command, "src_node_label", srcNodeLabel, "src_node_access_token", srcNodeAccessToken,
                "dst_node_access_token", dstNodeAccessToken, "dst_node_path_to_upload", dstNodePathToUpload, "ops_id", opsId);
    }

    public Single<String> moveFileFromOnlineToDropbox(String command, String srcNodeLabel, String srcNodeAccessToken, String dstNodeAccessToken, String dstNodePathToUpload, String opsId) {
        return post("move_file_from_online_to_dropbox",
                "command", command, "src_node_label", srcNodeLabel, "src_node_access_token", srcNodeAccessToken,
                "dst_node_access_token", dstNodeAccessToken, "dst_node_path_to_upload", dstNodePathToUpload, "ops_id", opsId);
    }

    public Single<String> moveFileFromSharedTackappToDropbox(String command, String srcNodeLabel, String dstNodeToken, String dstTokenAuth, String srcTokenAuth, String dstNodePath, String opsId) {
        return post("move_file_from_shared_tackapp_to_dropbox",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_token_auth", dstTokenAuth, "src_token_auth", srcTokenAuth, "dst_node_path", dstNodePath,
                "ops_id", opsId);
    }

    public Single<String> moveFileFromSharedToDropbox(String objectPath, String objectName, String userId, String dstAccessToken, String shareUserId, String destMeltavexPath, String sessionId) {
        return post("move_file_from_shared_to_dropbox",
                "object_path", objectPath, "object_name", objectName, "user_id", userId,
                "dst_access_token", dstAccessToken, "share_user_id", shareUserId, "dest_meltavex_path", destMeltavexPath,
                "session_id", sessionId);
    }

    public Single<String> moveFileFromTackappToDropbox(String objectPath, String objectName, String srcAccessToken, String dstAccessToken, String destMeltavexPath, String sessionId) {
        return post("move_file_from_tackapp_to_dropbox",
                "object_path", objectPath, "object_name", objectName, "src_access_token", srcAccessToken,
                "dst_access_token", dstAccessToken, "dest_meltavex_path", destMeltavexPath, "session_id", sessionId);
    }

    public Single<String> moveFolderFromDropboxToDrive(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        return post("move_folder_from_dropbox_to_drive",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_node_path", dstNodePath, "ops_id", opsId);
    }

    public Single<String> moveFolderFromDropboxToOnline(String command, String srcNodeLabel, String srcNodeAccessToken, String dstNodeAccessToken, String dstNodePathToUpload, String opsId) {
        return post("move_folder_from_dropbox_to_online",
                "command", command, "src_node_label", srcNodeLabel, "src_node_access_token", srcNodeAccessToken,
                "dst_node_access_token", dstNodeAccessToken, "dst_node_path_to_upload", dstNodePathToUpload, "ops_id", opsId);
    }

    public Single<String> moveFolderFromDropboxToShared(String command, String srcNodeLabel, String dstNodeToken, String dstTokenAuth, String dstNodePath, String opsId) {
        return post("move_folder_from_dropbox_to_shared",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_token_auth", dstTokenAuth, "dst_node_path", dstNodePath, "ops_id", opsId);
    }

    public Single<String> moveFolderFromDropboxToSharedTackapp(String command, String srcNodeLabel, String dstNodeToken, String dstTokenAuth, String dstNodePath, String opsId) {
        return post("move_folder_from_dropbox_to_shared_tackapp",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_token_auth", dstTokenAuth, "dst_node_path", dstNodePath, "ops_id", opsId);
    }

    public Single<String> moveFolderFromDropboxToTackapp(String command, String srcNodeLabel, String srcNodeAccessToken, String dstNodeAccessToken, String dstNodePathToUpload, String opsId) {
        return post("move_folder_from_dropbox_to_tackapp",
                "command", command, "src_node_label", srcNodeLabel, "src_node_access_token", srcNodeAccessToken,
                "dst_node_access_token", dstNodeAccessToken, "dst_node_path_to_upload", dstNodePathToUpload, "ops_id", opsId);
    }

    public Single<String> moveFolderFromOnlineToDropbox(String command, String srcNodeLabel, String srcNodeAccessToken, String dstNodeAccessToken, String dstNodePathToUpload, String opsId) {
        return post("move_folder_from_online_to_dropbox",
                "command", command, "src_node_label", srcNodeLabel, "src_node_access_token", srcNodeAccessToken,
                "dst_node_access_token", dstNodeAccessToken, "dst_node_path_to_upload", dstNodePathToUpload, "ops_id", opsId);
    }

    public Single<String> moveFolderFromSharedTackappToDropbox(String command, String srcNodeLabel, String dstNodeToken, String dstTokenAuth, String srcTokenAuth, String dstNodePath, String opsId) {
        return post("move_folder_from_shared_tackapp_to_dropbox",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_token_auth", dstTokenAuth, "src_token_auth", srcTokenAuth, "dst_node_path", dstNodePath,
                "ops_id", opsId);
    }

    public Single<String> moveFolderFromSharedToDropbox(String objectPath, String objectName, String userId, String dstAccessToken, String shareUserId, String destMeltavexPath, String sessionId) {
        return post("move_folder_from_shared_to_dropbox",
                "object_path", objectPath, "object_name", objectName, "user_id", userId,
                "dst_access_token", dstAccessToken, "share_user_id", shareUserId, "dest_meltavex_path", destMeltavexPath,
                "session_id", sessionId);
    }

    public Single<String> moveFolderFromTackappToDropbox(String objectPath, String objectName, String srcAccessToken, String dstAccessToken, String destMeltavexPath, String sessionId) {
        return post("move_folder_from_tackapp_to_dropbox",
                "object_path", objectPath, "object_name", objectName, "src_access_token", srcAccessToken,
                "dst_access_token", dstAccessToken, "dest_meltavex_path", destMeltavexPath, "session_id", sessionId);
    }

    /**
     * Sends the operation with its set parameters (name, value, ...); the server answers with the
     * id of the task it started.
     */
    private Single<String> post(String action, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        params.put("_a", action);
        return mService.post(params).map(response -> {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("Operation " + action + " failed with code " + response.code);
            }
            return response.data != null ? response.data : "";
        });
    }
}
