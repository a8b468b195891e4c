/*
 * Checked exception for data service failures; its four constructors pass the message and cause
 * straight to Exception, so callers must catch or declare it.
 */
package us.cyrenex.cloudtix.rtc.data;

public class CloudTixDataServiceException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public CloudTixDataServiceException(){
		super();
	}
	
	public CloudTixDataServiceException(String message){
		super(message);
	}
	
	public CloudTixDataServiceException(Throwable cause){
		super(cause);
	}
	
	public CloudTixDataServiceException(String message, Throwable cause){
		super(message, cause);
	}

	
}
