/*
 * Robolectric tests of turn-based multiplayer, in which the app plays against a second client,
 * bob, driven through SKTurnBasedTools; getGame reads the shared game table to check owners,
 * guests and events. abrir() starts MainActivity, swaps in a fresh GameManager through reflection,
 * signs Ana in through Facebook's Session with the given permissions, picks Portuguese and opens
 * the multiplayer panel. Answers from both sides are posted to the main looper, so almost every
 * action is followed by idle() before anything is checked. Ouvinte keeps the responses a listener
 * receives, in order, so a test can read what bob saw.
 */
package com.zenvovex.examples.tictactoe;

import static com.zenvovex.api.operations.SKTurnBasedTools.eTBGameEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import br.com.pelrivio.gamemaker.*;

import com.facebook.Session;
import com.zenvovex.api.listeners.SKListenerInterface;
import com.zenvovex.api.operations.SKTurnBasedTools;
import com.zenvovex.api.responses.*;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
	MainActivity a;
	PnlMultiplayerInicial painel;
	PnlAbstractFase fase;
	/**
	 * The rival's client, whose games appear in the same table as the app's, with the app's side
	 * owned by player.
	 */
	SKTurnBasedTools bob = new SKTurnBasedTools("bob");
	/**
	 * Handed to bob's makeMove calls; in jogoComRival entry 0 holds the app's reply m2 and entry 1
	 * the state after the app quit.
	 */
	Ouvinte<SKGameMoveResponse> jogadasBob = new Ouvinte<>();

	/**
	 * Keeps responses in arrival order; errors are dropped, so a failed call just leaves r
	 * unchanged.
	 */
	static class Ouvinte<T> implements SKListenerInterface<T> {
		List<T> r = new ArrayList<>();

		public void onResponse(T t) {
			r.add(t);
		}

		public void onError(SKStatusResponse s) {
		}
	}

	/**
	 * Reads a field declared on the object's own class, private or not, by name.
	 */
	static Object campo(Object o, String nome) throws Exception {
		Field f = o.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Clicks a view held in a field, then idles so the handlers' posted work runs before the next
	 * check.
	 */
	static void clicar(Object o, String nome) throws Exception {
		((View) campo(o, nome)).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void abrir(String... permissoes) throws Exception {
		a = AppHost.start();
		Constructor<GameManager> c = GameManager.class.getDeclaredConstructor();
		c.setAccessible(true);
		Field f = GameManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		// A new instance is built through the private constructor and written into mInstance, so
		// no game id or turn from an earlier abrir carries over.
		f.set(null, c.newInstance());
		// Signed in before any screen opens, so the app's Facebook sign-in on the multiplayer
		// panel finds Ana.
		Session.signIn("42", "Ana", "ana", permissoes);
		clicar(PnlSelecionarIdioma.getInstance(a), "btnPortugues");
		clicar(PnlTelaInicial.getInstance(a), "btnMultiplayer");
		painel = PnlMultiplayerInicial.getInstance(a);
		fase = ApplicationContext.getInstance().getAbstractFase();
	}

	/** The rival's pick in the lobby, null if none is open. */
	private String aberto() {
		// Only the first game the lobby offers is read; with none offered the listener gets
		// nothing and null is returned.
		Ouvinte<SKTurnbasedGameChosenResponse> o = new Ouvinte<>();
		bob.showGamesLobby(null, o);
		idle();
		return o.r.isEmpty() ? null : o.r.get(0).getGameId();
	}

	/**
	 * The app enters the room and opens a game, then bob finds it in the lobby and joins it; the
	 * game id is returned for bob's later moves.
	 */
	private String entrarComRival() throws Exception {
		clicar(painel, "btnEntrarSala");
		String id = aberto();
		bob.joinGame(id, null);
		idle();
		return id;
	}

	private void fechar(String mensagem) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mensagem, shadowOf(d).getMessage().toString());
		// The result dialogs are closed with their neutral button.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
	}

	/** Facebook: name and id kept; publish permission asked, nothing posted; granted, the feed post. Login label; the banner. */
	@Test
	public void facebook() throws Exception {
		abrir();
		assertEquals("Ana", fase.nomeFacebook1);
		assertEquals("42", fase.facebookId1);
		assertTrue(ApplicationContext.getInstance().authenticated);
		// Without publish_actions nothing is posted, but the permission shows as granted
		// afterwards, since the app asked for it.
		assertTrue(Session.getPosts().isEmpty());
		assertEquals(List.of("publish_actions"), Session.getActiveSession().getPermissions());
		// The label shows the login player, not the Facebook name Ana.
		assertEquals("Nome: player", ((TextView) campo(painel, "textNomeUser")).getText().toString());
		assertSame(painel, ((View) campo(painel, "adView")).getParent());
		// A second run with the permission granted up front; the posts list was empty after the
		// first run, so size 1 means exactly one post from this run.
		abrir("publish_actions");
		assertEquals(1, Session.getPosts().size());
		assertEquals("me/feed", Session.getPosts().get(0).getGraphPath());
		Bundle p = Session.getPosts().get(0).getParameters();
		ApplicationContext c = ApplicationContext.getInstance();
		assertEquals("Labyrinth Mouse", p.getString("name"));
		assertEquals("Jogando Labyrinth Mouse em meu celular. Venha jogar também!", p.getString("description"));
		assertEquals(c.getUrlFacebook(), p.getString("link"));
		assertEquals(c.getUrlImagemFacebbok(), p.getString("picture"));
	}

	/** Enter room: level, wait dialog, a game, cancel ends it. See available: none, start screen; else joins. */
	@Test
	public void salaELobby() throws Exception {
		abrir();
		clicar(painel, "btnEntrarSala");
		assertSame(fase, LayoutUtils.getContentView());
		// Entering the room shows the level with a wait dialog while the game stays open.
		assertTrue(fase.mProgressDialog.isShowing());
		String id = aberto();
		assertEquals("player", SKTurnBasedTools.getGame(id).owner);
		// Cancelling the wait dialog removes the open game from the table.
		fase.mProgressDialog.cancel();
		idle();
		assertNull(SKTurnBasedTools.getGame(id));
		// With no open game, see-available falls back to the start screen.
		clicar(painel, "btnVerDisponiveis");
		PnlTelaInicial inicial = PnlTelaInicial.getInstance(a);
		assertSame(inicial, LayoutUtils.getContentView());
		// bob opens a game first, so this time see-available joins it as guest.
		bob.createGame(1, "", "", null);
		clicar(inicial, "btnMultiplayer");
		clicar(painel, "btnVerDisponiveis");
		// The id of the game the app joined is read from GameManager's private mGameId.
		SKTurnBasedTools.Game g = SKTurnBasedTools.getGame((String) campo(GameManager.getInstance(), "mGameId"));
		assertEquals("bob", g.owner);
		assertEquals("player", g.guest);
		assertTrue(GameManager.getInstance().ismMyTurn());
		assertSame(fase, LayoutUtils.getContentView());
	}

	/** A rival's chat line with an empty name still gives the id. */
	@Test
	public void chatSemNome() throws Exception {
		abrir();
		String id = entrarComRival();
		// Chat lines take the form ID|id|name, as in ID|42|Ana; here ID|7| gives id 7 and an empty
		// name.
		bob.makeMove(id, GAME_EVENT_MAKING_MOVE, "m1", "ID|7|", jogadasBob);
		idle();
		assertEquals("7", fase.getFacebookId2());
		assertEquals("", fase.getNomeFacebook2());
		assertTrue(GameManager.getInstance().ismMyTurn());
	}

	/** With a rival: start, moves both ways, ARE_YOU_HERE, lost; a second game quit from the wait dialog. */
	@Test
	public void jogoComRival() throws Exception {
		abrir();
		GameManager gm = GameManager.getInstance();
		String id = entrarComRival();
		SKTurnBasedTools.Game g = SKTurnBasedTools.getGame(id);
		assertSame(fase, LayoutUtils.getContentView());
		assertEquals(ApplicationContext.GameMode.IS_MULTIPLAYER, ApplicationContext.getInstance().getGameMode());
		assertEquals(GAME_EVENT_READY_TO_PLAY, g.lastEvent);
		// The app's ready event carries its own Facebook id and name in the chat line.
		assertEquals("ID|42|Ana", g.lastChatLine);
		assertTrue(fase.mProgressDialog.isShowing());
		// After joining, the app waits for bob's first move, with the wait dialog up and no turn.
		assertFalse(gm.ismMyTurn());
		bob.makeMove(id, GAME_EVENT_MAKING_MOVE, "m1", "ID|7|Bob", jogadasBob);
		idle();
		assertFalse(fase.mProgressDialog.isShowing());
		assertTrue(gm.ismMyTurn());
		assertEquals("7", fase.getFacebookId2());
		assertEquals("Bob", fase.getNomeFacebook2());
		// The app's move m2 reaches bob's m1 listener with the game still in progress.
		gm.handleMyMove("m2");
		idle();
		SKGameMoveResponse r = jogadasBob.r.get(0);
		assertEquals(SKTurnBasedTools.eTBGameState.GAME_STATE_IN_PROGRESS, r.getGameState());
		assertEquals("m2", r.getPayload());
		// A presence question about player is answered by the app with STILL_HERE.
		SKTurnBasedTools.askAreYouHere(id, "player");
		idle();
		assertEquals(GAME_EVENT_STILL_HERE, g.lastEvent);
		// bob claims the win, so the app shows the loss dialog and then the start screen.
		bob.makeMove(id, GAME_EVENT_CLAIM_WIN, "", "", null);
		idle();
		fechar("Você perdeu!");
		assertSame(PnlTelaInicial.getInstance(a), LayoutUtils.getContentView());
		clicar(PnlTelaInicial.getInstance(a), "btnMultiplayer");
		id = entrarComRival();
		// Cancelling the wait dialog with a rival present makes the app quit, so bob's next move
		// is answered with GAME_STATE_WON and the app shows that it left.
		fase.mProgressDialog.cancel();
		idle();
		bob.makeMove(id, GAME_EVENT_MAKING_MOVE, "m3", "", jogadasBob);
		idle();
		assertEquals(SKTurnBasedTools.eTBGameState.GAME_STATE_WON, jogadasBob.r.get(1).getGameState());
		fechar("Você saiu do jogo");
	}
}
