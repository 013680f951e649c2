/*
 * Holds a single ResultUpdate under the property resultUpdate, with a plain getter and setter.
 */
package com.renralio.games.model;

public class UpdateResultResponse {

	private ResultUpdate resultUpdate;

	public ResultUpdate getResultUpdate() {
		return resultUpdate;
	}

	public void setResultUpdate(ResultUpdate resultUpdate) {
		this.resultUpdate = resultUpdate;
	}
}
