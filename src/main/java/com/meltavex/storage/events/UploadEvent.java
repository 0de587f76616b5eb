/*
 * Lombok value holder reporting progress and total for one file upload item.
 */
package com.meltavex.storage.events;

import com.meltavex.storage.model.vo.FileUploadItemVO;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UploadEvent {
    private FileUploadItemVO fileUpload;
    private long total;
    private long progress;
}
