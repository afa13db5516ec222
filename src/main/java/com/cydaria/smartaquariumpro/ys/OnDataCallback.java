/*
 * Receives a task's result on the UI thread after its background work returns.
 */
package com.cydaria.smartaquariumpro.ys;

public interface OnDataCallback<T> {

	public void onDataResult(T data);

}
