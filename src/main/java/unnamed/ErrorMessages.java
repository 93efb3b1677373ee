/*
 * Builds a short log string from a throwable: "unknow" for null, "unknow-" plus toString when the
 * message is null or empty, otherwise message, line, file and method of the top stack frame joined
 * by colons, such as "timeout:42:Foo.java:run". A throwable with a message but no stack frames
 * also yields "unknow".
 */
package unnamed;

public class ErrorMessages {

	public static String describeError(Throwable throwable) {		
		String message = "unknow";
		if(throwable == null) {
			message = "unknow";
		} else if(throwable.getMessage() == null || 		
			throwable.getMessage().length() == 0) {
			message = "unknow-" + throwable.toString();
		} else {
			StackTraceElement[] el = throwable.getStackTrace();
			if(el != null && el.length != 0) {
				StringBuilder builder = new StringBuilder();
				builder.append(throwable.getMessage());
				builder.append(":");
				builder.append(el[0].getLineNumber());
				builder.append(":");
				builder.append(el[0].getFileName());
				builder.append(":");
				builder.append(el[0].getMethodName());
				message = builder.toString();
			}
		}
		
		return message;
	}
}
