/*
 * A parcelable value object for one storage row, holding its id, display name, type string and an
 * enabled flag. Lombok supplies accessors, equals, hashCode, toString and an all-fields
 * constructor. The entity constructor copies the id, name and type, and leaves enabled at its
 * default.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;

@Data
@AllArgsConstructor
@ToString
public class StorageSelectorItem implements Parcelable{

	String cloudStorageId;
	String name;
	String type;
	/**
	 * The entity constructor keeps this default of true; the all-args constructor, the Lombok
	 * setter or a parcel can set it to false.
	 */
	private boolean enabled = true;

	public StorageSelectorItem (CloudStorageEntity cloudStorageEntity){
		this.cloudStorageId = cloudStorageEntity.getId();
		this.name = cloudStorageEntity.getName();
		this.type = cloudStorageEntity.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order id, name, type, enabled, and the Parcel constructor
		// reads them back in the same order, so changing one side without the other mixes up the
		// fields. The boolean is written as the byte 1 or 0.
		dest.writeString(this.cloudStorageId);
		dest.writeString(this.name);
		dest.writeString(this.type);
		dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
	}

	protected StorageSelectorItem(Parcel in) {
		this.cloudStorageId = in.readString();
		this.name = in.readString();
		this.type = in.readString();
		// Any nonzero byte is read as true.
		this.enabled = in.readByte() != 0;
	}

	public static final Parcelable.Creator<StorageSelectorItem> CREATOR = new Parcelable
			.Creator<StorageSelectorItem>() {
		@Override
		public StorageSelectorItem createFromParcel(Parcel source) {
			return new StorageSelectorItem(source);
		}

		@Override
		public StorageSelectorItem[] newArray(int size) {
			return new StorageSelectorItem[size];
		}
	};
}
