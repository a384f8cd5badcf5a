/*
 * A maze design, meaning its name, a grid of wall values, its goal cells and the start cell.
 * DESIGNS holds one per level, and GameEngine and MazeView read a design only through the getters.
 * The wall values are tested against the Wall constants.
 */
package br.com.pelrivio.labyrinthmouse;

/**
 * A maze: its name, the Wall bits of each cell (rows of columns), the goal cells ({column, row})
 * and the ball's start cell. The maze's edge is always a wall.
 */
public class Maze {

	/**
	 * The designs, one per level (level n takes design n - 1, wrapping past the last).
	 */
	public static final Maze[] DESIGNS = {
			new Maze("Primeiro Passo", new int[][] {
					{ 0, 0, 2, 0, 0 },
					{ 0, 0, 0, 0, 4 },
					{ 6, 0, 0, 9, 0 },
					{ 0, 2, 0, 0, 0 },
					{ 0, 0, 0, 0, 0 } }, 0, 0,
					new int[][] { { 1, 0 }, { 2, 3 }, { 4, 4 } }),
			new Maze("Zigue-Zague", new int[][] {
					{ 0, 0, 0, 0, 0, 0 },
					{ 4, 4, 4, 4, 4, 0 },
					{ 0, 0, 2, 0, 0, 0 },
					{ 0, 4, 4, 4, 4, 4 },
					{ 0, 0, 0, 8, 0, 0 },
					{ 0, 0, 0, 0, 0, 0 } }, 0, 5,
					new int[][] { { 5, 4 }, { 0, 2 }, { 3, 0 }, { 4, 5 } }),
			new Maze("Espiral", new int[][] {
					{ 0, 0, 0, 0, 0, 0, 0 },
					{ 0, 4, 4, 4, 4, 2, 0 },
					{ 0, 2, 0, 0, 0, 2, 0 },
					{ 0, 2, 0, 0, 2, 2, 0 },
					{ 0, 2, 4, 4, 4, 2, 0 },
					{ 0, 4, 4, 4, 4, 4, 0 },
					{ 0, 0, 0, 0, 0, 0, 0 } }, 3, 3,
					new int[][] { { 0, 0 }, { 6, 6 }, { 2, 2 }, { 6, 1 }, { 1, 5 } }) };

	private final String name;
	private final int[][] walls;
	private final int startColumn, startRow;
	private final int[][] goals;

	public Maze(String name, int[][] walls, int startColumn, int startRow,
			int[][] goals) {
		this.name = name;
		// The arrays are kept as passed and handed out as they are. Changing one changes that
		// design for every later load.
		this.walls = walls;
		this.startColumn = startColumn;
		this.startRow = startRow;
		this.goals = goals;
	}

	public String getName() {
		return name;
	}

	public int getColumns() {
		// Takes the first row's length, so the grid must have at least one row and every row the
		// same length.
		return walls[0].length;
	}

	public int getRows() {
		return walls.length;
	}

	public int getWalls(int column, int row) {
		// Indexed row first, while the parameters come column first.
		return walls[row][column];
	}

	public int getStartColumn() {
		return startColumn;
	}

	public int getStartRow() {
		return startRow;
	}

	public int[][] getGoals() {
		return goals;
	}
}
