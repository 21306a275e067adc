package cn.telrinex.coach1.bean;

/**
 * <pre>
 * 票号解析的结果，目前主要包含两个属性：
 * 	1。车票的密文解析成明文后的 票号
 *  2。该业务是否能通过回纹校验
 * </pre>
 */
public class TicketNoResult {

	/**
	 * 密文解析成明文后的 票号
	 */
	private String decodeTicketNo = null;

	/**
	 * 是否能通过回纹校验
	 */
	private boolean passCheck = false;

	/**
	 * 获得密文解析成明文后的 票号
	 * @return 密文解析成明文后的 票号
	 */
	public String getDecodeTicketNo() {
		// Null until set. Together with passCheck defaulting to false, a fresh result reads as
		// undecoded and unchecked.
		return decodeTicketNo;
	}

	/**
	 * 设置密文解析成明文后的 票号
	 * @param decodeTicketNo 密文解析成明文后的 票号
	 */
	public void setDecodeTicketNo(String decodeTicketNo) {
		this.decodeTicketNo = decodeTicketNo;
	}

	/**
	 * 是否通过了回纹校验
	 * @return true表示通过回纹校验，false表示未通过回纹校验
	 */
	public boolean isPassCheck() {
		return passCheck;
	}

	/**
	 * 设置该业务是否通过回纹校验
	 * @param passCheck true表示通过回纹校验，false表示未通过回纹校验
	 */
	public void setPassCheck(boolean passCheck) {
		// The two setters are independent, so passCheck can be true while decodeTicketNo is still
		// null.
		this.passCheck = passCheck;
	}
}
