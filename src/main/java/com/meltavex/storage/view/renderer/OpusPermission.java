/*
 * Holds one share recipient's permission settings as public mutable fields: email, role bitmask,
 * private flag, message, two-factor flag, expiry date and mirror storage id. Instances come from a
 * constructor or from initOpusPermissionFromSharedObjectVO, which normalizes a SharedObjectVO. The
 * is methods then derive yes/no answers by trimming strings and consulting Constant.
 */
package com.meltavex.storage.view.renderer;

import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.vo.SharedObjectVO;

public class OpusPermission {
	public String email = "";
	public Integer role = Constant.getDefaultPermission();
	public Boolean isPrivate = false;
	public String message = "";
	public Boolean isNew = false;
	public Boolean isDownloadExt = false;
	public String twofactored = "";
	public String ttlDate = "";
	public String uid = "";
	public Boolean isTTLPlusEnable = false;
	public String mirror_storage_id = "";
	//id of the share owner
	public String shareuserId = "";

	/**
	 * Builds a new recipient entry with the download role, isNew set and two-factor off. All other
	 * fields keep their defaults.
	 */
	public OpusPermission(String email){
		this.email = email;
		this.role = Constant.getDownloadPermission();
		this.isNew = true;
		this.twofactored = Constant.TWOFACTORED_STATE.N.toString() + "";
	}

	public OpusPermission(String email, Integer role, boolean isPrivate, String message, String twofactored, String ttlDate, String mirror_storage_id, boolean isTtlPlusEnable){
		this.email = email;
		this.role = role;
		this.isPrivate = isPrivate;
		this.message = message;
		this.twofactored = twofactored;
		this.ttlDate = ttlDate;
		this.mirror_storage_id = mirror_storage_id;
		this.isTTLPlusEnable = isTtlPlusEnable;
	}

	/**
	 * Delegates to the eight-argument constructor, then sets uid, which that constructor leaves
	 * empty.
	 */
	public OpusPermission(String email, Integer role, boolean isPrivate, String message, String twofactored, String ttlDate, String uid, String mirror_storage_id, boolean isTtlPlusEnable){
		this(email, role, isPrivate, message, twofactored, ttlDate, mirror_storage_id, isTtlPlusEnable);
		this.uid = uid;
	}
	public boolean isDownload(){
		return Constant.checkPermissionDownloadable(this.role);
	}
	public boolean isMessage(){
		return StringHelper.trim(this.message).length()>0;
	}
	public boolean isTwofactored(){
		return Constant.TWOFACTORED_STATE.Y.toString().equals(StringHelper.trim(this.twofactored));
	}

	public boolean isTTLed(){
		// && binds before ||, so this is true when ttlDate is non-blank and lacks "null", or
		// whenever TTL plus is enabled. For example, ttlDate "null" with TTL plus off gives false.
		return StringHelper.trim(ttlDate).length()>0 && !(StringHelper.trim(ttlDate).contains("null")) || isTTLPlusEnable;
	}

	public static OpusPermission initOpusPermissionFromSharedObjectVO(SharedObjectVO sharedObjectVO){
		String mail = sharedObjectVO.share_userpoint!=null?StringHelper.trim(new String(sharedObjectVO.share_userpoint)):null;
		// A bitmask of 0 or below falls back to the default permission.
		Integer bitmask = sharedObjectVO.permissionbitmask>0?sharedObjectVO.permissionbitmask:Constant.getDefaultPermission();
		boolean isRO = "Y".equalsIgnoreCase(StringHelper.trim(sharedObjectVO.share_isprivate));
		String message = StringHelper.trim(sharedObjectVO.share_message);
		String ttld = sharedObjectVO.share_end_date;
		// A null two-factor value becomes "N". uid is not set here, so it stays empty, and isNew
		// stays false.
		String twofactored = sharedObjectVO.share_twofactored!=null?StringHelper.trim(new String(sharedObjectVO.share_twofactored)):"N";
		String mirrorId = sharedObjectVO.share_mirrorstorage_id;
		boolean ttlPlusEn = sharedObjectVO.isTtlplusEnabled();
		OpusPermission ret = new OpusPermission(mail, bitmask, isRO, message, twofactored, ttld, mirrorId, ttlPlusEn);
		ret.shareuserId = sharedObjectVO.shareuser_id;

		return  ret;
	}
	
	public boolean isTTLPlused(){
		return isTTLPlusEnable && mirror_storage_id != null;
	}
}
