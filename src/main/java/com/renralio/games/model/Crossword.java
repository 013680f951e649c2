package com.renralio.games.model;

/**
 * One crossword as read from the JSON assets: numbers and sol list every cell, cla and cld the
 * across and down clues.
 */
public class Crossword {

	private String numbers;
	private String sol;
	private String cla;
	private String cld;

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public String getSol() {
		return sol;
	}

	public void setSol(String sol) {
		this.sol = sol;
	}

	public String getCla() {
		return cla;
	}

	public void setCla(String cla) {
		this.cla = cla;
	}

	public String getCld() {
		return cld;
	}

	public void setCld(String cld) {
		this.cld = cld;
	}
}
