/*
 * Converts the parallel per-user arrays on a ShareVO into a map of OpusPermission objects keyed by
 * trimmed user email, and from there into a SharePO. Each lookup and change rebuilds that map with
 * initPermissions. A change then edits one entry and writes the whole map back with
 * setPermissions, which replaces the ShareVO arrays in HashMap iteration order. Changes are
 * skipped for the caller's own email as judged by OpusHelper.isMy. getPermissions builds the same
 * kind of map, with a single entry, from a SharedObjectVO instead.
 */
package com.meltavex.storage.helpers;

import com.meltavex.storage.R;
import com.meltavex.storage.model.po.SharePO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.view.renderer.OpusPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OpusPermissions {
  /**
   * Index i of users pairs with index i of roles, isPrivates, messages, twofactoreds, end_dates
   * and ids. Any of those arrays that is null or too short leaves that user with the defaults set
   * below. An email listed twice keeps only its later entry, since put replaces by key.
   */
  public static HashMap<String, OpusPermission> initPermissions(ShareVO shareVO) {
    HashMap<String, OpusPermission> opusPermissionHashMap = new HashMap<String, OpusPermission>();
    // A null ShareVO or empty user list yields an empty map, so every lookup by email then finds
    // nothing.
    if (shareVO == null || shareVO.users == null || shareVO.users.length == 0) return opusPermissionHashMap;
    for (int i = 0; i < shareVO.users.length; i++) {
      // Keys are trimmed, so the lookups below match only an email passed in already trimmed.
      String key = StringHelper.trim(new String(shareVO.users[i]));
      Integer role = Constant.getDefaultPermission();
      boolean isPrivate = false;
      String uid = "";
      String twofactored = Constant.TWOFACTORED_STATE.N.toString()+"";
      String endDate = "";
      String mirror_storage_id = "";

      if (shareVO.roles != null && shareVO.roles.length > i)
        role = shareVO.roles[i];
      if (shareVO.isPrivates != null && shareVO.isPrivates.length > i)
        isPrivate = shareVO.isPrivates[i];
      if (shareVO.messages != null && shareVO.messages.length > i)
        uid = shareVO.messages[i];
      if (shareVO.twofactoreds != null && shareVO.twofactoreds.length > i)
        twofactored = shareVO.twofactoreds[i];
      if (shareVO.end_dates != null && shareVO.end_dates.length > i)
        endDate = shareVO.end_dates[i];
      if (shareVO.ids != null && shareVO.ids.length > i)
        mirror_storage_id = shareVO.ids[i];
      // getPermissions fills the last argument from share_ttlplus_enabled. Here it is always
      // false.
      OpusPermission opusPermission = new OpusPermission(key, role, isPrivate, uid, twofactored, endDate, mirror_storage_id, false);
      opusPermissionHashMap.put(key, opusPermission);
    }
    return opusPermissionHashMap;
  }

  /**
   * Removes one user's entry and rewrites the arrays. When the email is the caller's own or is
   * absent, nothing is rewritten and the array order stays as it was.
   */
  public static ShareVO removePermission(String email, ShareVO shareVO) {
    if (OpusHelper.isMy(email)) return shareVO;
    HashMap<String, OpusPermission> opusPermissionHashMap = initPermissions(shareVO);
    if (opusPermissionHashMap.containsKey(email)) {
      opusPermissionHashMap.remove(email);
      shareVO = setPermissions(opusPermissionHashMap, shareVO);
    }
    return shareVO;
  }

  /**
   * True only for an email that is present in the share and is not the caller's own.
   */
  public static boolean isShare(String email, ShareVO shareVO) {
    HashMap<String, OpusPermission> opusPermissionHashMap = initPermissions(shareVO);
    return !OpusHelper.isMy(email) && opusPermissionHashMap.containsKey(email);
  }

  /**
   * The per-user message comes first. For a null or absent email the ShareVO custom message is
   * used, then an empty string, so the result is never null.
   */
  public static String getMessage(String email, ShareVO shareVO) {
    HashMap<String, OpusPermission> opusPermissionHashMap = initPermissions(shareVO);
    String message = email != null && opusPermissionHashMap.containsKey(email) ? StringHelper.trim(opusPermissionHashMap.get(email).message) : null;
    if (message == null) message = shareVO.getCustomMessage();
    if (message == null) message = "";
    return message;
  }

  public static boolean getPrivate(String email, ShareVO shareVO) {
    HashMap<String, OpusPermission> opusPermissionHashMap = initPermissions(shareVO);
    return email != null && opusPermissionHashMap.containsKey(email) ? opusPermissionHashMap.get(email).isPrivate : false;
  }

  public static ShareVO changePrivate(String email, ShareVO shareVO, boolean isPrivate) {
    HashMap<String, OpusPermission> opusPermissionHashMap = initPermissions(shareVO);
    if (!OpusHelper.isMy(email) && opusPermissionHashMap.containsKey(email)) {
      opusPermissionHashMap.get(email).isPrivate = isPrivate;
      shareVO = setPermissions(opusPermissionHashMap, shareVO);
    }
    return shareVO;
  }

  /**
   * Returns null for a null or absent email, and isDownload passes that null on to
   * Constant.checkPermissionDownloadable.
   */
  public static Integer getRole(String email, ShareVO shareVO) {
    HashMap<String, OpusPermission> opusPermissionHashMap = initPermissions(shareVO);
    return email != null && opusPermissionHashMap.containsKey(email) ? opusPermissionHashMap.get(email).role : null;
  }

  public static ShareVO changeRole(String email, ShareVO shareVO, Integer role) {
    HashMap<String, OpusPermission> opusPermissionHashMap = initPermissions(shareVO);
    if (!OpusHelper.isMy(email) && opusPermissionHashMap.containsKey(email)) {
      opusPermissionHashMap.get(email).role = role;
      shareVO = setPermissions(opusPermissionHashMap, shareVO);
    }
    return shareVO;
  }

  public static boolean isDownload(String email, ShareVO shareVO) {
    Integer role = getRole(email, shareVO);
    return Constant.checkPermissionDownloadable(role);
  }

  public static boolean isTTLed(String email, ShareVO shareVO) {
    HashMap<String, OpusPermission> opusPermissionHashMap = initPermissions(shareVO);
    return email != null && opusPermissionHashMap.containsKey(email) ? opusPermissionHashMap.get(email).isTTLed() : false;
  }

  /**
   * Maps the flag to a whole role: true selects the download permission, and false resets to the
   * default permission, replacing any other role the user had. The own-email and absent-user rules
   * of changeRole still apply.
   */
  public static ShareVO changeDownload(String email, ShareVO shareVO, boolean isDownload) {
    Integer role = Constant.getDefaultPermission();
    Integer newRole = isDownload ? Constant.getDownloadPermission() : role;
    return changeRole(email, shareVO, newRole);
  }

  /**
   * Rebuilds six of the parallel arrays in a single loop so that index i stays aligned across
   * them. The ids, shareuser_ids and ttlplusEnableds fields are not written here. A null map
   * empties the six arrays, and a null ShareVO is returned as null.
   */
  public static ShareVO setPermissions(HashMap<String, OpusPermission> hashMap, ShareVO shareVO) {
    if (hashMap == null) hashMap = new HashMap<String, OpusPermission>();
    ArrayList<String> users = new ArrayList<String>();
    ArrayList<Integer> roles = new ArrayList<Integer>();
    ArrayList<Boolean> isPrivates = new ArrayList<Boolean>();
    ArrayList<String> messages = new ArrayList<String>();
    ArrayList<String> twofactoreds = new ArrayList<String>();
    ArrayList<String> end_dates = new ArrayList<String>();
    for (Map.Entry<String, OpusPermission> e : hashMap.entrySet()) {
      OpusPermission permission = e.getValue();
      users.add(permission.email);
      roles.add(permission.role);
      isPrivates.add(permission.isPrivate);
      messages.add(permission.message);
      twofactoreds.add(permission.twofactored);
      end_dates.add(permission.ttlDate);
    }
    if (shareVO != null) {
      shareVO.users = users.toArray(new String[users.size()]);
      shareVO.roles = roles.toArray(new Integer[roles.size()]);
      shareVO.isPrivates = toPrimitiveArray(isPrivates);
      shareVO.messages = messages.toArray(new String[messages.size()]);
      shareVO.twofactoreds = twofactoreds.toArray(new String[twofactoreds.size()]);
      shareVO.end_dates = end_dates.toArray(new String[end_dates.size()]);
    }
    return shareVO;
  }

  /**
   * Empties every per-user array, including shareuser_ids, and clears ttlplusEnableds in place.
   * The ids field is left as it was.
   */
  public static ShareVO permissionsClear(ShareVO shareVO){
    if(shareVO != null){
      shareVO.users = new String[0];
      shareVO.roles = new Integer[0];
      shareVO.isPrivates = new Boolean[0];
      shareVO.messages = new String[0];
      shareVO.twofactoreds = new String[0];
      shareVO.end_dates = new String[0];
      shareVO.shareuser_ids = new String[0];
      if(shareVO.ttlplusEnableds != null){
        shareVO.ttlplusEnableds.clear();
      }
    }
    return shareVO;
  }

  /**
   * Flattens the map into a list in HashMap iteration order, so the user order of the resulting
   * SharePO need not match the ShareVO order.
   */
  public static SharePO createSharePOFromPermissions(HashMap<String, OpusPermission> permissionHashMap) {
    ArrayList<OpusPermission> arrayList = new ArrayList<OpusPermission>();
    for (Map.Entry<String, OpusPermission> e : permissionHashMap.entrySet()) {
      OpusPermission permission = e.getValue();
      arrayList.add(permission);
    }
    return createSharePOFromPermissions(arrayList);
  }

  /**
   * Copies each permission into index i of the SharePO arrays, which are sized from the list up
   * front. If any entry is the caller's own email, a toast is shown and the whole result is null,
   * even when earlier entries were already copied. mirrorStorageId holds one value, so the last
   * non-blank one wins.
   */
  public static SharePO createSharePOFromPermissions(ArrayList<OpusPermission> permissions) {
    SharePO sharePO = new SharePO(permissions.size());
    int i = 0;
    for (OpusPermission permission : permissions) {
      if(OpusHelper.isMy(permission.email)){
        ToastHelper.show(R.string.notification_share_itselfis_error);
        return null;
      }
      sharePO.users[i] = permission.email;
      sharePO.roles[i] = permission.role;
      sharePO.privates[i] = permission.isPrivate;
      sharePO.messages[i] = permission.message;
      sharePO.twofactoreds[i] = permission.twofactored;
      sharePO.uids[i] = permission.uid;
      sharePO.endDates[i] = permission.ttlDate;
      sharePO.shareuser_ids[i] = permission.shareuserId;
      sharePO.ttlplusEnabledArr[i] = permission.isTTLPlusEnable;
      if(permission.mirror_storage_id != null && permission.mirror_storage_id.trim().length()>0){
        sharePO.mirrorStorageId = permission.mirror_storage_id;
      }
      i++;
    }
    return sharePO;
  }

  public static SharePO createSharePO(ShareVO shareVO) {
    return createSharePOFromPermissions(initPermissions(shareVO));
  }

  /**
   * Copies into a boxed Boolean array, the element type setPermissions assigns to isPrivates.
   */
  private static Boolean[] toPrimitiveArray(final ArrayList<Boolean> booleanList) {
    final Boolean[] primitives = new Boolean[booleanList.size()];
    int index = 0;
    for (Boolean object : booleanList) {
      primitives[index++] = object;
    }
    return primitives;
  }

  /**
   * Builds a one-entry map for the single share held on a SharedObjectVO. It requires shareuser_id
   * and share_userpoint and otherwise returns an empty map; other missing fields fall back to the
   * same defaults as initPermissions.
   */
  public static HashMap<String, OpusPermission> getPermissions(SharedObjectVO sharedObjectVO) {
    HashMap<String, OpusPermission> opusPermissionHashMap = new HashMap<String, OpusPermission>();
    if (sharedObjectVO == null || sharedObjectVO.shareuser_id == null || sharedObjectVO.share_userpoint == null) return opusPermissionHashMap;
    String key = StringHelper.trim(new String(sharedObjectVO.share_userpoint));
    Integer role = Constant.getDefaultPermission();
    boolean isPrivate = false;
    String uid = "";
    String twofactored = Constant.TWOFACTORED_STATE.N.toString() + "";
    String endDate = "";
    String mirror_storage_id = "";
    boolean isTTlPlus = false;
    // Logs the default role before the bitmask may replace it.
    LogHelper.e("permission", " old role ="+role);
    // Only a positive bitmask overrides the default, so zero or a negative value keeps it. The
    // private and TTL-plus flags are true only for "Y", in any case.
    role = sharedObjectVO.share_permissionbitmask > 0 ? Integer.valueOf(sharedObjectVO.share_permissionbitmask) : role;
    isPrivate = sharedObjectVO.share_isprivate != null && sharedObjectVO.share_isprivate.length() > 0 ? sharedObjectVO.share_isprivate.equalsIgnoreCase("Y") : false;
    uid = sharedObjectVO.share_message != null ? sharedObjectVO.share_message : "";
    twofactored = sharedObjectVO.share_twofactored != null ? sharedObjectVO.share_twofactored : twofactored;
    endDate = sharedObjectVO.share_end_date != null ? sharedObjectVO.share_end_date : "";
    mirror_storage_id = sharedObjectVO.share_mirrorstorage_id != null ? sharedObjectVO.share_mirrorstorage_id : "";
    isTTlPlus = sharedObjectVO.share_ttlplus_enabled != null ? sharedObjectVO.share_ttlplus_enabled.equalsIgnoreCase("Y") : false;
    OpusPermission opusPermission = new OpusPermission(key, role, isPrivate, uid, twofactored, endDate, mirror_storage_id, isTTlPlus);
    opusPermissionHashMap.put(key, opusPermission);
    return opusPermissionHashMap;
  }
}
