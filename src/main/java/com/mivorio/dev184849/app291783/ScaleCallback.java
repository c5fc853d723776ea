/*
 * Receives a gesture's scale factor and focus point; implementations return whether they handled
 * it.
 */
package com.mivorio.dev184849.app291783;

public interface ScaleCallback {

	public abstract boolean onScale(float factor, float focusX, float focusY);

}
