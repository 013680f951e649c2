/*
 * Wrapper that LocalStorage stores in the file "sudokudata", holding games under the property
 * sudoku.
 */
package com.renralio.games.model;

import java.util.List;

public class SudokuList {

	private List<SudokuGame> sudoku;

	public List<SudokuGame> getSudoku() {
		return sudoku;
	}

	public void setSudoku(List<SudokuGame> sudoku) {
		this.sudoku = sudoku;
	}
}
