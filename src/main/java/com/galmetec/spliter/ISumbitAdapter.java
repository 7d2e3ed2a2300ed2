/*
 * Lets the generic split templates read text, signature and bytes from one submit type, write
 * format, text and part numbers into it, and clone it for each part.
 */
package com.galmetec.spliter;

public interface ISumbitAdapter<T> {
	   public String getMessage(T submit);
	   public String getSign(T submit);
	   public  byte[] getContArray(T submit);
	   public T setMessageString(T submit,String msg);
	   public T setMessageContent(T submit,byte[] msg);
	   public T setMessageFormat(T submit,short msg);
	   public T setSubmit(T submit,String s,byte[] contArray,byte pkTotal, byte pkNumber);
	   public T clone(T submit) throws CloneNotSupportedException;
}
