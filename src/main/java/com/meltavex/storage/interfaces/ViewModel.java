package com.meltavex.storage.interfaces;

/**
 * Use view model pattern for make the viewHolders more lightweight
 *
 */
public interface ViewModel<T> {

	/**
	 * Set data to view
	 *
	 * @param data {@link T}
	 */
	void setData(T data);
}
