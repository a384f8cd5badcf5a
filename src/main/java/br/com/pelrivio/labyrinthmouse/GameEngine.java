/*
 * Runs one labyrinth level: which maze is loaded, the ball's cell, the goals not yet taken and the
 * step count. loadMap sets a level up and rollBall moves the ball. Both then refresh the labels
 * and ask MazeView, which reads the state back through the getters, to redraw. The view and the
 * three labels must be given before loadMap. When the last goal is taken, the level panel is told
 * the level is complete.
 */
package br.com.pelrivio.labyrinthmouse;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Game state of the labyrinth: the maze, the ball's cell, the goals left and the steps taken. It
 * rolls the ball and keeps the view and the labels up to date.
 */
public class GameEngine {
	private final Context mContext;
	/**
	 * Starts on the first design, so getMap has a maze to return even before loadMap.
	 */
	private Maze mMap = Maze.DESIGNS[0];
	private MazeView mMazeView;
	private TextView mMazeNameLabel, mRemainingGoalsLabel, mStepsLabel;
	private int mBallColumn, mBallRow, mRemainingGoals, mSteps;
	/**
	 * Goals not yet taken, by [row][column].
	 */
	private boolean[][] mGoals;

	public GameEngine(Context context) {
		mContext = context;
	}

	public void setTiltMazesView(MazeView mazeView) {
		mMazeView = mazeView;
	}

	public void setMazeNameLabel(TextView label) {
		mMazeNameLabel = label;
	}

	public void setRemainingGoalsLabel(TextView label) {
		mRemainingGoalsLabel = label;
	}

	public void setStepsLabel(TextView label) {
		mStepsLabel = label;
	}

	public Maze getMap() {
		return mMap;
	}

	public int getBallColumn() {
		return mBallColumn;
	}

	public int getBallRow() {
		return mBallRow;
	}

	public int getRemainingGoals() {
		return mRemainingGoals;
	}

	public int getSteps() {
		return mSteps;
	}

	public boolean hasGoal(int column, int row) {
		// The array is indexed row first, the reverse of this method's parameter order.
		return mGoals[row][column];
	}

	/**
	 * No state is saved, so this always starts the first maze.
	 */
	public void restoreState(Bundle savedState, boolean restoreLevel) {
		// Both arguments are ignored.
		loadMap(1);
	}

	public void loadMap(int level) {
		// Levels wrap around the designs. With three designs, level 4 gives (4 - 1) % 3 = 0, the
		// first design again.
		mMap = Maze.DESIGNS[(level - 1) % Maze.DESIGNS.length];
		mBallColumn = mMap.getStartColumn();
		mBallRow = mMap.getStartRow();
		mSteps = 0;
		mGoals = new boolean[mMap.getRows()][mMap.getColumns()];
		for (int[] goal : mMap.getGoals()) {
			// Goals are stored as {column, row}, so goal[1] picks the row.
			mGoals[goal[1]][goal[0]] = true;
		}
		mRemainingGoals = mMap.getGoals().length;
		// The labels and the view must have been set by now, or these calls fail.
		mMazeNameLabel.setText(mMap.getName());
		refresh();
	}

	/**
	 * Rolls the ball cell by cell until a wall on the side it leaves, on the next cell's facing
	 * side, or the edge stops it, taking the goals it passes.
	 */
	public void rollBall(Direction direction) {
		// Stepping one cell out of a cell means the wall on the side it leaves must be clear, and
		// so must the wall on the next cell's side that faces back.
		int columnStep = 0, rowStep = 0, leaving = 0, facing = 0;
		switch (direction) {
		case UP:
			rowStep = -1; leaving = Wall.TOP; facing = Wall.BOTTOM;
			break;
		case DOWN:
			rowStep = 1; leaving = Wall.BOTTOM; facing = Wall.TOP;
			break;
		case LEFT:
			columnStep = -1; leaving = Wall.LEFT; facing = Wall.RIGHT;
			break;
		case RIGHT:
			columnStep = 1; leaving = Wall.RIGHT; facing = Wall.LEFT;
			break;
		default:
			// NONE moves nothing and refreshes nothing.
			return;
		}
		boolean tookGoal = false;
		while (true) {
			int column = mBallColumn + columnStep, row = mBallRow + rowStep;
			// Both cells are checked, because a wall between them may be recorded in either one.
			// The edge is checked first, so the next cell is read only when it lies inside the
			// maze.
			if (column < 0 || row < 0 || column >= mMap.getColumns()
					|| row >= mMap.getRows()
					|| (mMap.getWalls(mBallColumn, mBallRow) & leaving) != 0
					|| (mMap.getWalls(column, row) & facing) != 0) {
				break;
			}
			mBallColumn = column;
			mBallRow = row;
			// Steps count cells passed. For example, a ball at column 3 of a 5-column maze,
			// rolling RIGHT with nothing in its way, stops at column 4 after one step. A blocked
			// roll adds none, but still refreshes the screen.
			mSteps++;
			if (mGoals[row][column]) {
				mGoals[row][column] = false;
				mRemainingGoals--;
				tookGoal = true;
			}
		}
		refresh();
		// The level completes only on the roll that takes the last goal. A maze with no goals
		// never completes this way.
		if (tookGoal && mRemainingGoals == 0) {
			PnlImplementacaoTela.getInstance(mContext).setCompletou();
		}
	}

	private void refresh() {
		mRemainingGoalsLabel.setText(String.valueOf(mRemainingGoals));
		mStepsLabel.setText(String.valueOf(mSteps));
		mMazeView.invalidate();
	}
}
