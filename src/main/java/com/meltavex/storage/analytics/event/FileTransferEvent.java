package com.meltavex.storage.analytics.event;

import android.support.annotation.NonNull;

import com.meltavex.storage.analytics.model.AnalyticsEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * the class is responsible for creating the {@link FileTransferEvent} event.
 * <p>
 */

public class FileTransferEvent {

    private static final String FILE_SOURCE_PARAM = "File Source";
    private static final String FILE_DESTINATION_PARAM = "File Destination";
    private static final String TRANSFER_TYPE_PARAM = "Transfer Type";
    private static final String EVENT_NAME = "File transfer";

    /**
     * creates {@link FileTransferEvent} event with the following params:
     *
     * @param transferType    the type of the file transfer like Upload, Move, Copy...etc.
     * @param fileDestination the destination of the file like Online Storage, Google Drive..etc.
     * @param fileSource      the source of the file like Camera, Gallery, Dropbox..etc.
     * @return AnalyticsEvent
     */
    public static AnalyticsEvent build(@NonNull TransferTypeEnum transferType,
                                       @NonNull FileDestinationEnum fileDestination,
                                       @NonNull FileSourceEnum fileSource) {
        // Params hold the display strings from getValue(), so renaming a constant does not change
        // what is tracked but editing its string does.
        final Map<String, Object> params = new HashMap<String, Object>() {{
            put(TRANSFER_TYPE_PARAM, transferType.getValue());
            put(FILE_DESTINATION_PARAM, fileDestination.getValue());
            put(FILE_SOURCE_PARAM, fileSource.getValue());
        }};
        // The builder path sets trackers explicitly; leaving allowedTrackers out would fall back
        // to the default list of Google Analytics only.
        return AnalyticsEvent.builder().name(EVENT_NAME)
                             .params(params)
                             .allowedTrackers(Arrays.asList(AnalyticsEvent.CLEVER_TAP_TRACKER))
                             .build();
    }

    /**
     * the type of the file transfer like {@link #UPLOAD} , {@link #MOVE}, {@link #COPY}.
     */
    public enum TransferTypeEnum {
        UPLOAD("Upload"), MOVE("Move"), COPY("Copy");

        private final String value;

        TransferTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * the destination of the file like {@link #ONLINE_STORAGE} , {@link #DROPBOX}.
     */
    public enum FileDestinationEnum {
        /**
         * FileDestinationEnum shares several strings with FileSourceEnum, such as "Online Storage"
         * and "GoogleDrive", so that source and destination values line up in reports.
         */
        ONLINE_STORAGE("Online Storage"),DTA("DTA"),ATA("ATA"), DROPBOX("Dropbox"), GOOGLEDRIVE("GoogleDrive"), PCD("PCD"), OTHERS("Others"),USB("USB"),SHARED("SHARED");

        private final String value;

        FileDestinationEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * the source of the file like {@link #CAMERA} , {@link #GALLERY}.
     */
    public enum FileSourceEnum {
        CAMERA("Camera"), GALLERY("Gallery"), OTHERS("Others"), ONLINE_STORAGE(
                "Online Storage"), DTA("DTA") , ATA("ATA") , DROPBOX("Dropbox"), GOOGLEDRIVE("GoogleDrive"), PCD("PCD"),
        USB("USB");

        private final String value;

        FileSourceEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
