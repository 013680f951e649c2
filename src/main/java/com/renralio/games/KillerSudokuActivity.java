package com.renralio.games;

/**
 * The easy Killer Sudoku level: the game of KillerMediumActivity on its own puzzles, stored list,
 * save slot and requests.
 */
public class KillerSudokuActivity extends KillerMediumActivity {

	public KillerSudokuActivity() {
		level = "KillerEasy";
	}
}
