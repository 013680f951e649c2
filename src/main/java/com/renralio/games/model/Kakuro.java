package com.renralio.games.model;

/**
 * One Kakuro, Killer Sudoku, KenKen or Futoshiki puzzle as read from the JSON assets: numbers
 * lists the cells of the grid, solution the digit of each cell to fill.
 */
public class Kakuro {

	private String numbers;
	private String solution;

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}
}
