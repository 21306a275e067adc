/*
 * Carries one trip option, with status, name, three amounts and id all kept as strings, and can be
 * passed between components as a Parcelable. The Parcel constructor and writeToParcel handle the
 * same six fields in the same order, and CREATOR rebuilds instances through that constructor. Each
 * FieldBind value repeats its field's name.
 */
package cn.telrinex.coach1.ui.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.loopj.android.http.FieldBind;

public class returnTripBean implements Parcelable {

    private static final long serialVersionUID = -37926189679314536L;

    /**
     * The trip adapters parse this as an integer, and rows with status 1 are left out of their
     * all-checked count.
     */
    @FieldBind(value = "stpStatus")
    private String stpStatus; //返程状态
    @FieldBind(value = "stpName")
    private String stpName;// 名字
    /**
     * The three amounts stay as text and are parsed with Double.parseDouble when a row is drawn,
     * so each must hold a valid number.
     */
    @FieldBind(value = "stpMoneyCh")
    private String  stpMoneyCh; // 返程ch
    @FieldBind(value = "stpMoneyHk")
    private String stpMoneyHk; //返程hk
    @FieldBind(value = "stpMoneyAm")
    private String stpMoneyAm; //返程am
    @FieldBind(value = "stpId")
    private String stpId; //stpid

    /**
     * Leaves every field null until a setter runs.
     */
    public returnTripBean() {
    }

    public String getStpMoneyHk() {
        return stpMoneyHk;
    }

    public void setStpMoneyHk(String stpMoneyHk) {
        this.stpMoneyHk = stpMoneyHk;
    }

    public String getStpId() {
        return stpId;
    }

    public void setStpId(String stpId) {
        this.stpId = stpId;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getStpStatus() {
        return stpStatus;
    }

    public void setStpStatus(String stpStatus) {
        this.stpStatus = stpStatus;
    }

    public String getStpName() {
        return stpName;
    }

    public void setStpName(String stpName) {
        this.stpName = stpName;
    }

    public String getStpMoneyCh() {
        return stpMoneyCh;
    }

    public void setStpMoneyCh(String stpMoneyCh) {
        this.stpMoneyCh = stpMoneyCh;
    }


    public String getStpMoneyAm() {
        return stpMoneyAm;
    }

    public void setStpMoneyAm(String stpMoneyAm) {
        this.stpMoneyAm = stpMoneyAm;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only would shift values into the wrong fields.
     */
    protected returnTripBean(Parcel in) {
        this.stpStatus = in.readString();
        this.stpName=in.readString();
        this.stpMoneyCh=in.readString();
        this.stpMoneyHk=in.readString();
        this.stpMoneyAm= in.readString();
        this.stpId= in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild an instance from a Parcel and to allocate
     * typed arrays.
     */
    public static final Creator<returnTripBean> CREATOR = new Creator<returnTripBean>() {
        @Override
        public returnTripBean createFromParcel(Parcel in) {
            return new returnTripBean(in);
        }

        @Override
        public returnTripBean[] newArray(int size) {
            return new returnTripBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: status, name, the three amounts, then
        // id. Null strings round-trip as null.
        dest.writeString(this.stpStatus);
        dest.writeString(this.stpName);
        dest.writeString(this.stpMoneyCh);
        dest.writeString(this.stpMoneyHk);
        dest.writeString(this.stpMoneyAm);
        dest.writeString(this.stpId);
    }
}
