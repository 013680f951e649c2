/*
 * Wrapper holding Futo objects under the JSON property futoList.
 */
package com.renralio.games.model;

import java.util.List;

public class FutoList {
	
	private List<Futo> futoList;

	public List<Futo> getFutoList() {
		return futoList;
	}

	public void setFutoList(List<Futo> futoList) {
		this.futoList = futoList;
	}

}
