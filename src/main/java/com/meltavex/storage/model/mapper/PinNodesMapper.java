/*
 * Converts every remaining row of a MediaStore cursor into a list of PinNodeVO objects, sending
 * audio files to TrackPinNodeMapper and all others to PinNodeMapper. The node id is built from the
 * storage id and the row's path, then decoded, and the user uid and user name given to the
 * constructor are stamped onto each node after it is mapped.
 */
package com.meltavex.storage.model.mapper;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.meltavex.common.util.Utils;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.tack.lib.helpers.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

public class PinNodesMapper {

    private final String mStorageId;
    private final String mUserUid;
    private final String mUserName;

    public PinNodesMapper(@NonNull String storageId,
                          @NonNull String userUid,
                          @NonNull String userName) {
        this.mStorageId = Utils.checkNotNull(storageId);
        this.mUserUid = Utils.checkNotNull(userUid);
        this.mUserName = Utils.checkNotNull(userName);
    }

    @NonNull
    public List<PinNodeVO> convert(@NonNull Cursor cursor) {
        Utils.checkNotNull(cursor);

        List<PinNodeVO> pinNodeVOList = new ArrayList<>();
        MimeTypeHelper mimeTypeHelper = MimeTypeHelper.getInstance();
        // Both mappers are built once per call and reused for every row, which works because each
        // transform rereads its column indexes.
        PinNodeMapper<PinNodeVO> pinNodeMapper = new PinNodeMapper<>();
        TrackPinNodeMapper trackPinNodeMapper = new TrackPinNodeMapper();
        // moveToNext starts from wherever the cursor currently is, so a fresh cursor yields all
        // rows and an empty one yields an empty list; the cursor is left open.
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String id = DeviceHelper.createIdByPath(mStorageId, path, false);
            id = PinNodeHelper.decode(id);

            PinNodeVO pinNode;
            // The audio choice rests on the file extension of the path, not on any MIME column of
            // the row.
            if (mimeTypeHelper.isAudio(Utils.getExtension(path))) {
                pinNode = trackPinNodeMapper.transform(cursor);
            } else {
                pinNode = pinNodeMapper.transform(cursor);
            }
            pinNode.setId(id);
            pinNode.setOwnerUid(mUserUid);
            pinNode.setOwner(mUserName);
            pinNodeVOList.add(pinNode);
        }

        return pinNodeVOList;
    }
}
