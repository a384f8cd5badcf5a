/*
 * Scales positions and sizes given on a fixed design grid to the pixels of the main activity's
 * display, and builds the layout params the panels use. The factors are worked out again from the
 * display on every scaling call, so a rotation takes effect on the next call. It also adds menu
 * buttons and swaps or reads the activity's content view.
 */
package br.com.pelrivio.gamemaker;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The screens are laid out on a 480x800 portrait design (800x480 in landscape), scaled to the
 * display of the main activity.
 */
public class LayoutUtils {

	/**
	 * Public and overwritten by every scaling call, so they hold whatever the last call saw.
	 */
	public static float fatorEscalaLargura = 1;
	public static float fatorEscalaAltura = 1;

	private static DisplayMetrics getDisplay() {
		return ApplicationContext.getInstance().getActivityPrincipal().getResources()
				.getDisplayMetrics();
	}

	public static boolean isLandscape() {
		DisplayMetrics display = getDisplay();
		return display.widthPixels > display.heightPixels;
	}

	private static void calcularFatores() {
		DisplayMetrics display = getDisplay();
		boolean landscape = display.widthPixels > display.heightPixels;
		// For example, a 1080x1920 portrait display gives 1080/480 = 2.25 across and 1920/800 =
		// 2.4 down.
		fatorEscalaLargura = display.widthPixels / (landscape ? 800f : 480f);
		fatorEscalaAltura = display.heightPixels / (landscape ? 480f : 800f);
	}

	public static int getLarguraEscalada(int largura) {
		calcularFatores();
		// The cast truncates, so 300 design pixels at factor 2.25 give 675, and 1 at 0.5 gives 0.
		return (int) (largura * fatorEscalaLargura);
	}

	public static int getAlturaEscalada(int altura) {
		calcularFatores();
		return (int) (altura * fatorEscalaAltura);
	}

	public static RelativeLayout.LayoutParams getRelativeLayout(int largura, int altura, int x,
			int y) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getLarguraEscalada(largura), getAlturaEscalada(altura));
		params.leftMargin = getLarguraEscalada(x);
		params.topMargin = getAlturaEscalada(y);
		return params;
	}

	public static RelativeLayout.LayoutParams getLayoutFullScreen() {
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** Adds a menu button, 300x80 in the middle column at height y, to the panel. */
	public static Button adicionarBotao(ViewGroup painel, int texto, int y,
			View.OnClickListener listener) {
		Button botao = new Button(painel.getContext());
		botao.setText(texto);
		// x 90 with width 300 leaves 90 on each side of the 480-wide design, which centres the
		// button.
		botao.setLayoutParams(getRelativeLayout(300, 80, 90, y));
		botao.setOnClickListener(listener);
		painel.addView(botao);
		return botao;
	}

	/** Puts the view up as the content of the main activity. Call it on the UI thread. */
	public static void showScreen(View view) {
		ApplicationContext.getInstance().getActivityPrincipal().setContentView(view);
	}

	/** The view on screen now. */
	public static View getContentView() {
		ViewGroup content = (ViewGroup) ApplicationContext.getInstance().getActivityPrincipal()
				.findViewById(android.R.id.content);
		// setContentView replaces the content frame's child, so child 0 is the view shown last.
		return content.getChildAt(0);
	}
}
