/*
 * Language choice screen with three buttons. A tap changes the default locale and then shows the
 * start screen with the promotion and the music.
 */
package br.com.pelrivio.gamemaker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.pelrivio.memoryfruits.R;

import java.util.Locale;

/**
 * Language picker: a tap sets the default locale and opens the start screen.
 */
public class PnlSelecionarIdioma extends RelativeLayout {

	private static PnlSelecionarIdioma instance;
	Button btnPortugues, btnEspanhol, btnIngles;

	private PnlSelecionarIdioma(Context context) {
		super(context);
		setLayoutParams(LayoutUtils.getLayoutFullScreen());

		ImageView imagemFundo = new ImageView(context);
		imagemFundo.setLayoutParams(LayoutUtils.getLayoutFullScreen());
		imagemFundo.setBackgroundResource(R.drawable.inicial);
		addView(imagemFundo);

		// The buttons sit 100 design pixels apart, the same spacing as the start screen's buttons.
		btnPortugues = adicionarIdioma(R.string.portugues, new Locale("pt", "BR"), 400);
		btnEspanhol = adicionarIdioma(R.string.espanhol, new Locale("es", "ES"), 500);
		btnIngles = adicionarIdioma(R.string.ingles, new Locale("en", "US"), 600);
	}

	private Button adicionarIdioma(int texto, final Locale idioma, int y) {
		return LayoutUtils.adicionarBotao(this, texto, y, new OnClickListener() {
			public void onClick(View v) {
				// Set before the start screen is shown, so anything that reads the default locale
				// from here on gets the choice.
				Locale.setDefault(idioma);
				PnlTelaInicial.getInstance(getContext()).show(true, true);
			}
		});
	}

	public static synchronized PnlSelecionarIdioma getInstance(Context context) {
		if (instance == null) {
			instance = new PnlSelecionarIdioma(context);
		}
		return instance;
	}
}
