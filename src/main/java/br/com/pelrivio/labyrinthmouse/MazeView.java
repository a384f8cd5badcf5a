/*
 * Draws the engine's current maze scaled to the view, with the floor first, then each cell's
 * walls, then its goal if one is left, and the ball last. The cell size is worked out again on
 * every draw from the view's size and the maze's size. The engine must be set before the first
 * draw.
 */
package br.com.pelrivio.labyrinthmouse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the engine's maze: floor, walls, the goals left and the ball.
 */
public class MazeView extends View {
	private GameEngine mGameEngine;
	/**
	 * Size of one square cell in pixels, set by calculateUnit.
	 */
	private float mUnit;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MazeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGameEngine(GameEngine gameEngine) {
		mGameEngine = gameEngine;
	}

	/**
	 * Size of a cell: the view's size (its layout params until laid out) over the maze's.
	 */
	public void calculateUnit() {
		int width = getWidth(), height = getHeight();
		// Before layout the view reports a size of 0, so the sizes asked for in its layout params
		// are used instead.
		if (width == 0 || height == 0) {
			width = getLayoutParams().width;
			height = getLayoutParams().height;
		}
		Maze maze = mGameEngine.getMap();
		// Using the smaller ratio keeps cells square and the whole maze inside the view. For
		// example, a 600x500 view and a 5x5 maze give min(120, 100) = 100.
		mUnit = Math.min((float) width / maze.getColumns(), (float) height
				/ maze.getRows());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The maze changes with the level, so the unit is worked out again on each draw.
		calculateUnit();
		Maze maze = mGameEngine.getMap();
		mPaint.setColor(Color.rgb(235, 225, 195));
		// The floor covers only the maze, which may leave a strip of the view uncovered on one
		// side.
		canvas.drawRect(0, 0, maze.getColumns() * mUnit, maze.getRows() * mUnit, mPaint);
		// Walls get thicker as cells get larger: an eighth of a cell.
		mPaint.setStrokeWidth(mUnit / 8);
		for (int row = 0; row < maze.getRows(); row++) {
			for (int column = 0; column < maze.getColumns(); column++) {
				float left = column * mUnit, top = row * mUnit;
				float right = left + mUnit, bottom = top + mUnit;
				int walls = maze.getWalls(column, row);
				mPaint.setColor(Color.rgb(90, 50, 20));
				// The outer edge is drawn whatever the cell's values say, to match GameEngine,
				// which never lets the ball leave the grid.
				if (row == 0 || (walls & Wall.TOP) != 0) {
					canvas.drawLine(left, top, right, top, mPaint);
				}
				if (column == maze.getColumns() - 1 || (walls & Wall.RIGHT) != 0) {
					canvas.drawLine(right, top, right, bottom, mPaint);
				}
				if (row == maze.getRows() - 1 || (walls & Wall.BOTTOM) != 0) {
					canvas.drawLine(left, bottom, right, bottom, mPaint);
				}
				if (column == 0 || (walls & Wall.LEFT) != 0) {
					canvas.drawLine(left, top, left, bottom, mPaint);
				}
				// Only goals not yet taken are drawn, so the dots vanish as the ball collects
				// them.
				if (mGameEngine.hasGoal(column, row)) {
					mPaint.setColor(Color.rgb(255, 200, 0));
					canvas.drawCircle(left + mUnit / 2, top + mUnit / 2, mUnit / 5, mPaint);
				}
			}
		}
		mPaint.setColor(Color.rgb(60, 90, 200));
		// The ball is drawn last so that it lies on top of a goal or a wall.
		canvas.drawCircle((mGameEngine.getBallColumn() + 0.5f) * mUnit,
				(mGameEngine.getBallRow() + 0.5f) * mUnit, mUnit * 0.35f, mPaint);
	}
}
