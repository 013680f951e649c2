/*
 * Snapshot of one kakuro in progress that LocalStorage stores and loads whole under a key. Besides
 * the puzzle and its game number, it keeps the user's entries as integers and notes as strings,
 * both keyed by string, plus a cellsBought list of strings; Jackson maps each field through these
 * getters and setters.
 */
package com.renralio.games.model;

import java.util.List;
import java.util.Map;

public class SavedKakuro {
	
	private Map<String, Integer>  usersolMap;
	private Map<String, String>  notesMap;
	private List<String> cellsBought;
	private Kakuro kakuro;
	private int gameNo;
	
	public Map<String, Integer> getUsersolMap() {
		return usersolMap;
	}
	public void setUsersolMap(Map<String, Integer> usersolMap) {
		this.usersolMap = usersolMap;
	}
	
	public Map<String, String> getNotesMap() {
		return notesMap;
	}
	public void setNotesMap(Map<String, String> notesMap) {
		this.notesMap = notesMap;
	}
	public List<String> getCellsBought() {
		return cellsBought;
	}
	public void setCellsBought(List<String> cellsBought) {
		this.cellsBought = cellsBought;
	}
	public Kakuro getKakuro() {
		return kakuro;
	}
	public void setKakuro(Kakuro kakuro) {
		this.kakuro = kakuro;
	}
	public int getGameNo() {
		return gameNo;
	}
	public void setGameNo(int gameNo) {
		this.gameNo = gameNo;
	}
}
