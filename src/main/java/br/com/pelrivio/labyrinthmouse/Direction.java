/*
 * Roll directions; NONE leaves GameEngine.rollBall without moving anything.
 */
package br.com.pelrivio.labyrinthmouse;

/**
 * The ways the ball can be rolled.
 */
public enum Direction {
	NONE, UP, DOWN, LEFT, RIGHT
}
