package com.renralio.games.model;

/**
 * One sudoku as read from sudoku.json: numbers lists the 81 cells and their givens.
 */
public class SudokuGame {

	private String numbers;

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}
}
