package com.renralio.games.model;

/**
 * Body of UpdateResultResponse.
 */
public class ResultUpdate {
}
