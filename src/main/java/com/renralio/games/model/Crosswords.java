/*
 * Jackson-mapped wrapper holding Crossword objects under the JSON property crossList.
 */
package com.renralio.games.model;

import java.util.List;

public class Crosswords {
	
	private List<Crossword> crossList;

	public List<Crossword> getCrossList() {
		return crossList;
	}

	public void setCrossList(List<Crossword> crossList) {
		this.crossList = crossList;
	}

}
