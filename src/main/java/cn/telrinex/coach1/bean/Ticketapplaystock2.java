package cn.telrinex.coach1.bean;

/**
 * Holds one record of fifteen plain fields, a Long id and fourteen Strings, with getters and
 * setters and a public clone. Unlike the other beans here it has no FieldBind keys and is not
 * Serializable. Copies are made through clone, which returns a field-by-field shallow copy.
 */
public class Ticketapplaystock2 implements Cloneable{

	/**
	 * The id is a boxed Long, so an unset id stays null, and unboxing it to a long would throw
	 * NullPointerException.
	 */
	private Long id;
	private String ticketNo;
	private String operateName;
	private String createrId;
	private String createrTime;
	private String remarks;
	private String bcno;
	private String getOnStop;
	private String getOffStop;
	private String seatNo;
	private String sourceProxy;
	private String targetProxy;
	/**
	 * These three fields keep upper-case names with underscores. Their setters take camel-case
	 * parameters, which is why the assignments need no this.
	 */
	private String PA_Phone;
	private String PA_Name;
	private String OP_TYPE;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getOperateName() {
		return operateName;
	}

	public void setOperateName(String operateName) {
		this.operateName = operateName;
	}

	public String getCreaterId() {
		return createrId;
	}

	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}

	public String getCreaterTime() {
		return createrTime;
	}

	public void setCreaterTime(String createrTime) {
		this.createrTime = createrTime;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getBcno() {
		return bcno;
	}

	public void setBcno(String bcno) {
		this.bcno = bcno;
	}

	public String getGetOnStop() {
		return getOnStop;
	}

	public void setGetOnStop(String getOnStop) {
		this.getOnStop = getOnStop;
	}

	public String getGetOffStop() {
		return getOffStop;
	}

	public void setGetOffStop(String getOffStop) {
		this.getOffStop = getOffStop;
	}

	public String getSeatNo() {
		return seatNo;
	}

	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}

	public String getSourceProxy() {
		return sourceProxy;
	}

	public void setSourceProxy(String sourceProxy) {
		this.sourceProxy = sourceProxy;
	}

	public String getTargetProxy() {
		return targetProxy;
	}

	public void setTargetProxy(String targetProxy) {
		this.targetProxy = targetProxy;
	}

	public String getPA_Phone() {
		return PA_Phone;
	}

	public void setPA_Phone(String paPhone) {
		PA_Phone = paPhone;
	}

	public String getPA_Name() {
		return PA_Name;
	}

	public void setPA_Name(String paName) {
		PA_Name = paName;
	}

	public String getOP_TYPE() {
		return OP_TYPE;
	}

	public void setOP_TYPE(String opType) {
		OP_TYPE = opType;
	}

	/**
	 * Widens Object.clone to public. Because the class implements Cloneable, super.clone succeeds
	 * and copies each reference. Every field is a Long or a String, both immutable, so changing
	 * the copy through its setters leaves the original untouched.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	

}
