/*
 * Holds one ticket-price entry as twenty-six String fields, with getters and setters and no logic
 * of its own. Twenty-four fields carry a FieldBind annotation whose key spells the field name
 * exactly, including odd casing such as CurrencyStr and PricesStr. exShowItemName and
 * exTicketPrice carry no key and get their values through their own setters. The class is
 * Serializable with a pinned version id, and toString dumps every field, which makes it usable for
 * logging a whole entry.
 */
package cn.telrinex.coach1.bean;

import com.loopj.android.http.FieldBind;

import java.io.Serializable;

public class TicketPrice implements Serializable {
	/**
	 * Pinned explicitly so the stream version stays the same when members are added or reordered.
	 * The two ex fields are not transient, so they are written into the serialized form along with
	 * the annotated ones.
	 */
	private static final long serialVersionUID = 1L;
	@FieldBind("ticketTypeId")
	private String ticketTypeId;

	@FieldBind("ticketType")
	private String ticketType;

	@FieldBind("currency")
	private String currency;

	/**
	 * The key keeps the capital C that the field itself uses, unlike its lower-case neighbours, so
	 * rename both together or neither.
	 */
	@FieldBind("CurrencyStr")
	private String CurrencyStr;
	@FieldBind("ticketTypeName")
	private String ticketTypeName;

	@FieldBind("ticketCategoryId")
	private String ticketCategoryId;

	@FieldBind("ticketCategoryName")
	private String ticketCategoryName;

	/**
	 * Another capitalized key. The whole price text is held as a single string, and nothing in
	 * this class splits or parses it.
	 */
	@FieldBind("PricesStr")
	private String PricesStr;
	@FieldBind("isroundtrip")
	private String isroundtrip;

	@FieldBind("currencyCode")
	private String currencyCode;

	/**
	 * Counts and amounts such as minNum and fee are kept as text. A caller that needs a number
	 * must parse it and handle null or non-numeric text itself.
	 */
	@FieldBind("minNum")
	private String minNum;
	@FieldBind("frontshow")
	private String frontshow;

	@FieldBind("fee")
	private String fee;
	@FieldBind("datePre")
	private String datePre;
	@FieldBind("beginStopPre")
	private String beginStopPre;

	@FieldBind("endStopPre")
	private String endStopPre;
	@FieldBind("proxyPre")
	private String proxyPre;
	@FieldBind("tuiPre")
	private String tuiPre;

    @FieldBind("lineTimePre")
	private String lineTimePre;
	@FieldBind("yuSeatPre")
	private String yuSeatPre;

    @FieldBind("proxyDIsCountPre")
	private String proxyDIsCountPre;
    @FieldBind("showticketTypeName")
    private String showticketTypeName;
    @FieldBind("yufuPre")
    private String yufuPre;
    @FieldBind("youhuidiscount")
    private String youhuidiscount;

    @Override
    public String toString() {
        // Concatenates the fields in declaration order and then appends the two ex fields last. A
        // field that was never set prints as the word null rather than being skipped. Each value
        // is wrapped in single quotes without escaping, so a quote inside a value appears
        // unmarked.
        return "TicketPrice{" +
                "ticketTypeId='" + ticketTypeId + '\'' +
                ", ticketType='" + ticketType + '\'' +
                ", currency='" + currency + '\'' +
                ", CurrencyStr='" + CurrencyStr + '\'' +
                ", ticketTypeName='" + ticketTypeName + '\'' +
                ", ticketCategoryId='" + ticketCategoryId + '\'' +
                ", ticketCategoryName='" + ticketCategoryName + '\'' +
                ", PricesStr='" + PricesStr + '\'' +
                ", isroundtrip='" + isroundtrip + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", minNum='" + minNum + '\'' +
                ", frontshow='" + frontshow + '\'' +
                ", fee='" + fee + '\'' +
                ", datePre='" + datePre + '\'' +
                ", beginStopPre='" + beginStopPre + '\'' +
                ", endStopPre='" + endStopPre + '\'' +
                ", proxyPre='" + proxyPre + '\'' +
                ", tuiPre='" + tuiPre + '\'' +
                ", lineTimePre='" + lineTimePre + '\'' +
                ", yuSeatPre='" + yuSeatPre + '\'' +
                ", proxyDIsCountPre='" + proxyDIsCountPre + '\'' +
                ", showticketTypeName='" + showticketTypeName + '\'' +
                ", yufuPre='" + yufuPre + '\'' +
                ", youhuidiscount='" + youhuidiscount + '\'' +
                ", exShowItemName='" + exShowItemName + '\'' +
                ", exTicketPrice='" + exTicketPrice + '\'' +
                '}';
    }

    /**
     * yufuPre and youhuidiscount are plain pass-throughs with no default. A value that was never
     * set reads back as null.
     */
    public String getYufuPre() {
        return yufuPre;
    }

    public void setYufuPre(String yufuPre) {
        this.yufuPre = yufuPre;
    }

    public String getYouhuidiscount() {
        return youhuidiscount;
    }

    public void setYouhuidiscount(String youhuidiscount) {
        this.youhuidiscount = youhuidiscount;
    }

    public String getShowticketTypeName() {
		return showticketTypeName;
	}

	public void setShowticketTypeName(String showticketTypeName) {
		this.showticketTypeName = showticketTypeName;
	}

	/**
	 * Only these two fields lack a FieldBind key, and they are declared between members rather
	 * than with the annotated block above.
	 */
	private String exShowItemName;
	private String exTicketPrice;

	/**
	 * Plain accessor for the unannotated price text. Nothing links it to PricesStr or fee, so each
	 * is set and read on its own.
	 */
	public String getExTicketPrice() {
		return exTicketPrice;
	}

	public void setExTicketPrice(String exTicketPrice) {
		this.exTicketPrice = exTicketPrice;
	}

	public String getExShowItemName() {
		return exShowItemName;
	}

	public void setExShowItemName(String exShowItemName) {
		this.exShowItemName = exShowItemName;
	}

	public String getTicketTypeId() {
		return ticketTypeId;
	}

	public void setTicketTypeId(String ticketTypeId) {
		this.ticketTypeId = ticketTypeId;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrencyStr() {
		return CurrencyStr;
	}

	/**
	 * The parameter starts lower-case while the field starts with a capital, so the name is not
	 * shadowed and the assignment needs no this.
	 */
	public void setCurrencyStr(String currencyStr) {
		CurrencyStr = currencyStr;
	}

	public String getTicketTypeName() {
		return ticketTypeName;
	}

	public void setTicketTypeName(String ticketTypeName) {
		this.ticketTypeName = ticketTypeName;
	}

	public String getTicketCategoryId() {
		return ticketCategoryId;
	}

	public void setTicketCategoryId(String ticketCategoryId) {
		this.ticketCategoryId = ticketCategoryId;
	}

	public String getTicketCategoryName() {
		return ticketCategoryName;
	}

	public void setTicketCategoryName(String ticketCategoryName) {
		this.ticketCategoryName = ticketCategoryName;
	}

	public String getPricesStr() {
		return PricesStr;
	}

	/**
	 * Same pattern as setCurrencyStr: the capitalized field is reached directly because the
	 * parameter name differs in case.
	 */
	public void setPricesStr(String pricesStr) {
		PricesStr = pricesStr;
	}

	public String getIsroundtrip() {
		return isroundtrip;
	}

	public void setIsroundtrip(String isroundtrip) {
		this.isroundtrip = isroundtrip;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * Returns the raw text unchanged, so any comparison against a count must convert it first.
	 */
	public String getMinNum() {
		return minNum;
	}

	public void setMinNum(String minNum) {
		this.minNum = minNum;
	}

	public String getFrontshow() {
		return frontshow;
	}

	public void setFrontshow(String frontshow) {
		this.frontshow = frontshow;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getDatePre() {
		return datePre;
	}

	public void setDatePre(String datePre) {
		this.datePre = datePre;
	}

	public String getBeginStopPre() {
		return beginStopPre;
	}

	public void setBeginStopPre(String beginStopPre) {
		this.beginStopPre = beginStopPre;
	}

	public String getEndStopPre() {
		return endStopPre;
	}

	public void setEndStopPre(String endStopPre) {
		this.endStopPre = endStopPre;
	}

	public String getProxyPre() {
		return proxyPre;
	}

	public void setProxyPre(String proxyPre) {
		this.proxyPre = proxyPre;
	}

	public String getTuiPre() {
		return tuiPre;
	}

	public void setTuiPre(String tuiPre) {
		this.tuiPre = tuiPre;
	}

    public String getLineTimePre() {
        return lineTimePre;
    }

    public void setLineTimePre(String lineTimePre) {
        this.lineTimePre = lineTimePre;
    }

    public String getYuSeatPre() {
        return yuSeatPre;
    }

    public void setYuSeatPre(String yuSeatPre) {
        this.yuSeatPre = yuSeatPre;
    }

    public String getProxyDIsCountPre() {
        return proxyDIsCountPre;
    }

    public void setProxyDIsCountPre(String proxyDIsCountPre) {
        this.proxyDIsCountPre = proxyDIsCountPre;
    }

	
}
