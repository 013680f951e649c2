/*
 * Wrapper that LocalStorage serializes under a key, holding Kakuro puzzles as kakuroList.
 */
package com.renralio.games.model;

import java.util.List;

public class KakuroList {
	
	private List<Kakuro> kakuroList;

	public List<Kakuro> getKakuroList() {
		return kakuroList;
	}

	public void setKakuroList(List<Kakuro> kakuroList) {
		this.kakuroList = kakuroList;
	}

}
