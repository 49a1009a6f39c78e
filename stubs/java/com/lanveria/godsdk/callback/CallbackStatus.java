// Stand-in for the pay/login/share SDK, which isn't served: the status its callbacks carry.
package com.lanveria.godsdk.callback;

public class CallbackStatus {

	private int mainStatus;
	private int subStatus;
	private String msg;

	public static CallbackStatus obtain() {
		return new CallbackStatus();
	}

	public static CallbackStatus obtain(int mainStatus, int subStatus, String msg) {
		CallbackStatus status = new CallbackStatus();
		status.setMainStatus(mainStatus);
		status.setSubStatus(subStatus);
		status.setMsg(msg);
		return status;
	}

	public int getMainStatus() {
		return mainStatus;
	}

	public void setMainStatus(int mainStatus) {
		this.mainStatus = mainStatus;
	}

	public int getSubStatus() {
		return subStatus;
	}

	public void setSubStatus(int subStatus) {
		this.subStatus = subStatus;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
