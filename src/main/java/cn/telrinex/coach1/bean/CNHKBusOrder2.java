/*
 * Carries a bus order's passenger, line, ticket and main-order values as seventeen String fields,
 * each tagged with FieldBind, and implements Parcelable so an order can travel in an Intent or
 * Bundle. Rebuilding goes through CREATOR, which hands the Parcel to the one-argument constructor.
 * That constructor reads the strings back in a fixed order of its own, so whatever writes the
 * Parcel must emit them in exactly that order. Compared with CNHKBusOrder it lacks the operator
 * field, and like that bean it keeps every value as unparsed text.
 */
package cn.telrinex.coach1.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.loopj.android.http.FieldBind;

public class CNHKBusOrder2 implements Parcelable {

	private static final long serialVersionUID = -3792618967931453619L;
	/**发车时间*/
	@FieldBind(value = "second_Line_Time")
	private String second_Line_Time;

	public String getSecond_Line_Time() {
		return second_Line_Time;
	}
	public void setSecond_Line_Time(String second_Line_Time) {
		this.second_Line_Time = second_Line_Time;
	}
	/**原价*/
	@FieldBind(value = "second_RealOriginPrice")
	private String second_RealOriginPrice;

	/**
	 * The price is kept as text, so callers parse it and must expect null when it was never set or
	 * read.
	 */
	public String getSecond_RealOriginPrice() {
		return second_RealOriginPrice;
	}

	public void setSecond_RealOriginPrice(String second_RealOriginPrice) {
		this.second_RealOriginPrice = second_RealOriginPrice;
	}
	/**出发站ID*/
	@FieldBind(value = "second_Line_BeginStation_ID")
	private String second_Line_BeginStation_ID;
	public String getSecond_Line_BeginStation_ID() {
		return second_Line_BeginStation_ID;
	}
	public void setSecond_Line_BeginStation_ID(String second_Line_BeginStation_ID) {
		this.second_Line_BeginStation_ID = second_Line_BeginStation_ID;
	}
	/**票种*/
	@FieldBind(value = "ticketTypeName")
	private String ticketTypeName;

	public String getTicketTypeName() {
		return ticketTypeName;
	}
	public void setTicketTypeName(String ticketTypeName) {
		this.ticketTypeName = ticketTypeName;
	}
	/**手机*/
	@FieldBind(value = "Passenger_Phone")
	private String Passenger_Phone;

	public String getPassenger_Phone() {
		return Passenger_Phone;
	}
	/**
	 * The field starts with a capital letter, so the lower-case parameter does not shadow it and
	 * the assignment needs no this.
	 */
	public void setPassenger_Phone(String passenger_Phone) {
		Passenger_Phone = passenger_Phone;
	}
	/**主单支付方式*/
	@FieldBind(value = "MainOrder_PayType")
	private String MainOrder_PayType;

	public String getMainOrder_PayType() {
		return MainOrder_PayType;
	}
	/**
	 * Same capitalisation pattern as the phone setter above.
	 */
	public void setMainOrder_PayType(String mainOrder_PayType) {
		MainOrder_PayType = mainOrder_PayType;
	}
	/**出发站*/
	@FieldBind(value = "second_Line_BeginStation")
	private String second_Line_BeginStation;
	public String getSecond_Line_BeginStation() {
		return second_Line_BeginStation;
	}
	public void setSecond_Line_BeginStation(String second_Line_BeginStation) {
		this.second_Line_BeginStation = second_Line_BeginStation;
	}
	@FieldBind(value = "second_Line_EngStation")
	private String second_Line_EngStation;

	public String getSecond_Line_EngStation() {
		return second_Line_EngStation;
	}

	public void setSecond_Line_EngStation(String second_Line_EngStation) {
		this.second_Line_EngStation = second_Line_EngStation;
	}
	@FieldBind(value = "second_SiteDate")
	private String second_SiteDate;

	public String getSecond_SiteDate() {
		return second_SiteDate;
	}

	public void setSecond_SiteDate(String second_SiteDate) {
		this.second_SiteDate = second_SiteDate;
	}
	@FieldBind(value = "second_Start_Time")
	private String second_Start_Time;

	public String getSecond_Start_Time() {
		return second_Start_Time;
	}

	public void setSecond_Start_Time(String second_Start_Time) {
		this.second_Start_Time = second_Start_Time;
	}
	@FieldBind(value = "Passenger_Name")
	private String Passenger_Name;

	public String getPassenger_Name() {
		return Passenger_Name;
	}

	/**
	 * Assigns without this because the field name differs from the parameter in case.
	 */
	public void setPassenger_Name(String passenger_Name) {
		Passenger_Name = passenger_Name;
	}
	@FieldBind(value = "spare3")
	private String spare3;
	public String getSpare3() {
		return spare3;
	}

	public void setSpare3(String spare3) {
		this.spare3 = spare3;
	}
	@FieldBind(value = "isTicketing")
	private String isTicketing;

	public String getIsTicketing() {
		return isTicketing;
	}

	public void setIsTicketing(String isTicketing) {
		this.isTicketing = isTicketing;
	}
	@FieldBind(value = "mainOrder_IsSuccess")
	private String mainOrder_IsSuccess;

	public String getMainOrder_IsSuccess() {
		return mainOrder_IsSuccess;
	}

	public void setMainOrder_IsSuccess(String mainOrder_IsSuccess) {
		this.mainOrder_IsSuccess = mainOrder_IsSuccess;
	}
	@FieldBind(value = "second_Line_ETicketNo")
	private String second_Line_ETicketNo;

	public String getSecond_Line_ETicketNo() {
		return second_Line_ETicketNo;
	}

	public void setSecond_Line_ETicketNo(String second_Line_ETicketNo) {
		this.second_Line_ETicketNo = second_Line_ETicketNo;
	}
	@FieldBind(value = "mainOrder_No")
	private String mainOrder_No;

	public String getMainOrder_No() {
		return mainOrder_No;
	}

	public void setMainOrder_No(String mainOrder_No) {
		this.mainOrder_No = mainOrder_No;
	}
	@FieldBind(value = "mainOrder_Time")
	private String mainOrder_Time;

	public String getMainOrder_Time() {
		return mainOrder_Time;
	}

	public void setMainOrder_Time(String mainOrder_Time) {
		this.mainOrder_Time = mainOrder_Time;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
	/**
	 * Builds an empty order, which is then filled field by field through the setters.
	 */
	public CNHKBusOrder2() {
	}
	/**
	 * Reads seventeen strings in this exact order, from passenger name first to main-order success
	 * flag last. The writer must emit the same fields in the same order; otherwise every value
	 * after the first mismatch lands in the wrong field.
	 */
	public CNHKBusOrder2(Parcel dest) {
		// Parcel.readString returns null where a null string was written, so absent values come
		// back as null.
		Passenger_Name = dest.readString();
		Passenger_Phone = dest.readString();
		second_Line_ETicketNo = dest.readString();
		mainOrder_No = dest.readString();
		MainOrder_PayType = dest.readString();
		second_Line_BeginStation = dest.readString();
		second_Line_BeginStation_ID = dest.readString();
		second_RealOriginPrice = dest.readString();
		second_Line_Time = dest.readString();
		second_Line_EngStation = dest.readString();
		second_SiteDate = dest.readString();
		second_Start_Time = dest.readString();
		// mainOrder_Time is declared last but read here, before ticketTypeName; the read order,
		// not the declaration order, is what a writer must match.
		mainOrder_Time = dest.readString();
		ticketTypeName = dest.readString();
		spare3 = dest.readString();
		isTicketing = dest.readString();
		mainOrder_IsSuccess = dest.readString();
	}

	/**
	 * Must be public, static, final and named CREATOR, because the platform looks it up by that
	 * name when unparcelling, for example from an Intent extra.
	 */
	public static final Creator<CNHKBusOrder2> CREATOR = new Creator<CNHKBusOrder2>() {
		@Override
		public CNHKBusOrder2 createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, so its read order governs every unparcelled
			// instance.
			return new CNHKBusOrder2(source);
		}

		@Override
		public CNHKBusOrder2[] newArray(int size) {
			// Returns an array of the requested size with every slot null.
			return new CNHKBusOrder2[size];
		}
	};
}
