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

    public Single<String> copyFileFromDropboxToDrive(String dropboxPath, String dropboxName, String accessToken, String driveDstPath, String dropboxName1) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "dropbox_path", dropboxPath);
        putIfSet(params, "dropbox_name", dropboxName);
        putIfSet(params, "access_token", accessToken);
        putIfSet(params, "drive_dst_path", driveDstPath);
        putIfSet(params, "dest_name", dropboxName1);
        return post("copy_file_from_dropbox_to_drive", params);
    }

    public Single<String> copyFileFromDropboxToOnline(String dropboxPath, String dropboxName, String accessToken, String stgIdFrom, String stgFolderIdTo, String dropboxName1) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "dropbox_path", dropboxPath);
        putIfSet(params, "dropbox_name", dropboxName);
        putIfSet(params, "access_token", accessToken);
        putIfSet(params, "stg_id_from", stgIdFrom);
        putIfSet(params, "stg_folder_id_to", stgFolderIdTo);
        putIfSet(params, "dest_name", dropboxName1);
        return post("copy_file_from_dropbox_to_online", params);
    }

    public Single<String> copyFileFromDropboxToShared(String dropboxPath, String dropboxName, String stgMgoUploadPath, String stgAccessToken, String stgMgoUploadName, String dropboxName1) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "dropbox_path", dropboxPath);
        putIfSet(params, "dropbox_name", dropboxName);
        putIfSet(params, "stg_mgo_upload_path", stgMgoUploadPath);
        putIfSet(params, "stg_access_token", stgAccessToken);
        putIfSet(params, "stg_mgo_upload_name", stgMgoUploadName);
        putIfSet(params, "dest_name", dropboxName1);
        return post("copy_file_from_dropbox_to_shared", params);
    }

    public Single<String> copyFileFromDropboxToSharedTackapp(String dropboxPath, String dropboxName, String stgMgoUploadPath, String stgAccessToken, String stgMgoUploadName, String dropboxName1) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "dropbox_path", dropboxPath);
        putIfSet(params, "dropbox_name", dropboxName);
        putIfSet(params, "stg_mgo_upload_path", stgMgoUploadPath);
        putIfSet(params, "stg_access_token", stgAccessToken);
        putIfSet(params, "stg_mgo_upload_name", stgMgoUploadName);
        putIfSet(params, "dest_name", dropboxName1);
        return post("copy_file_from_dropbox_to_shared_tackapp", params);
    }

    public Single<String> copyFileFromDropboxToTackapp(String dropboxPath, String dropboxName, String accessToken, String stgIdFrom, String stgFolderIdTo, String dropboxName1) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "dropbox_path", dropboxPath);
        putIfSet(params, "dropbox_name", dropboxName);
        putIfSet(params, "access_token", accessToken);
        putIfSet(params, "stg_id_from", stgIdFrom);
        putIfSet(params, "stg_folder_id_to", stgFolderIdTo);
        putIfSet(params, "dest_name", dropboxName1);
        return post("copy_file_from_dropbox_to_tackapp", params);
    }

    public Single<String> copyFileFromOnlineToDropbox(String fromPath, String fromName, String fromToken, String toToken, String toPath, String uniqueKey) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "from_path", fromPath);
        putIfSet(params, "from_name", fromName);
        putIfSet(params, "from_token", fromToken);
        putIfSet(params, "to_token", toToken);
        putIfSet(params, "to_path", toPath);
        putIfSet(params, "unique_key", uniqueKey);
        return post("copy_file_from_online_to_dropbox", params);
    }

    public Single<String> copyFileFromSharedTackappToDropbox(String fromPath, String fromName, String fromPrefix, String toToken, String fromLabel, String toPath, String uniqueKey) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "from_path", fromPath);
        putIfSet(params, "from_name", fromName);
        putIfSet(params, "from_prefix", fromPrefix);
        putIfSet(params, "to_token", toToken);
        putIfSet(params, "from_label", fromLabel);
        putIfSet(params, "to_path", toPath);
        putIfSet(params, "unique_key", uniqueKey);
        return post("copy_file_from_shared_tackapp_to_dropbox", params);
    }

    public Single<String> copyFileFromSharedToDropbox(String fromPath, String fromName, String fromPrefix, String toToken, String fromLabel, String toPath, String uniqueKey) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "from_path", fromPath);
        putIfSet(params, "from_name", fromName);
        putIfSet(params, "from_prefix", fromPrefix);
        putIfSet(params, "to_token", toToken);
        putIfSet(params, "from_label", fromLabel);
        putIfSet(params, "to_path", toPath);
        putIfSet(params, "unique_key", uniqueKey);
        return post("copy_file_from_shared_to_dropbox", params);
    }

    public Single<String> copyFileFromTackappToDropbox(String fromPath, String fromName, String fromToken, String toToken, String toPath, String uniqueKey) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "from_path", fromPath);
        putIfSet(params, "from_name", fromName);
        putIfSet(params, "from_token", fromToken);
        putIfSet(params, "to_token", toToken);
        putIfSet(params, "to_path", toPath);
        putIfSet(params, "unique_key", uniqueKey);
        return post("copy_file_from_tackapp_to_dropbox", params);
    }

    public Single<String> copyFolderFromDropboxToDrive(String dropboxPath, String dropboxName, String accessToken, String driveDstPath, String dropboxName1) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "dropbox_path", dropboxPath);
        putIfSet(params, "dropbox_name", dropboxName);
        putIfSet(params, "access_token", accessToken);
        putIfSet(params, "drive_dst_path", driveDstPath);
        putIfSet(params, "dest_name", dropboxName1);
        return post("copy_folder_from_dropbox_to_drive", params);
    }

    public Single<String> copyFolderFromDropboxToOnline(String dropboxPath, String dropboxName, String accessToken, String stgIdFrom, String stgFolderIdTo, String dropboxName1) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "dropbox_path", dropboxPath);
        putIfSet(params, "dropbox_name", dropboxName);
        putIfSet(params, "access_token", accessToken);
        putIfSet(params, "stg_id_from", stgIdFrom);
        putIfSet(params, "stg_folder_id_to", stgFolderIdTo);
        putIfSet(params, "dest_name", dropboxName1);
        return post("copy_folder_from_dropbox_to_online", params);
    }

    public Single<String> copyFolderFromDropboxToShared(String dropboxPath, String dropboxName, String stgMgoUploadPath, String stgAccessToken, String stgMgoUploadName, String dropboxName1) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "dropbox_path", dropboxPath);
        putIfSet(params, "dropbox_name", dropboxName);
        putIfSet(params, "stg_mgo_upload_path", stgMgoUploadPath);
        putIfSet(params, "stg_access_token", stgAccessToken);
        putIfSet(params, "stg_mgo_upload_name", stgMgoUploadName);
        putIfSet(params, "dest_name", dropboxName1);
        return post("copy_folder_from_dropbox_to_shared", params);
    }

    public Single<String> copyFolderFromDropboxToSharedTackapp(String dropboxPath, String dropboxName, String stgMgoUploadPath, String stgAccessToken, String stgMgoUploadName, String dropboxName1) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "dropbox_path", dropboxPath);
        putIfSet(params, "dropbox_name", dropboxName);
        putIfSet(params, "stg_mgo_upload_path", stgMgoUploadPath);
        putIfSet(params, "stg_access_token", stgAccessToken);
        putIfSet(params, "stg_mgo_upload_name", stgMgoUploadName);
        putIfSet(params, "dest_name", dropboxName1);
        return post("copy_folder_from_dropbox_to_shared_tackapp", params);
    }

    public Single<String> copyFolderFromDropboxToTackapp(String dropboxPath, String dropboxName, String accessToken, String stgIdFrom, String stgFolderIdTo, String dropboxName1) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "dropbox_path", dropboxPath);
        putIfSet(params, "dropbox_name", dropboxName);
        putIfSet(params, "access_token", accessToken);
        putIfSet(params, "stg_id_from", stgIdFrom);
        putIfSet(params, "stg_folder_id_to", stgFolderIdTo);
        putIfSet(params, "dest_name", dropboxName1);
        return post("copy_folder_from_dropbox_to_tackapp", params);
    }

    public Single<String> copyFolderFromOnlineToDropbox(String fromPath, String fromName, String fromToken, String toToken, String toPath, String uniqueKey) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "from_path", fromPath);
        putIfSet(params, "from_name", fromName);
        putIfSet(params, "from_token", fromToken);
        putIfSet(params, "to_token", toToken);
        putIfSet(params, "to_path", toPath);
        putIfSet(params, "unique_key", uniqueKey);
        return post("copy_folder_from_online_to_dropbox", params);
    }

    public Single<String> copyFolderFromSharedTackappToDropbox(String fromPath, String fromName, String fromPrefix, String toToken, String fromLabel, String toPath, String uniqueKey) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "from_path", fromPath);
        putIfSet(params, "from_name", fromName);
        putIfSet(params, "from_prefix", fromPrefix);
        putIfSet(params, "to_token", toToken);
        putIfSet(params, "from_label", fromLabel);
        putIfSet(params, "to_path", toPath);
        putIfSet(params, "unique_key", uniqueKey);
        return post("copy_folder_from_shared_tackapp_to_dropbox", params);
    }

    public Single<String> copyFolderFromSharedToDropbox(String fromPath, String fromName, String fromPrefix, String toToken, String fromLabel, String toPath, String uniqueKey) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "from_path", fromPath);
        putIfSet(params, "from_name", fromName);
        putIfSet(params, "from_prefix", fromPrefix);
        putIfSet(params, "to_token", toToken);
        putIfSet(params, "from_label", fromLabel);
        putIfSet(params, "to_path", toPath);
        putIfSet(params, "unique_key", uniqueKey);
        return post("copy_folder_from_shared_to_dropbox", params);
    }

    public Single<String> copyFolderFromTackappToDropbox(String fromPath, String fromName, String fromToken, String toToken, String toPath, String uniqueKey) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "from_path", fromPath);
        putIfSet(params, "from_name", fromName);
        putIfSet(params, "from_token", fromToken);
        putIfSet(params, "to_token", toToken);
        putIfSet(params, "to_path", toPath);
        putIfSet(params, "unique_key", uniqueKey);
        return post("copy_folder_from_tackapp_to_dropbox", params);
    }

    public Single<String> moveFileFromDropboxToDrive(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_file_from_dropbox_to_drive", params);
    }

    public Single<String> moveFileFromDropboxToOnline(String command, String srcNodeLabel, String srcNodeAccessToken, String dstNodeAccessToken, String dstNodePathToUpload, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "src_node_access_token", srcNodeAccessToken);
        putIfSet(params, "dst_node_access_token", dstNodeAccessToken);
        putIfSet(params, "dst_node_path_to_upload", dstNodePathToUpload);
        putIfSet(params, "ops_id", opsId);
        return post("move_file_from_dropbox_to_online", params);
    }

    public Single<String> moveFileFromDropboxToShared(String command, String srcNodeLabel, String dstNodeToken, String dstTokenAuth, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_token_auth", dstTokenAuth);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_file_from_dropbox_to_shared", params);
    }

    public Single<String> moveFileFromDropboxToSharedTackapp(String command, String srcNodeLabel, String dstNodeToken, String dstTokenAuth, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_token_auth", dstTokenAuth);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_file_from_dropbox_to_shared_tackapp", params);
    }

    public Single<String> moveFileFromDropboxToTackapp(String command, String srcNodeLabel, String srcNodeAccessToken, String dstNodeAccessToken, String dstNodePathToUpload, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "src_node_access_token", srcNodeAccessToken);
        putIfSet(params, "dst_node_access_token", dstNodeAccessToken);
        putIfSet(params, "dst_node_path_to_upload", dstNodePathToUpload);
        putIfSet(params, "ops_id", opsId);
        return post("move_file_from_dropbox_to_tackapp", params);
    }

    public Single<String> moveFileFromOnlineToDropbox(String command, String srcNodeLabel, String srcNodeAccessToken, String dstNodeAccessToken, String dstNodePathToUpload, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "src_node_access_token", srcNodeAccessToken);
        putIfSet(params, "dst_node_access_token", dstNodeAccessToken);
        putIfSet(params, "dst_node_path_to_upload", dstNodePathToUpload);
        putIfSet(params, "ops_id", opsId);
        return post("move_file_from_online_to_dropbox", params);
    }

    public Single<String> moveFileFromSharedTackappToDropbox(String command, String srcNodeLabel, String dstNodeToken, String dstTokenAuth, String srcTokenAuth, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_token_auth", dstTokenAuth);
        putIfSet(params, "src_token_auth", srcTokenAuth);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_file_from_shared_tackapp_to_dropbox", params);
    }

    public Single<String> moveFileFromSharedToDropbox(String objectPath, String objectName, String userId, String dstAccessToken, String shareUserId, String destMeltavexPath, String sessionId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "object_path", objectPath);
        putIfSet(params, "object_name", objectName);
        putIfSet(params, "user_id", userId);
        putIfSet(params, "dst_access_token", dstAccessToken);
        putIfSet(params, "share_user_id", shareUserId);
        putIfSet(params, "dest_meltavex_path", destMeltavexPath);
        putIfSet(params, "session_id", sessionId);
        return post("move_file_from_shared_to_dropbox", params);
    }

    public Single<String> moveFileFromTackappToDropbox(String objectPath, String objectName, String srcAccessToken, String dstAccessToken, String destMeltavexPath, String sessionId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "object_path", objectPath);
        putIfSet(params, "object_name", objectName);
        putIfSet(params, "src_access_token", srcAccessToken);
        putIfSet(params, "dst_access_token", dstAccessToken);
        putIfSet(params, "dest_meltavex_path", destMeltavexPath);
        putIfSet(params, "session_id", sessionId);
        return post("move_file_from_tackapp_to_dropbox", params);
    }

    public Single<String> moveFolderFromDropboxToDrive(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_folder_from_dropbox_to_drive", params);
    }

    public Single<String> moveFolderFromDropboxToOnline(String command, String srcNodeLabel, String srcNodeAccessToken, String dstNodeAccessToken, String dstNodePathToUpload, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "src_node_access_token", srcNodeAccessToken);
        putIfSet(params, "dst_node_access_token", dstNodeAccessToken);
        putIfSet(params, "dst_node_path_to_upload", dstNodePathToUpload);
        putIfSet(params, "ops_id", opsId);
        return post("move_folder_from_dropbox_to_online", params);
    }

    public Single<String> moveFolderFromDropboxToShared(String command, String srcNodeLabel, String dstNodeToken, String dstTokenAuth, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_token_auth", dstTokenAuth);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_folder_from_dropbox_to_shared", params);
    }

    public Single<String> moveFolderFromDropboxToSharedTackapp(String command, String srcNodeLabel, String dstNodeToken, String dstTokenAuth, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_token_auth", dstTokenAuth);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_folder_from_dropbox_to_shared_tackapp", params);
    }

    public Single<String> moveFolderFromDropboxToTackapp(String command, String srcNodeLabel, String srcNodeAccessToken, String dstNodeAccessToken, String dstNodePathToUpload, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "src_node_access_token", srcNodeAccessToken);
        putIfSet(params, "dst_node_access_token", dstNodeAccessToken);
        putIfSet(params, "dst_node_path_to_upload", dstNodePathToUpload);
        putIfSet(params, "ops_id", opsId);
        return post("move_folder_from_dropbox_to_tackapp", params);
    }

    public Single<String> moveFolderFromOnlineToDropbox(String command, String srcNodeLabel, String srcNodeAccessToken, String dstNodeAccessToken, String dstNodePathToUpload, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "src_node_access_token", srcNodeAccessToken);
        putIfSet(params, "dst_node_access_token", dstNodeAccessToken);
        putIfSet(params, "dst_node_path_to_upload", dstNodePathToUpload);
        putIfSet(params, "ops_id", opsId);
        return post("move_folder_from_online_to_dropbox", params);
    }

    public Single<String> moveFolderFromSharedTackappToDropbox(String command, String srcNodeLabel, String dstNodeToken, String dstTokenAuth, String srcTokenAuth, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_token_auth", dstTokenAuth);
        putIfSet(params, "src_token_auth", srcTokenAuth);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_folder_from_shared_tackapp_to_dropbox", params);
    }

    public Single<String> moveFolderFromSharedToDropbox(String objectPath, String objectName, String userId, String dstAccessToken, String shareUserId, String destMeltavexPath, String sessionId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "object_path", objectPath);
        putIfSet(params, "object_name", objectName);
        putIfSet(params, "user_id", userId);
        putIfSet(params, "dst_access_token", dstAccessToken);
        putIfSet(params, "share_user_id", shareUserId);
        putIfSet(params, "dest_meltavex_path", destMeltavexPath);
        putIfSet(params, "session_id", sessionId);
        return post("move_folder_from_shared_to_dropbox", params);
    }

    public Single<String> moveFolderFromTackappToDropbox(String objectPath, String objectName, String srcAccessToken, String dstAccessToken, String destMeltavexPath, String sessionId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "object_path", objectPath);
        putIfSet(params, "object_name", objectName);
        putIfSet(params, "src_access_token", srcAccessToken);
        putIfSet(params, "dst_access_token", dstAccessToken);
        putIfSet(params, "dest_meltavex_path", destMeltavexPath);
        putIfSet(params, "session_id", sessionId);
        return post("move_folder_from_tackapp_to_dropbox", params);
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * Sends the operation; the server answers with the id of the task it started.
     */
    private Single<String> post(String action, Map<String, String> params) {
        params.put("_a", action);
        return mService.post(params).map(response -> {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("Operation " + action + " failed with code " + response.code);
            }
            return response.data != null ? response.data : "";
        });
    }
}
