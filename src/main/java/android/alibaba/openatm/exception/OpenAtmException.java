/*
 * Unchecked exception whose four constructors mirror RuntimeException's message and cause forms.
 */
package android.alibaba.openatm.exception;

public class OpenAtmException extends RuntimeException{

	public OpenAtmException(){
		
	}
	
	public OpenAtmException(String message){
		super(message);
	}
	
	public OpenAtmException(String message, Throwable cause){
		super(message, cause);
	}
	
	public OpenAtmException(Throwable cause){
		super(cause);
	}
}
