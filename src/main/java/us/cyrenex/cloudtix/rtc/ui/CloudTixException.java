/*
 * Checked exception for this package that can carry an optional detail message and an optional
 * cause through Exception's standard constructors.
 */
package us.cyrenex.cloudtix.rtc.ui;

public class CloudTixException extends Exception {

	private static final long serialVersionUID = -6168222394358247299L;

	public CloudTixException() {
	}

	public CloudTixException(String detailMessage) {
		super(detailMessage);
	}

	public CloudTixException(Throwable throwable) {
		super(throwable);
	}

	public CloudTixException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
