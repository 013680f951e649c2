package com.renralio.games.model;

/**
 * Element of FutoList; the Futoshiki screens read their puzzles as Kakuro.
 */
public class Futo {
}
