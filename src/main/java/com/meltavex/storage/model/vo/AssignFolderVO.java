/*
 * Holds one folder id plus five parallel string arrays, all created with the same size so that
 * index i of each describes the same entry; entries start null.
 */
package com.meltavex.storage.model.vo;

public class AssignFolderVO  {

    public String folderId;
    public String[] userPointLst ;
    public String[] permissionBitmasks;
    public String[]  assigningIdLst;
    public String[]  messageLst;
    public String[] contactIdLst;

    public AssignFolderVO(String assignFolderId, int size){
        folderId = assignFolderId;

        userPointLst = new String[size];
        permissionBitmasks = new String[size];
        assigningIdLst = new String[size];
        messageLst = new String[size];
        contactIdLst = new String[size];
    }
}
