package com.meltavex.storage.storage.googledrive.data.source.account.network.service;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;

/**
 * Asks the app server to copy or move files between Google Drive and the other storages; the server does the transfer.
 */
public class DriveFileServiceProxy {

    private final DriveFileService mService;

    public DriveFileServiceProxy(DriveFileService service) {
        mService = service;
    }

    public Single<String> copyFileFromDriveToDropbox(String driveSrcPath, String driveSrcName, String destAccessToken, String dropboxPath, String dropboxName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "drive_src_path", driveSrcPath);
        putIfSet(params, "drive_src_name", driveSrcName);
        putIfSet(params, "dest_access_token", destAccessToken);
        putIfSet(params, "dropbox_path", dropboxPath);
        putIfSet(params, "dropbox_name", dropboxName);
        return post("copy_file_from_drive_to_dropbox", params);
    }

    public Single<String> copyFileFromDriveToOnline(String srcName, String fileName, String dstApi, String dstName, String copiedFileName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_name", srcName);
        putIfSet(params, "file_name", fileName);
        putIfSet(params, "dst_api", dstApi);
        putIfSet(params, "dst_name", dstName);
        putIfSet(params, "copied_file_name", copiedFileName);
        return post("copy_file_from_drive_to_online", params);
    }

    public Single<String> copyFileFromDriveToShared(String driveSrcPath, String driveSrcName, String stgMgoUploadPath, String stgMgoUploadName, String dropboxName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "drive_src_path", driveSrcPath);
        putIfSet(params, "drive_src_name", driveSrcName);
        putIfSet(params, "stg_mgo_upload_path", stgMgoUploadPath);
        putIfSet(params, "stg_mgo_upload_name", stgMgoUploadName);
        putIfSet(params, "dropbox_name", dropboxName);
        return post("copy_file_from_drive_to_shared", params);
    }

    public Single<String> copyFileFromDriveToSharedTackapp(String driveSrcPath, String driveSrcName, String stgMgoUploadPath, String stgMgoUploadName, String dropboxName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "drive_src_path", driveSrcPath);
        putIfSet(params, "drive_src_name", driveSrcName);
        putIfSet(params, "stg_mgo_upload_path", stgMgoUploadPath);
        putIfSet(params, "stg_mgo_upload_name", stgMgoUploadName);
        putIfSet(params, "dropbox_name", dropboxName);
        return post("copy_file_from_drive_to_shared_tackapp", params);
    }

    public Single<String> copyFileFromDriveToTackapp(String srcName, String fileName, String dstApi, String dstName, String copiedFileName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_name", srcName);
        putIfSet(params, "file_name", fileName);
        putIfSet(params, "dst_api", dstApi);
        putIfSet(params, "dst_name", dstName);
        putIfSet(params, "copied_file_name", copiedFileName);
        return post("copy_file_from_drive_to_tackapp", params);
    }

    public Single<String> copyFileFromOnlineToDrive(String srcName, String fileName, String srcApi, String dstName, String copiedFileName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_name", srcName);
        putIfSet(params, "file_name", fileName);
        putIfSet(params, "src_api", srcApi);
        putIfSet(params, "dst_name", dstName);
        putIfSet(params, "copied_file_name", copiedFileName);
        return post("copy_file_from_online_to_drive", params);
    }

    public Single<String> copyFileFromSharedTackappToDrive(String fromPath, String fromName, String fromPrefix, String fromLabel, String toPath, String uniqueKey) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "from_path", fromPath);
        putIfSet(params, "from_name", fromName);
        putIfSet(params, "from_prefix", fromPrefix);
        putIfSet(params, "from_label", fromLabel);
        putIfSet(params, "to_path", toPath);
        putIfSet(params, "unique_key", uniqueKey);
        return post("copy_file_from_shared_tackapp_to_drive", params);
    }

    public Single<String> copyFileFromSharedToDrive(String fromPath, String fromName, String fromPrefix, String fromLabel, String toPath, String uniqueKey) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "from_path", fromPath);
        putIfSet(params, "from_name", fromName);
        putIfSet(params, "from_prefix", fromPrefix);
        putIfSet(params, "from_label", fromLabel);
        putIfSet(params, "to_path", toPath);
        putIfSet(params, "unique_key", uniqueKey);
        return post("copy_file_from_shared_to_drive", params);
    }

    public Single<String> copyFileFromTackappToDrive(String srcName, String fileName, String srcApi, String dstName, String copiedFileName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_name", srcName);
        putIfSet(params, "file_name", fileName);
        putIfSet(params, "src_api", srcApi);
        putIfSet(params, "dst_name", dstName);
        putIfSet(params, "copied_file_name", copiedFileName);
        return post("copy_file_from_tackapp_to_drive", params);
    }

    public Single<String> copyFolderFromDriveToDropbox(String driveSrcPath, String driveSrcName, String destAccessToken, String dropboxPath, String dropboxName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "drive_src_path", driveSrcPath);
        putIfSet(params, "drive_src_name", driveSrcName);
        putIfSet(params, "dest_access_token", destAccessToken);
        putIfSet(params, "dropbox_path", dropboxPath);
        putIfSet(params, "dropbox_name", dropboxName);
        return post("copy_folder_from_drive_to_dropbox", params);
    }

    public Single<String> copyFolderFromDriveToOnline(String srcName, String fileName, String dstApi, String dstName, String copiedFileName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_name", srcName);
        putIfSet(params, "file_name", fileName);
        putIfSet(params, "dst_api", dstApi);
        putIfSet(params, "dst_name", dstName);
        putIfSet(params, "copied_file_name", copiedFileName);
        return post("copy_folder_from_drive_to_online", params);
    }

    public Single<String> copyFolderFromDriveToShared(String driveSrcPath, String driveSrcName, String stgMgoUploadPath, String stgMgoUploadName, String dropboxName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "drive_src_path", driveSrcPath);
        putIfSet(params, "drive_src_name", driveSrcName);
        putIfSet(params, "stg_mgo_upload_path", stgMgoUploadPath);
        putIfSet(params, "stg_mgo_upload_name", stgMgoUploadName);
        putIfSet(params, "dropbox_name", dropboxName);
        return post("copy_folder_from_drive_to_shared", params);
    }

    public Single<String> copyFolderFromDriveToSharedTackapp(String driveSrcPath, String driveSrcName, String stgMgoUploadPath, String stgMgoUploadName, String dropboxName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "drive_src_path", driveSrcPath);
        putIfSet(params, "drive_src_name", driveSrcName);
        putIfSet(params, "stg_mgo_upload_path", stgMgoUploadPath);
        putIfSet(params, "stg_mgo_upload_name", stgMgoUploadName);
        putIfSet(params, "dropbox_name", dropboxName);
        return post("copy_folder_from_drive_to_shared_tackapp", params);
    }

    public Single<String> copyFolderFromDriveToTackapp(String srcName, String fileName, String dstApi, String dstName, String copiedFileName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_name", srcName);
        putIfSet(params, "file_name", fileName);
        putIfSet(params, "dst_api", dstApi);
        putIfSet(params, "dst_name", dstName);
        putIfSet(params, "copied_file_name", copiedFileName);
        return post("copy_folder_from_drive_to_tackapp", params);
    }

    public Single<String> copyFolderFromOnlineToDrive(String srcName, String fileName, String srcApi, String dstName, String copiedFileName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_name", srcName);
        putIfSet(params, "file_name", fileName);
        putIfSet(params, "src_api", srcApi);
        putIfSet(params, "dst_name", dstName);
        putIfSet(params, "copied_file_name", copiedFileName);
        return post("copy_folder_from_online_to_drive", params);
    }

    public Single<String> copyFolderFromSharedTackappToDrive(String fromPath, String fromName, String fromPrefix, String fromLabel, String toPath, String uniqueKey) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "from_path", fromPath);
        putIfSet(params, "from_name", fromName);
        putIfSet(params, "from_prefix", fromPrefix);
        putIfSet(params, "from_label", fromLabel);
        putIfSet(params, "to_path", toPath);
        putIfSet(params, "unique_key", uniqueKey);
        return post("copy_folder_from_shared_tackapp_to_drive", params);
    }

    public Single<String> copyFolderFromSharedToDrive(String fromPath, String fromName, String fromPrefix, String fromLabel, String toPath, String uniqueKey) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "from_path", fromPath);
        putIfSet(params, "from_name", fromName);
        putIfSet(params, "from_prefix", fromPrefix);
        putIfSet(params, "from_label", fromLabel);
        putIfSet(params, "to_path", toPath);
        putIfSet(params, "unique_key", uniqueKey);
        return post("copy_folder_from_shared_to_drive", params);
    }

    public Single<String> copyFolderFromTackappToDrive(String srcName, String fileName, String srcApi, String dstName, String copiedFileName) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_name", srcName);
        putIfSet(params, "file_name", fileName);
        putIfSet(params, "src_api", srcApi);
        putIfSet(params, "dst_name", dstName);
        putIfSet(params, "copied_file_name", copiedFileName);
        return post("copy_folder_from_tackapp_to_drive", params);
    }

    public Single<String> moveFileFromDriveToDropbox(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_file_from_drive_to_dropbox", params);
    }

    public Single<String> moveFileFromDriveToOnline(String srcNodePath, String srcNodeName, String dstNodeToken, String dstNodePath, String conflictResolver) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_node_path", srcNodePath);
        putIfSet(params, "src_node_name", srcNodeName);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "conflict_resolver", conflictResolver);
        return post("move_file_from_drive_to_online", params);
    }

    public Single<String> moveFileFromDriveToShared(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_file_from_drive_to_shared", params);
    }

    public Single<String> moveFileFromDriveToSharedTackapp(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_file_from_drive_to_shared_tackapp", params);
    }

    public Single<String> moveFileFromDriveToTackapp(String srcNodePath, String srcNodeName, String dstNodeToken, String dstNodePath, String conflictResolver) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_node_path", srcNodePath);
        putIfSet(params, "src_node_name", srcNodeName);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "conflict_resolver", conflictResolver);
        return post("move_file_from_drive_to_tackapp", params);
    }

    public Single<String> moveFileFromOnlineToDrive(String srcNodePath, String srcNodeName, String srcNodeToken, String dstNodePath, String conflictResolver) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_node_path", srcNodePath);
        putIfSet(params, "src_node_name", srcNodeName);
        putIfSet(params, "src_node_token", srcNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "conflict_resolver", conflictResolver);
        return post("move_file_from_online_to_drive", params);
    }

    public Single<String> moveFileFromSharedTackappToDrive(String command, String srcNodeLabel, String dstToken, String dstTokenAuth, String dstPath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_token", dstToken);
        putIfSet(params, "dst_token_auth", dstTokenAuth);
        putIfSet(params, "dst_path", dstPath);
        putIfSet(params, "ops_id", opsId);
        return post("move_file_from_shared_tackapp_to_drive", params);
    }

    public Single<String> moveFileFromSharedToDrive(String objectPath, String objectName, String userId, String shareUserId, String destMeltavexPath, String sessionId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "object_path", objectPath);
        putIfSet(params, "object_name", objectName);
        putIfSet(params, "user_id", userId);
        putIfSet(params, "share_user_id", shareUserId);
        putIfSet(params, "dest_meltavex_path", destMeltavexPath);
        putIfSet(params, "session_id", sessionId);
        return post("move_file_from_shared_to_drive", params);
    }

    public Single<String> moveFileFromTackappToDrive(String srcNodePath, String srcNodeName, String srcNodeToken, String dstNodePath, String conflictResolver) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_node_path", srcNodePath);
        putIfSet(params, "src_node_name", srcNodeName);
        putIfSet(params, "src_node_token", srcNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "conflict_resolver", conflictResolver);
        return post("move_file_from_tackapp_to_drive", params);
    }

    public Single<String> moveFolderFromDriveToDropbox(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_folder_from_drive_to_dropbox", params);
    }

    public Single<String> moveFolderFromDriveToOnline(String srcNodePath, String srcNodeName, String dstNodeToken, String dstNodePath, String conflictResolver) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_node_path", srcNodePath);
        putIfSet(params, "src_node_name", srcNodeName);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "conflict_resolver", conflictResolver);
        return post("move_folder_from_drive_to_online", params);
    }

    public Single<String> moveFolderFromDriveToShared(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_folder_from_drive_to_shared", params);
    }

    public Single<String> moveFolderFromDriveToSharedTackapp(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "ops_id", opsId);
        return post("move_folder_from_drive_to_shared_tackapp", params);
    }

    public Single<String> moveFolderFromDriveToTackapp(String srcNodePath, String srcNodeName, String dstNodeToken, String dstNodePath, String conflictResolver) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_node_path", srcNodePath);
        putIfSet(params, "src_node_name", srcNodeName);
        putIfSet(params, "dst_node_token", dstNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "conflict_resolver", conflictResolver);
        return post("move_folder_from_drive_to_tackapp", params);
    }

    public Single<String> moveFolderFromOnlineToDrive(String srcNodePath, String srcNodeName, String srcNodeToken, String dstNodePath, String conflictResolver) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_node_path", srcNodePath);
        putIfSet(params, "src_node_name", srcNodeName);
        putIfSet(params, "src_node_token", srcNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "conflict_resolver", conflictResolver);
        return post("move_folder_from_online_to_drive", params);
    }

    public Single<String> moveFolderFromSharedTackappToDrive(String command, String srcNodeLabel, String dstToken, String dstTokenAuth, String dstPath, String opsId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "command", command);
        putIfSet(params, "src_node_label", srcNodeLabel);
        putIfSet(params, "dst_token", dstToken);
        putIfSet(params, "dst_token_auth", dstTokenAuth);
        putIfSet(params, "dst_path", dstPath);
        putIfSet(params, "ops_id", opsId);
        return post("move_folder_from_shared_tackapp_to_drive", params);
    }

    public Single<String> moveFolderFromSharedToDrive(String objectPath, String objectName, String userId, String shareUserId, String destMeltavexPath, String sessionId) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "object_path", objectPath);
        putIfSet(params, "object_name", objectName);
        putIfSet(params, "user_id", userId);
        putIfSet(params, "share_user_id", shareUserId);
        putIfSet(params, "dest_meltavex_path", destMeltavexPath);
        putIfSet(params, "session_id", sessionId);
        return post("move_folder_from_shared_to_drive", params);
    }

    public Single<String> moveFolderFromTackappToDrive(String srcNodePath, String srcNodeName, String srcNodeToken, String dstNodePath, String conflictResolver) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "src_node_path", srcNodePath);
        putIfSet(params, "src_node_name", srcNodeName);
        putIfSet(params, "src_node_token", srcNodeToken);
        putIfSet(params, "dst_node_path", dstNodePath);
        putIfSet(params, "conflict_resolver", conflictResolver);
        return post("move_folder_from_tackapp_to_drive", params);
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
