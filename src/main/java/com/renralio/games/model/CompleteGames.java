package com.renralio.games.model;

/**
 * Count of games won on every screen, stored by LocalStorage.storeCG.
 */
public class CompleteGames {

	private int gameCount;

	public int getGameCount() {
		return gameCount;
	}

	public void setGameCount(int gameCount) {
		this.gameCount = gameCount;
	}
}
