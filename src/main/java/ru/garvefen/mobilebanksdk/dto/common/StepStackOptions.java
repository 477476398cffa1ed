package ru.garvefen.mobilebanksdk.dto.common;

import java.io.Serializable;

/**
 * Controls how the step stack changes when a child step starts or returns.
 */
public class StepStackOptions implements Serializable {

	/**
	 * Control step stack when starting child step
	 *         If 0 - do not touch step stack
	 *         If 1 - clean step stack and start step as a new one
	 */
	public boolean cleanStepStack;

	/**
	 * Control step stack when popping child step back to parent
	 *         If 0 - Add parent step to the stack
	 *         If 1 - pop this step from stack
	 */
	public int popStepStack;

}
