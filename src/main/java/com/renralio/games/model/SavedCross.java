/*
 * Snapshot of one crossword in progress that LocalStorage writes and reads whole under a caller's
 * key. It holds the puzzle, the user's entries as a string-to-string map, a cellsBought list of
 * strings and a game number.
 */
package com.renralio.games.model;

import java.util.List;
import java.util.Map;

public class SavedCross {

	private Crossword cross;
	private Map<String,String> usersolMap;
	private List<String> cellsBought;
	private int gameNo;
	public Crossword getCross() {
		return cross;
	}
	public void setCross(Crossword cross) {
		this.cross = cross;
	}
	public Map<String, String> getUsersolMap() {
		return usersolMap;
	}
	public void setUsersolMap(Map<String, String> usersolMap) {
		this.usersolMap = usersolMap;
	}
	public List<String> getCellsBought() {
		return cellsBought;
	}
	public void setCellsBought(List<String> cellsBought) {
		this.cellsBought = cellsBought;
	}
	public int getGameNo() {
		return gameNo;
	}
	public void setGameNo(int gameNo) {
		this.gameNo = gameNo;
	}
}
