/*
 * Carries a user's profile as Parcelable so it can be passed inside an Intent or Bundle. The
 * profile holds text fields, gender and blood codes, an amount, several int flags and two lists.
 * writeToParcel and CREATOR.createFromParcel work as a pair: they write and read the same fields
 * in the same order, so a field added to one must be added to the other at the same position.
 * getSex_str and getBlood_str turn stored numeric codes into display text taken from string-array
 * resources.
 */
package com.dravinor.book.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravinor.book.R;
import com.dravinor.book.ui.mine.bean.MainUserBindInfo;

import java.util.List;

public class UserCenterUserInfo extends BaseBean implements Parcelable{

    /**
     * Returns the same CREATOR object the framework reads, for callers that want it through a
     * method.
     */
    public static Creator<UserCenterUserInfo> getCreator() {
        return CREATOR;
    }

    private String nickname;

    private String description;

    private String birthday;

    private String sex;

    private String cover;

    private String blood;

    private String constellation;

    /**
     * Stays 0 until setAmount is called or a parcel supplies a value.
     */
    private int amount = 0;

    private List<CommicBrief> data;

    private List<MainUserBindInfo> bind;

    private int is_set_pwd;
    private int is_verify;
    private String bind_phone;
    private String email;
    /**
     * is_modify_name is read and written only through getMyday and setMyday.
     */
    private int is_modify_name;
    public int getMyday() {
        return is_modify_name;
    }

    public void setMyday(int is_modify_name) {
        this.is_modify_name = is_modify_name;
    }
    public String getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    public int getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    /**
     * Returns the same is_set_pwd value as getIs_set_pwd.
     */
    public int getPassWord() {
        return is_set_pwd;
    }
    public int getIs_set_pwd() {
        return is_set_pwd;
    }

    public void setIs_set_pwd(int is_set_pwd) {
        this.is_set_pwd = is_set_pwd;
    }



    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Parses sex as a 1-based index into arr_gender. With three entries, "2" gives genderArr[1],
     * while "0" or "4" fall outside 1..length and give genderArr[0]. A null or non-numeric sex
     * makes Integer.parseInt throw NumberFormatException.
     */
    public String getSex_str(Context context) {
        int gender = Integer.parseInt(this.sex);
        String[] genderArr = context.getResources().getStringArray(R.array.arr_gender);
        return (gender - 1 >= 0 && gender <= genderArr.length) ? genderArr[gender - 1] : genderArr[0];
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBlood() {
        return blood;
    }

    /**
     * Uses the same 1-based lookup as getSex_str, over arr_blood_type. A code from 1 to the array
     * length picks that entry, any other number picks the first, and a null or non-numeric blood
     * throws NumberFormatException.
     */
    public String getBlood_str(Context context) {
        int gender = Integer.parseInt(this.blood);
        String[] bloodArr = context.getResources().getStringArray(R.array.arr_blood_type);
        return (gender - 1 >= 0 && gender <= bloodArr.length) ? bloodArr[gender - 1] : bloodArr[0];
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<CommicBrief> getData() {
        return data;
    }

    public void setData(List<CommicBrief> data) {
        this.data = data;
    }

    public List<MainUserBindInfo> getBind() {
        return bind;
    }

    public void setBind(List<MainUserBindInfo> bind) {
        this.bind = bind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the parcel layout: the seven strings, then amount, is_set_pwd,
     * is_verify, bind_phone, email, is_modify_name, and the two lists last. createFromParcel reads
     * in exactly this order, and any mismatch shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(nickname);
        parcel.writeString(description);
        parcel.writeString(birthday);
        parcel.writeString(sex);
        parcel.writeString(cover);
        parcel.writeString(blood);
        parcel.writeString(constellation);
        parcel.writeInt(amount);
        parcel.writeInt(is_set_pwd);
        parcel.writeInt(is_verify);
        parcel.writeString(bind_phone);
        parcel.writeString(email);
        parcel.writeInt(is_modify_name);
        parcel.writeList(data);
        parcel.writeList(bind);

    }
    /**
     * Rebuilds an instance by reading back what writeToParcel wrote. The lists come back as
     * ArrayList, decoded with the class loader of CommicBrief and MainUserBindInfo so their
     * elements can be resolved.
     */
    public static final Parcelable.Creator<UserCenterUserInfo> CREATOR = new Parcelable.Creator<UserCenterUserInfo>(){
        public UserCenterUserInfo createFromParcel(Parcel in) {

            UserCenterUserInfo userCenterUserInfo =new UserCenterUserInfo();
        userCenterUserInfo.nickname = in.readString();
        userCenterUserInfo.description = in.readString();
        userCenterUserInfo.birthday = in.readString();
        userCenterUserInfo.sex = in.readString();
        userCenterUserInfo.cover = in.readString();
        userCenterUserInfo.blood = in.readString();
        userCenterUserInfo.constellation = in.readString();
        userCenterUserInfo.amount = in.readInt();
        userCenterUserInfo.is_set_pwd = in.readInt();
        userCenterUserInfo.is_verify  = in.readInt();
        userCenterUserInfo.bind_phone = in.readString();
        userCenterUserInfo.email = in.readString();
        userCenterUserInfo.is_modify_name = in.readInt();
        userCenterUserInfo.data =in.readArrayList(CommicBrief.class.getClassLoader());
        userCenterUserInfo.bind =in.readArrayList(MainUserBindInfo.class.getClassLoader());
        return userCenterUserInfo;

        }
        public UserCenterUserInfo[] newArray(int size){
            return new UserCenterUserInfo[size];
        }
    };




}
