package com.meltavex.storage.model.vo;

/**
 * A version of the app (the server's newest or the installed one), whether updating to it is
 * critical, and its release notes.
 */
public class UpdateInfoVO {

    public int versionCode;
    public boolean isUpdateCritical;
    public String[] updateNotes;

    /**
     * The release notes come as one text; each line becomes one note.
     */
    public UpdateInfoVO(int versionCode, boolean isUpdateCritical, String notes) {
        this.versionCode = versionCode;
        this.isUpdateCritical = isUpdateCritical;
        this.updateNotes = notes == null ? null : notes.split("\\r?\\n");
    }

    public boolean isHaveNewVersion(UpdateInfoVO current) {
        return current != null && versionCode > current.versionCode;
    }
}
