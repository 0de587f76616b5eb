/*
 * Turns a TaskVO task record into a flat snapshot that the progress dialog reads through getters.
 * The constructor parses the progress text into a whole number and maps the integer status code
 * onto Status. It picks the affected node's id and name by testing the concrete TaskVO subclass,
 * and copies the parent folder, destination storage and share user the same way for every
 * subclass. Nothing changes the fields after construction.
 */
package com.meltavex.storage2.notification;

import com.meltavex.storage.model.xmpp.vo.DownloadStorageVO;
import com.meltavex.storage.model.xmpp.vo.FileMoveVO;
import com.meltavex.storage.model.xmpp.vo.FolderClonedVO;
import com.meltavex.storage.model.xmpp.vo.FolderMoveVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;

public class NotificationTask {

    /**
     * Task states seen by listeners; EXCEPTION also stands for any status code that parseStatus
     * does not recognise.
     */
    enum Status {
        SUCCESS,
        QUEUED,
        START,
        FAILED,
        CANCELED,
        EXCEPTION
    }

    private String taskId;
    private long progress;
    private Status status;
    private String nodeParentId;
    private String nodeStorageId;
    private String nodeId;
    private String nodeName;
    private String shareuserId;

    public NotificationTask(TaskVO taskVO) {
        this.taskId = taskVO.taskId;
        // The text is parsed as a float and then truncated toward zero, so "42.7" becomes 42. Text
        // that is not a number makes Float.parseFloat throw, and the constructor fails with it.
        this.progress = (long)Float.parseFloat(taskVO.progress);
        this.status = parseStatus(taskVO.taskStatus);
        this.nodeParentId = taskVO.dstFolderId;
        this.nodeStorageId = taskVO.mDestStorageId;
        this.shareuserId = taskVO.shareuserId;
        // The branches are tested in order and only the first match applies. Clone and folder-move
        // records take folder-specific id and name fields. File moves take the moved file's id but
        // the base file name. Downloads and any other subclass use the base fileId and fileName.
        if (taskVO instanceof DownloadStorageVO) {
            this.nodeId = taskVO.fileId;
            this.nodeName = taskVO.fileName;
        } else if (taskVO instanceof FolderClonedVO) {
            this.nodeId = ((FolderClonedVO) taskVO).cloneFolderId;
            this.nodeName = ((FolderClonedVO) taskVO).folderName;
        } else if (taskVO instanceof FileMoveVO) {
            this.nodeId = ((FileMoveVO) taskVO).movedFileId;
            this.nodeName = taskVO.fileName;
        } else if (taskVO instanceof FolderMoveVO) {
            this.nodeId = ((FolderMoveVO) taskVO).movedFolderId;
            this.nodeName = ((FolderMoveVO) taskVO).folderName;
        } else {
            this.nodeId = taskVO.fileId;
            this.nodeName = taskVO.fileName;
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public long getProgress() {
        return progress;
    }

    public Status getStatus() {
        return status;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeParentId() {
        return nodeParentId;
    }


    public String getNodeStorageId() {
        return nodeStorageId;
    }

    public String getShareuserId() {
        return shareuserId;
    }

    /**
     * Switch labels must be compile-time constants, so the five TASK_STATUS_* codes are distinct
     * constants. Any other value, such as a code added later on the TaskVO side, falls through to
     * EXCEPTION.
     */
    private Status parseStatus(int st) {
        switch (st) {
            case TaskVO.TASK_STATUS_SUCCESS:
                return Status.SUCCESS;
            case TaskVO.TASK_STATUS_QUEUED:
                return Status.QUEUED;
            case TaskVO.TASK_STATUS_START:
                return Status.START;
            case TaskVO.TASK_STATUS_FAILED:
                return Status.FAILED;
            case TaskVO.TASK_STATUS_CANCELED:
                return Status.CANCELED;
            default:
                return Status.EXCEPTION;
        }
    }
}
