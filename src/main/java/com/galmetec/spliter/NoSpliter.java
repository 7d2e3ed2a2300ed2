/*
 * Leaves every submit unsplit, returning the original object as the only element of a new list,
 * without cloning it or calling the adapter.
 */
package com.galmetec.spliter;

import java.util.ArrayList;
import java.util.List;

/**
 * 不分割的分割器
 * 
 */
public class NoSpliter extends AbstractSpliter {

	public NoSpliter() {
	}
	@Override
	protected <T> List<T> splitSubmitTemplate(T submit, ISumbitAdapter<T> adapter)
			throws CloneNotSupportedException {
		List<T> sms = new ArrayList<T>(1);
		sms.add(submit);
		return sms;
	}

}
