/*
 * Holds one coach schedule as string fields, most tagged with a @FieldBind key, plus a map of the
 * stations it passes through. Values come in through setters or one of the constructors. Each
 * constructor fills only the fields it names and leaves the other strings null, while lineStations
 * always starts as an empty HashMap. Because the class is Serializable, every value held in its
 * fields, including any map passed to setLineStations, must itself be serializable for an instance
 * to be written out.
 */
package cn.telrinex.coach1.bean;

import com.loopj.android.http.FieldBind;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LineInfo implements Serializable {
    /**
     * Instances serialized under this value only read back while it stays the same; changing it
     * makes previously stored instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8941660304855456137L;

	@FieldBind("lineName")
	private String lineName;//班次名称
	@FieldBind("startTime")
	private String startTime;//出发时间
	@FieldBind("paymentIds")
	private String paymentIds;
	@FieldBind("param")
	private String params;
	@FieldBind("isST")
	private String isST;//是否是锁票班次
	@FieldBind("LineVehicleType")
	private String LineVehicleType;//班次车型
	@FieldBind("contents")
	private String contents;
	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getPaymentIds() {
		return paymentIds;
	}

	public void setPaymentIds(String paymentIds) {
		this.paymentIds = paymentIds;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getIsST() {
		return isST;
	}

	public void setIsST(String isST) {
		this.isST = isST;
	}

	public String getLineVehicleType() {
		return LineVehicleType;
	}

	/**
	 * The field is capitalized and the parameter is not, so the unqualified assignment reaches the
	 * field without this.; giving the parameter the same name as the field would make the line
	 * assign the parameter to itself.
	 */
	public void setLineVehicleType(String lineVehicleType) {
		LineVehicleType = lineVehicleType;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	/**
	 * Leaves every String field null, but lineStations is still an empty HashMap, since field
	 * initializers run before any constructor body.
	 */
	public LineInfo() {
 
    }

    /**
     * Fills only the three search values start, end and schDate; lineId, prices, seat count and
     * all the rest stay null.
     */
    public LineInfo(String start, String end, String schDate) {
        super();
        this.start = start;
        this.end = end;
        this.schDate = schDate;
    }

    public LineInfo(String start, String end, String schDate, String lineId) {
        super();
        this.start = start;
        this.end = end;
        this.schDate = schDate;
        this.lineId = lineId;
    }

    /**
     * All seventeen arguments are Strings matched by position, so swapping two of them still
     * compiles and stores values in the wrong fields. lineName, startTime, paymentIds, params,
     * isST and LineVehicleType are not among them and stay null.
     */
    public LineInfo(String start, String end, String schDate, String lineId,
                    String beginStationName, String endStationName, String lineTime,
                    String lineDate, String lineArrDate, String lineArrTime,
                    String lineStationPrice, String onLinePrice,
                    String lineProxyPrice, String seatCount, String stations,
                    String lineBc,String contents) {
        super();
        this.start = start;
        this.end = end;
        this.schDate = schDate;
        this.lineId = lineId;
        this.beginStationName = beginStationName;
        this.endStationName = endStationName;
        this.lineTime = lineTime;
        this.lineDate = lineDate;
        this.lineArrDate = lineArrDate;
        this.lineArrTime = lineArrTime;
        this.lineStationPrice = lineStationPrice;
        this.onLinePrice = onLinePrice;
        this.lineProxyPrice = lineProxyPrice;
        // Assigned without this. for the same reason as in setLineVehicleType: the parameter
        // seatCount differs in case from the field SeatCount.
        SeatCount = seatCount;
        this.stations = stations;
        this.lineBc = lineBc;
        this.contents = contents;
    }

    /**
     * Declared after the constructors but still initialized before each constructor body runs, so
     * a newly built instance never starts with a null map.
     */
    private Map<String, String> lineStations = new HashMap<>();// 班次途经站点

    /**
     * Returns the live map rather than a copy, so a caller's put or remove changes this bean
     * directly.
     */
    public Map<String, String> getLineStations() {
        return lineStations;
    }

    /**
     * Replaces the reference outright. Passing null makes getLineStations return null afterwards,
     * and the map given here must be serializable for the bean to be serialized.
     */
    public void setLineStations(Map<String, String> lineStations) {
        this.lineStations = lineStations;
    }

    @FieldBind("startName")
    private String start;
    @FieldBind("endName")
    private String end;
    /**
     * Keyed by a Chinese label meaning departure date rather than by the field name.
     */
    @FieldBind("出发日期")
    private String schDate;

    @FieldBind("lineId")
    private String lineId;
    @FieldBind("beginStationName")
    private String beginStationName;
    @FieldBind("endStationName")
    private String endStationName;
    @FieldBind("lineTime")
    private String lineTime;
    @FieldBind("lineDate")
    private String lineDate;
    @FieldBind("lineArrDate")
    private String lineArrDate;
    @FieldBind("lineArrTime")
    private String lineArrTime;// 到站时间
    /**
     * Prices and seat count are kept as strings, so any arithmetic needs parsing first, and a
     * value that was never set is null.
     */
    @FieldBind("lineStationPrice")
    private String lineStationPrice;
    @FieldBind("onLinePrice")
    private String onLinePrice;// 线上价
    @FieldBind("lineProxyPrice")
    private String lineProxyPrice;
    @FieldBind("SeatCount")
    private String SeatCount;// 剩余座位数
    @FieldBind("stations")
    private String stations;
    @FieldBind("lineBc")
    private String lineBc;

    public String getBeginStationName() {
        return beginStationName;
    }

    public void setBeginStationName(String beginStationName) {
        this.beginStationName = beginStationName;
    }

    public String getEndStationName() {
        return endStationName;
    }

    public void setEndStationName(String endStationName) {
        this.endStationName = endStationName;
    }

    public String getLineTime() {
        return lineTime;
    }

    public void setLineTime(String lineTime) {
        this.lineTime = lineTime;
    }

    public String getLineDate() {
        return lineDate;
    }

    public void setLineDate(String lineDate) {
        this.lineDate = lineDate;
    }

    public String getLineArrDate() {
        return lineArrDate;
    }

    public void setLineArrDate(String lineArrDate) {
        this.lineArrDate = lineArrDate;
    }

    public String getLineArrTime() {
        return lineArrTime;
    }

    public void setLineArrTime(String lineArrTime) {
        this.lineArrTime = lineArrTime;
    }

    public String getLineStationPrice() {
        return lineStationPrice;
    }

    public void setLineStationPrice(String lineStationPrice) {
        this.lineStationPrice = lineStationPrice;
    }

    public String getOnLinePrice() {
        return onLinePrice;
    }

    public void setOnLinePrice(String onLinePrice) {
        this.onLinePrice = onLinePrice;
    }

    public String getLineProxyPrice() {
        return lineProxyPrice;
    }

    public void setLineProxyPrice(String lineProxyPrice) {
        this.lineProxyPrice = lineProxyPrice;
    }

    public String getSeatCount() {
        return SeatCount;
    }

    public void setSeatCount(String seatCount) {
        SeatCount = seatCount;
    }

    public String getStations() {
        return stations;
    }

    public void setStations(String stations) {
        this.stations = stations;
    }

    public String getLineBc() {
        return lineBc;
    }

    public void setLineBc(String lineBc) {
        this.lineBc = lineBc;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getSchDate() {
        return schDate;
    }

    public void setSchDate(String schDate) {
        this.schDate = schDate;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
