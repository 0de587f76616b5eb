/*
 * Contract for receiving notifications that arrive over the XMPP channel: each method stands for
 * one kind of event and gets its payload as a parsed value object, a list of them, a raw string, a
 * numeric device id, or nothing at all. An implementer has to supply every method, so a listener
 * interested in only a few events still needs empty bodies for the others. The interface sets no
 * thread or call order; that is left to whoever dispatches to it.
 */
package com.meltavex.storage.model.xmpp;

import com.meltavex.storage.model.server.XMPPProxy;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.model.xmpp.vo.BounceEmailVO;
import com.meltavex.storage.model.xmpp.vo.DownloadStorageVO;
import com.meltavex.storage.model.xmpp.vo.FileMoveVO;
import com.meltavex.storage.model.xmpp.vo.FileSaveVO;
import com.meltavex.storage.model.xmpp.vo.FolderClonedVO;
import com.meltavex.storage.model.xmpp.vo.FolderMoveVO;
import com.meltavex.storage.model.xmpp.vo.PcdOrderVO;
import com.meltavex.storage.model.xmpp.vo.ProgressVO;
import com.meltavex.storage.model.xmpp.vo.ShareTtlplusVO;
import com.meltavex.storage.model.xmpp.vo.SharedMessageVO;
import com.meltavex.storage.model.xmpp.vo.SharedVisitedVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;
import com.meltavex.storage.model.xmpp.vo.XMPPMsgVO;

import java.util.List;

public interface IOpusXMPPListenerer {
    void folderChanged(XMPPMsgVO vo);

    void pcdOrderFeedbackReceived(PcdOrderVO vo);

    void purchaseDone(String str);

    void pinnedMounted(String str);

    void pinnedUnmounted(String str);

    void folderDeleted(String str);

    void fileDeleted(String str);

    void folderCloned(FolderClonedVO vo);

    void usbJustInited();

    void googleDriveAndDropboxMountStateChanged();

    void fileChanged(List<FileSaveVO> list);

    void storageChanged(StorageDeviceVO storageDeviceVO);

    /**
     * Receives only the numeric id, not a StorageDeviceVO as storageChanged does.
     */
    void storageUnassigned(long storageDevId);

    void fileConvertStateReceived(TaskVO vo);

    void deleteFileConvertStateReceived(TaskVO vo);

    void fileMoveProgressReceived(TaskVO vo);

    void fileMoveCancled(TaskVO vo);

    void progressReceived(ProgressVO vo);

    void downloadToStorageReceived(DownloadStorageVO vo);

    void taskFailedCodeReceived(String str);

    void folderMoveCompleted(FolderMoveVO vo);

    void fileMoveCompleted(FileMoveVO vo);

    void messageReceived(SharedMessageVO vo);

    void bounceEmailReceived(BounceEmailVO vo);

    void sharedItemBeenVisited(List<SharedVisitedVO> list);

    void onShareTtlplusCreateOrUpdate(ShareTtlplusVO vo);

    void onSessionHasExpired(XMPPProxy.ForceLogoutResponse forceLogoutResponse);

    void endSessionOf2F(String str);

    /**
     * Takes no argument, so the cause of the error is not passed along.
     */
    void connectionError();
}
