/*
 * Level selection screen, with a button for each level laid out three to a row. Tapping a button
 * puts the game in single-player mode, sets the shared level panel to that level, shows it and
 * restarts it.
 */
package br.com.pelrivio.gamemaker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.pelrivio.memoryfruits.R;

/**
 * Level list: one button per level of the game. Built on MainActivity's worker thread, it also
 * makes the level panel.
 */
public class PnlSelecaoFase extends RelativeLayout {

	private static PnlSelecaoFase instance;
	/** botoes[n - 1] opens level n. */
	Button[] botoes;

	private PnlSelecaoFase(Context context) {
		super(context);
		setLayoutParams(LayoutUtils.getLayoutFullScreen());

		ImageView imagemFundo = new ImageView(context);
		imagemFundo.setLayoutParams(LayoutUtils.getLayoutFullScreen());
		imagemFundo.setBackgroundResource(R.drawable.inicial);
		addView(imagemFundo);

		// Getting the panel here builds it on the thread that makes this screen, if it does not
		// exist yet. The listeners all share this one panel.
		final PnlAbstractFase abstractFase = ApplicationContext.getInstance().getAbstractFase();
		botoes = new Button[ApplicationContext.getInstance().getQuantidadeFases()];
		for (int i = 0; i < botoes.length; i++) {
			// Copied into a final local so that each listener keeps its own number, not the loop
			// index.
			final int level = i + 1;
			// tres botoes por linha
			botoes[i] = new Button(context);
			botoes[i].setText(context.getString(R.string.fase, level));
			// A column step of 150 is the 140 width plus a 10 gap. For example, i = 4 falls in
			// column 1 and row 1, which puts it at x 170 and y 400.
			botoes[i].setLayoutParams(LayoutUtils.getRelativeLayout(140, 80,
					20 + (i % 3) * 150, 300 + (i / 3) * 100));
			botoes[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ApplicationContext.getInstance().setGameMode(
							ApplicationContext.GameMode.IS_SINGLEPLAYER);
					// Set before atualizarTela, which sets up whatever level is current.
					abstractFase.level = level;
					LayoutUtils.showScreen(abstractFase);
					abstractFase.atualizarTela();
				}
			});
			addView(botoes[i]);
		}
	}

	public static synchronized PnlSelecaoFase getInstance(Context context) {
		if (instance == null) {
			instance = new PnlSelecaoFase(context);
		}
		return instance;
	}
}
