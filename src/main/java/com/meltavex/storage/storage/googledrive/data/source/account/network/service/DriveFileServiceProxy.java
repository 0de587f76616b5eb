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
        return post("copy_file_from_drive_to_dropbox",
                "drive_src_path", driveSrcPath, "drive_src_name", driveSrcName, "dest_access_token", destAccessToken,
                "dropbox_path", dropboxPath, "dropbox_name", dropboxName);
    }

    public Single<String> copyFileFromDriveToOnline(String srcName, String fileName, String dstApi, String dstName, String copiedFileName) {
        return post("copy_file_from_drive_to_online",
                "src_name", srcName, "file_name", fileName, "dst_api", dstApi,
                "dst_name", dstName, "copied_file_name", copiedFileName);
    }

    public Single<String> copyFileFromDriveToShared(String driveSrcPath, String driveSrcName, String stgMgoUploadPath, String stgMgoUploadName, String dropboxName) {
        return post("copy_file_from_drive_to_shared",
                "drive_src_path", driveSrcPath, "drive_src_name", driveSrcName, "stg_mgo_upload_path", stgMgoUploadPath,
                "stg_mgo_upload_name", stgMgoUploadName, "dropbox_name", dropboxName);
    }

    public Single<String> copyFileFromDriveToSharedTackapp(String driveSrcPath, String driveSrcName, String stgMgoUploadPath, String stgMgoUploadName, String dropboxName) {
        return post("copy_file_from_drive_to_shared_tackapp",
                "drive_src_path", driveSrcPath, "drive_src_name", driveSrcName, "stg_mgo_upload_path", stgMgoUploadPath,
                "stg_mgo_upload_name", stgMgoUploadName, "dropbox_name", dropboxName);
    }

    public Single<String> copyFileFromDriveToTackapp(String srcName, String fileName, String dstApi, String dstName, String copiedFileName) {
        return post("copy_file_from_drive_to_tackapp",
                "src_name", srcName, "file_name", fileName, "dst_api", dstApi,
                "dst_name", dstName, "copied_file_name", copiedFileName);
    }

    public Single<String> copyFileFromOnlineToDrive(String srcName, String fileName, String srcApi, String dstName, String copiedFileName) {
        return post("copy_file_from_online_to_drive",
                "src_name", srcName, "file_name", fileName, "src_api", srcApi,
                "dst_name", dstName, "copied_file_name", copiedFileName);
    }

    public Single<String> copyFileFromSharedTackappToDrive(String fromPath, String fromName, String fromPrefix, String fromLabel, String toPath, String uniqueKey) {
        return post("copy_file_from_shared_tackapp_to_drive",
                "from_path", fromPath, "from_name", fromName, "from_prefix", fromPrefix,
                "from_label", fromLabel, "to_path", toPath, "unique_key", uniqueKey);
    }

    public Single<String> copyFileFromSharedToDrive(String fromPath, String fromName, String fromPrefix, String fromLabel, String toPath, String uniqueKey) {
        return post("copy_file_from_shared_to_drive",
                "from_path", fromPath, "from_name", fromName, "from_prefix", fromPrefix,
                "from_label", fromLabel, "to_path", toPath, "unique_key", uniqueKey);
    }

    public Single<String> copyFileFromTackappToDrive(String srcName, String fileName, String srcApi, String dstName, String copiedFileName) {
        return post("copy_file_from_tackapp_to_drive",
                "src_name", srcName, "file_name", fileName, "src_api", srcApi,
                "dst_name", dstName, "copied_file_name", copiedFileName);
    }

    public Single<String> copyFolderFromDriveToDropbox(String driveSrcPath, String driveSrcName, String destAccessToken, String dropboxPath, String dropboxName) {
        return post("copy_folder_from_drive_to_dropbox",
                "drive_src_path", driveSrcPath, "drive_src_name", driveSrcName, "dest_access_token", destAccessToken,
                "dropbox_path", dropboxPath, "dropbox_name", dropboxName);
    }

    public Single<String> copyFolderFromDriveToOnline(String srcName, String fileName, String dstApi, String dstName, String copiedFileName) {
        return post("copy_folder_from_drive_to_online",
                "src_name", srcName, "file_name", fileName, "dst_api", dstApi,
                "dst_name", dstName, "copied_file_name", copiedFileName);
    }

    public Single<String> copyFolderFromDriveToShared(String driveSrcPath, String driveSrcName, String stgMgoUploadPath, String stgMgoUploadName, String dropboxName) {
        return post("copy_folder_from_drive_to_shared",
                "drive_src_path", driveSrcPath, "drive_src_name", driveSrcName, "stg_mgo_upload_path", stgMgoUploadPath,
                "stg_mgo_upload_name", stgMgoUploadName, "dropbox_name", dropboxName);
    }

    public Single<String> copyFolderFromDriveToSharedTackapp(String driveSrcPath, String driveSrcName, String stgMgoUploadPath, String stgMgoUploadName, String dropboxName) {
        return post("copy_folder_from_drive_to_shared_tackapp",
                "drive_src_path", driveSrcPath, "drive_src_name", driveSrcName, "stg_mgo_upload_path", stgMgoUploadPath,
                "stg_mgo_upload_name", stgMgoUploadName, "dropbox_name", dropboxName);
    }

    public Single<String> copyFolderFromDriveToTackapp(String srcName, String fileName, String dstApi, String dstName, String copiedFileName) {
        return post("copy_folder_from_drive_to_tackapp",
                "src_name", srcName, "file_name", fileName, "dst_api", dstApi,
                "dst_name", dstName, "copied_file_name", copiedFileName);
    }

    public Single<String> copyFolderFromOnlineToDrive(String srcName, String fileName, String srcApi, String dstName, String copiedFileName) {
        return post("copy_folder_from_online_to_drive",
                "src_name", srcName, "file_name", fileName, "src_api", srcApi,
                "dst_name", dstName, "copied_file_name", copiedFileName);
    }

    public Single<String> copyFolderFromSharedTackappToDrive(String fromPath, String fromName, String fromPrefix, String fromLabel, String toPath, String uniqueKey) {
        return post("copy_folder_from_shared_tackapp_to_drive",
                "from_path", fromPath, "from_name", fromName, "from_prefix", fromPrefix,
                "from_label", fromLabel, "to_path", toPath, "unique_key", uniqueKey);
    }

    public Single<String> copyFolderFromSharedToDrive(String fromPath, String fromName, String fromPrefix, String fromLabel, String toPath, String uniqueKey) {
        return post("copy_folder_from_shared_to_drive",
                "from_path", fromPath, "from_name", fromName, "from_prefix", fromPrefix,
                "from_label", fromLabel, "to_path", toPath, "unique_key", uniqueKey);
    }

    public Single<String> copyFolderFromTackappToDrive(String srcName, String fileName, String srcApi, String dstName, String copiedFileName) {
        return post("copy_folder_from_tackapp_to_drive",
                "src_name", srcName, "file_name", fileName, "src_api", srcApi,
                "dst_name", dstName, "copied_file_name", copiedFileName);
    }

    public Single<String> moveFileFromDriveToDropbox(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        return post("move_file_from_drive_to_dropbox",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_node_path", dstNodePath, "ops_id", opsId);
    }

    public Single<String> moveFileFromDriveToOnline(String srcNodePath, String srcNodeName, String dstNodeToken, String dstNodePath, String conflictResolver) {
        return post("move_file_from_drive_to_online",
                "src_node_path", srcNodePath, "src_node_name", srcNodeName, "dst_node_token", dstNodeToken,
                "dst_node_path", dstNodePath, "conflict_resolver", conflictResolver);
    }

    public Single<String> moveFileFromDriveToShared(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        return post("move_file_from_drive_to_shared",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_node_path", dstNodePath, "ops_id", opsId);
    }

    public Single<String> moveFileFromDriveToSharedTackapp(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        return post("move_file_from_drive_to_shared_tackapp",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_node_path", dstNodePath, "ops_id", opsId);
    }

    public Single<String> moveFileFromDriveToTackapp(String srcNodePath, String srcNodeName, String dstNodeToken, String dstNodePath, String conflictResolver) {
        return post("move_file_from_drive_to_tackapp",
                "src_node_path", srcNodePath, "src_node_name", srcNodeName, "dst_node_token", dstNodeToken,
                "dst_node_path", dstNodePath, "conflict_resolver", conflictResolver);
    }

    public Single<String> moveFileFromOnlineToDrive(String srcNodePath, String srcNodeName, String srcNodeToken, String dstNodePath, String conflictResolver) {
        return post("move_file_from_online_to_drive",
                "src_node_path", srcNodePath, "src_node_name", srcNodeName, "src_node_token", srcNodeToken,
                "dst_node_path", dstNodePath, "conflict_resolver", conflictResolver);
    }

    public Single<String> moveFileFromSharedTackappToDrive(String command, String srcNodeLabel, String dstToken, String dstTokenAuth, String dstPath, String opsId) {
        return post("move_file_from_shared_tackapp_to_drive",
                "command", command, "src_node_label", srcNodeLabel, "dst_token", dstToken,
                "dst_token_auth", dstTokenAuth, "dst_path", dstPath, "ops_id", opsId);
    }

    public Single<String> moveFileFromSharedToDrive(String objectPath, String objectName, String userId, String shareUserId, String destMeltavexPath, String sessionId) {
        return post("move_file_from_shared_to_drive",
                "object_path", objectPath, "object_name", objectName, "user_id", userId,
                "share_user_id", shareUserId, "dest_meltavex_path", destMeltavexPath, "session_id", sessionId);
    }

    public Single<String> moveFileFromTackappToDrive(String srcNodePath, String srcNodeName, String srcNodeToken, String dstNodePath, String conflictResolver) {
        return post("move_file_from_tackapp_to_drive",
                "src_node_path", srcNodePath, "src_node_name", srcNodeName, "src_node_token", srcNodeToken,
                "dst_node_path", dstNodePath, "conflict_resolver", conflictResolver);
    }

    public Single<String> moveFolderFromDriveToDropbox(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        return post("move_folder_from_drive_to_dropbox",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_node_path", dstNodePath, "ops_id", opsId);
    }

    public Single<String> moveFolderFromDriveToOnline(String srcNodePath, String srcNodeName, String dstNodeToken, String dstNodePath, String conflictResolver) {
        return post("move_folder_from_drive_to_online",
                "src_node_path", srcNodePath, "src_node_name", srcNodeName, "dst_node_token", dstNodeToken,
                "dst_node_path", dstNodePath, "conflict_resolver", conflictResolver);
    }

    public Single<String> moveFolderFromDriveToShared(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        return post("move_folder_from_drive_to_shared",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_node_path", dstNodePath, "ops_id", opsId);
    }

    public Single<String> moveFolderFromDriveToSharedTackapp(String command, String srcNodeLabel, String dstNodeToken, String dstNodePath, String opsId) {
        return post("move_folder_from_drive_to_shared_tackapp",
                "command", command, "src_node_label", srcNodeLabel, "dst_node_token", dstNodeToken,
                "dst_node_path", dstNodePath, "ops_id", opsId);
    }

    public Single<String> moveFolderFromDriveToTackapp(String srcNodePath, String srcNodeName, String dstNodeToken, String dstNodePath, String conflictResolver) {
        return post("move_folder_from_drive_to_tackapp",
                "src_node_path", srcNodePath, "src_node_name", srcNodeName, "dst_node_token", dstNodeToken,
                "dst_node_path", dstNodePath, "conflict_resolver", conflictResolver);
    }

    public Single<String> moveFolderFromOnlineToDrive(String srcNodePath, String srcNodeName, String srcNodeToken, String dstNodePath, String conflictResolver) {
        return post("move_folder_from_online_to_drive",
                "src_node_path", srcNodePath, "src_node_name", srcNodeName, "src_node_token", srcNodeToken,
                "dst_node_path", dstNodePath, "conflict_resolver", conflictResolver);
    }

    public Single<String> moveFolderFromSharedTackappToDrive(String command, String srcNodeLabel, String dstToken, String dstTokenAuth, String dstPath, String opsId) {
        return post("move_folder_from_shared_tackapp_to_drive",
                "command", command, "src_node_label", srcNodeLabel, "dst_token", dstToken,
                "dst_token_auth", dstTokenAuth, "dst_path", dstPath, "ops_id", opsId);
    }

    public Single<String> moveFolderFromSharedToDrive(String objectPath, String objectName, String userId, String shareUserId, String destMeltavexPath, String sessionId) {
        return post("move_folder_from_shared_to_drive",
                "object_path", objectPath, "object_name", objectName, "user_id", userId,
                "share_user_id", shareUserId, "dest_meltavex_path", destMeltavexPath, "session_id", sessionId);
    }

    public Single<String> moveFolderFromTackappToDrive(String srcNodePath, String srcNodeName, String srcNodeToken, String dstNodePath, String conflictResolver) {
        return post("move_folder_from_tackapp_to_drive",
                "src_node_path", srcNodePath, "src_node_name", srcNodeName, "src_node_token", srcNodeToken,
                "dst_node_path", dstNodePath, "conflict_resolver", conflictResolver);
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
