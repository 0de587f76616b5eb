/*
 * Event describing a shared node to open: its id, the sharing user's id, its type, its name and an
 * integer permission. The constructor throws NullPointerException, naming the field, for any null
 * string, so the getters never return null.
 */
package com.meltavex.storage.events;

import android.support.annotation.NonNull;

public class OpenSharedNodeEvent {
  @NonNull
  private String nodeId;
  @NonNull
  private String shareUserId;
  @NonNull
  private String nodeType;
  @NonNull
  private String nodeName;
  @NonNull
  private int permission;

  /**
   * The permission argument is a primitive int and cannot be null, so it is the only field stored
   * without a check.
   */
  public OpenSharedNodeEvent(@NonNull String nodeId, @NonNull String shareUserId, @NonNull String nodeType,
      @NonNull String nodeName, @NonNull int permission) {
    if (nodeId == null) {
      throw new NullPointerException("nodeId");
    }
    if (shareUserId == null) {
      throw new NullPointerException("shareUserId");
    }
    if (nodeType == null) {
      throw new NullPointerException("nodeType");
    }
    if (nodeName == null) {
      throw new NullPointerException("nodeName");
    }
    this.nodeId = nodeId;
    this.shareUserId = shareUserId;
    this.nodeType = nodeType;
    this.nodeName = nodeName;
    this.permission = permission;
  }

  @NonNull
  public String getNodeId() {
    return nodeId;
  }

  @NonNull
  public String getShareUserId() {
    return shareUserId;
  }

  @NonNull
  public String getNodeType() {
    return nodeType;
  }

  @NonNull
  public String getNodeName() {
    return nodeName;
  }

  @NonNull
  public int getPermission() {
    return permission;
  }
}
