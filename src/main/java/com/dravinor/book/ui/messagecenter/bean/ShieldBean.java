/*
 * Parcelable holder for a shielded user's id, nickname and photo, so the record can be passed
 * between Android components. writeToParcel and CREATOR move exactly these three strings, in the
 * same order. State inherited from BaseBean is not written, so a rebuilt bean has for it only what
 * a new ShieldBean starts with.
 */
package com.dravinor.book.ui.messagecenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravinor.book.bean.BaseBean;

public class ShieldBean extends BaseBean implements Parcelable {
	private String shield_uid;

	private String nickname;

	private String photo;


	/**
	 * The id and name accessors read and write the shield_uid and nickname fields.
	 */
	public String getId() {
		return shield_uid;
	}

	public void setId(String id) {
		this.shield_uid = id;
	}
	
	public String getName() {
		return nickname;
	}

	public void setName(String name) {
		this.nickname = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	@Override
	public int describeContents() {
		/*
		 * 一般为0，只有当Parcelable中有文件描述符时则返回1
		 */
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 注意⚠️：内容的顺序，必须与在createFromParcel方法中获取数据的顺序相同，否则顺序混乱
		dest.writeString(shield_uid);
		dest.writeString(nickname);
		dest.writeString(photo);

	}

	/**
	 * Returns the same CREATOR instance that Parcel looks up by field name.
	 */
	public static Creator<ShieldBean> getCreator() {
		return CREATOR;
	}


	public static final Creator<ShieldBean> CREATOR = new Creator<ShieldBean>() {
		@Override
		public ShieldBean createFromParcel(Parcel source) {
			// Fields are assigned directly in write order (shield_uid, nickname, photo), and null
			// strings come back as null.
			ShieldBean bean = new ShieldBean();
			bean.shield_uid = source.readString();
			bean.nickname = source.readString();
			bean.photo = source.readString();
			return bean;
		}

		@Override
		public ShieldBean[] newArray(int size) {
			return new ShieldBean[size];
		}
	};
}
