/*
 * Holds a storage volume's label and path, both fixed at construction, plus removable, emulated
 * and primary flags set afterwards; toString prints every field except the primary flag.
 */
package com.meltavex.tack.lib.helpers.model;

public class StorageVolumeVO {

    private final String label;
    private final String path;
    private boolean isRemovable;
    private boolean isEmulated;
    private boolean isPrimary;
    private int uuid;

    public StorageVolumeVO(String label, String path) {
        this.label = label;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isRemovable() {
        return isRemovable;
    }

    public void setRemovable(boolean removable) {
        isRemovable = removable;
    }

    public void setEmulated(boolean emulated) {
        isEmulated = emulated;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    @Override
    public String toString() {
        return String.format("Label: %s, Path: %s, isEmulated %b, isRemovable %b, uuid %d", label, path,
                isEmulated, isRemovable, uuid);
    }
}
