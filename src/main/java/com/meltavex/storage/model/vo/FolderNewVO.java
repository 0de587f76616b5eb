package com.meltavex.storage.model.vo;

/**
 * VO for a new folder.
 */
public class FolderNewVO {
	public String title;
	public String id;
}
