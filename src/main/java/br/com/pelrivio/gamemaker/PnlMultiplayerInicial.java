/*
 * Builds the multiplayer start screen as a single shared layout and connects it to three outside
 * services. The constructor stacks a scaled background, a profile strip with a username label, a
 * settings button, two game buttons and an ad banner. It then starts the Facebook login and the
 * Zenvovex init and login, whose results arrive later in callbacks. Those callbacks write into
 * shared state: the username label, the jaTentouPublicar flag, and the authenticated flag and
 * Facebook name and id kept on ApplicationContext. getInstance must run before show, since show
 * displays the stored instance.
 */
package br.com.pelrivio.gamemaker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pelrivio.memoryfruits.R;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenvovex.api.listeners.SKListenerInterface;
import com.zenvovex.api.operations.SKApplication;
import com.zenvovex.api.operations.SKUIManager;
import com.zenvovex.api.responses.SKStatusResponse;
import com.zenvovex.examples.tictactoe.GameManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start panel for multiplayer. Building it lays out the background, profile strip and buttons. It
 * also opens a Facebook session and logs in to the Zenvovex service. Only one instance exists,
 * created through getInstance.
 */
public class PnlMultiplayerInicial extends RelativeLayout {
	/**
	 * These field initializers run after super(context) returns, so getContext() already yields
	 * the constructor's context when the views are created.
	 */
	ImageButton btnEntrarSala = new ImageButton(getContext());
	ImageButton btnEditarUsuario = new ImageButton(getContext());
	TextView textNomeUser = new TextView(getContext());
	
	ImageButton btnVerDisponiveis = new ImageButton(getContext());
	private static PnlMultiplayerInicial instance;
	/**
	 * One default Options object is shared by every decodeResource call in the constructor.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	
	/**
	 * The single Facebook permission needed for posting; isSubsetOf checks it against the
	 * permissions the session has granted.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Set to true just before the publish permission is requested.
	 */
	private boolean pendingPublishReauthorization = false;
	
	/**
	 * These initializers read the Zenvovex credentials from ApplicationContext at construction, so
	 * that singleton must already hold them when getInstance first runs; they are passed to
	 * SKApplication.init near the end of the constructor.
	 */
	final String applicationId = ApplicationContext.getInstance().getApplicationIdZenvovex();
	final String applicationKey = ApplicationContext.getInstance().getApplicationKeyZenvovex();
	final String applicationSecret = ApplicationContext.getInstance().getApplicationSecretZenvovex();
	final String applicationVersion = ApplicationContext.getInstance().getApplicationVersionZenvovex();
       
    final int distributorId = ApplicationContext.getInstance().getDistributorIdZenvovex();
	
    /**
     * Limits the feed post attempt to once per panel instance; it is set inside the /me callback
     * before the permission check.
     */
    boolean jaTentouPublicar = false;
	ImageView imagemFundo = new ImageView(getContext());
	ImageView imgPerfil ;
	
	private PnlMultiplayerInicial(Context context) {
		super(context);
		
		
		// The first two arguments, 480 and 800, match the size the background bitmap is scaled to
		// below.
		imagemFundo.setLayoutParams(LayoutUtils.getRelativeLayout(480, 800, 0, 0));
		imagemFundo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("clicou");
				
			}
		});
		
		
		int id = R.drawable.inicial;
		
		Bitmap imgFundo = BitmapFactory.decodeResource(context.getResources(), id, options);
		// The bitmap is resized through LayoutUtils with the same reference sizes, with filtering
		// turned on by the last argument for smoother scaling.
		imgFundo = Bitmap.createScaledBitmap(imgFundo, LayoutUtils.getLarguraEscalada(480), LayoutUtils.getAlturaEscalada(800), true);
		
		imagemFundo.setImageBitmap(imgFundo);
		
		addView(imagemFundo);
		
		imgPerfil = new ImageView(getContext());
		// The width 379+100 gives 479, the same width the strip bitmap is scaled to on the
		// following lines.
		imgPerfil.setLayoutParams(LayoutUtils.getRelativeLayout(379+100, 89, 1, 200));
		
		
		id = R.drawable.bgperfil;
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), id, options);
		bitmap = Bitmap.createScaledBitmap(bitmap, LayoutUtils.getLarguraEscalada(479), LayoutUtils.getAlturaEscalada(89), true);
		imgPerfil.setImageBitmap(bitmap);
		
		addView(imgPerfil);
		
		
		// The name label shares the strip's 89 height and its 200 fourth argument, so it sits over
		// the strip; 315+100 gives a width of 415.
		textNomeUser.setLayoutParams(LayoutUtils.getRelativeLayout(315+100, 89, 10, 200));
		textNomeUser.setTextSize(20);
		textNomeUser.setGravity(Gravity.CENTER_VERTICAL);
		
		textNomeUser.setTextColor(Color.WHITE);
		
		textNomeUser.setTypeface(Typeface.DEFAULT_BOLD);
		
		addView(textNomeUser);
		
		// Tapping the name opens the Zenvovex profile screen on the main activity.
		textNomeUser.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				
				SKApplication.getInstance().getUIManager().showScreen(ApplicationContext.getInstance().getActivityPrincipal(), SKUIManager.eScreenType.MY_PROFILE);
			
			}
		});
		
		id = R.drawable.btnsettings;
		
		Bitmap imgEdit = BitmapFactory.decodeResource(context.getResources(), id, options);
		imgEdit = Bitmap.createScaledBitmap(imgEdit, LayoutUtils.getLarguraEscalada(65), LayoutUtils.getAlturaEscalada(65), true);
		
		
		
		// The 65 by 65 size matches the settings icon bitmap decoded above.
		btnEditarUsuario.setLayoutParams(LayoutUtils.getRelativeLayout(65, 65, 405, 212));
		
		// A null background removes the default button frame so only the bitmap shows; the other
		// buttons do the same.
		btnEditarUsuario.setBackgroundDrawable(null);
		
		btnEditarUsuario.setImageBitmap(imgEdit);
		
		addView(btnEditarUsuario);
		
		btnEditarUsuario.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				
				SKApplication.getInstance().getUIManager().showScreen(ApplicationContext.getInstance().getActivityPrincipal(), SKUIManager.eScreenType.MY_PROFILE);
				String username = SKApplication.getInstance().getUserManager().getCurrentUsername();
				
				// After the profile screen is asked to open, the label is rebuilt from the current
				// Zenvovex username with the localized name prefix.
				textNomeUser.setText(getResources().getString(R.string.nome) + ": " + username);
				
			}
		});
		
		
		
		id = R.drawable.btnentrarsala;
		
		Bitmap imgPlay = BitmapFactory.decodeResource(context.getResources(), id, options);
		
		imgPlay = Bitmap.createScaledBitmap(imgPlay, LayoutUtils.getLarguraEscalada(400), LayoutUtils.getAlturaEscalada(70), true);
		
		
		
		// Both game buttons are 400 by 70, with a fourth argument of 400 here and 480 for the
		// players button: a step of 80, which is the 70 height plus 10.
		btnEntrarSala.setLayoutParams(LayoutUtils.getRelativeLayout(400, 70, 40, 400));
		
		btnEntrarSala.setBackgroundDrawable(null);
		
		btnEntrarSala.setImageBitmap(imgPlay);
		
		addView(btnEntrarSala);
		
		btnEntrarSala.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				// Switches to the game screen and refreshes it before the waiting dialog is shown
				// over it.
				LayoutUtils.showScreen(ApplicationContext.getInstance().getAbstractFase());
				ApplicationContext.getInstance().getAbstractFase().atualizarTela();
				// The dialog is indeterminate and cancelable, and cancelling it hands control to
				// GameManager.onBackKeyPress. It is stored on abstractFase so that it can be
				// reached outside this listener.
				ApplicationContext.getInstance().abstractFase.mProgressDialog = ProgressDialog.show(ApplicationContext.getInstance().getActivityPrincipal(), "",
	                    "Aguardando oponente...", true,
	                    true,
	                    new DialogInterface.OnCancelListener() {
	                        @Override
	                        public void onCancel(final DialogInterface dialog) {
	                            GameManager.getInstance().onBackKeyPress();
	                        }
	                    });
				// The dialog is already on screen when createGame is called.
				GameManager.getInstance().createGame(1 , "", "");
				String username = SKApplication.getInstance().getUserManager().getCurrentUsername();
				textNomeUser.setText(getResources().getString(R.string.nome) + ": " + username);
				
			}
		});
		
		
		id = R.drawable.btnjogadores;
		
		Bitmap imgVerDisponiveis = BitmapFactory.decodeResource(context.getResources(), id, options);
		imgVerDisponiveis = Bitmap.createScaledBitmap(imgVerDisponiveis, LayoutUtils.getLarguraEscalada(400), LayoutUtils.getAlturaEscalada(70), true);
		
		
		btnVerDisponiveis.setLayoutParams(LayoutUtils.getRelativeLayout(400, 70, 40, 480));
		
		btnVerDisponiveis.setBackgroundDrawable(null);
		
		btnVerDisponiveis.setImageBitmap(imgVerDisponiveis);
		
		addView(btnVerDisponiveis);
		
		btnVerDisponiveis.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				
				String username = SKApplication.getInstance().getUserManager().getCurrentUsername();
				
				textNomeUser.setText(getResources().getString(R.string.nome) + ": " + username);
				// Uses the same screen switch as the enter-room button, but opens the lobby
				// instead of creating a game, and shows no waiting dialog.
				LayoutUtils.showScreen(ApplicationContext.getInstance().getAbstractFase());
				ApplicationContext.getInstance().getAbstractFase().atualizarTela();
				GameManager.getInstance().showLobby();
				
				
			}
		});
		
		// The banner is built on the main activity rather than on the panel's context. It uses a
		// 480 by 100 layout with fourth argument 700, and the ad loads in the background.
		adView = new AdView(ApplicationContext.getInstance().getActivityPrincipal());
		adView.setAdUnitId(ApplicationContext.getInstance().getIdAdMob());
		adView.setAdSize(AdSize.SMART_BANNER);
		
		adView.setLayoutParams(LayoutUtils.getRelativeLayout(480, 100, 0, 700));
		addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		
		
		
		if(!jaTentouPublicar){
			// Passing true lets the Facebook login UI appear when needed. The status callback can
			// fire on each state change, which is why it acts only once the session is open.
			Session.openActiveSession(ApplicationContext.getInstance().getActivityPrincipal(), true, new Session.StatusCallback() {
				
				// callback when session changes state
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (session.isOpened()) {
						
						// make request to the /me API
						Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
							
							// callback after Graph API response with user object
							@Override
							public void onCompleted(GraphUser user, Response response) {
								
								// A /me error is only printed; execution still goes on to the user
								// null check.
								if(response.getError()!=null){
									System.out.println("*********************************************************");
									System.out.println("*********************************************************");
									System.out.println("*********************************************************");
									System.out.println(response.getError().toString());
									System.out.println(response.getError().getCategory().toString());
									System.out.println("*********************************************************");
									System.out.println("*********************************************************");
									System.out.println("*********************************************************");
									
								}
								if (user != null) {
									
									// Marks the app as authenticated and stores the Facebook name
									// and id on the shared abstractFase.
									ApplicationContext.getInstance().authenticated = true;
									System.out.println("*********************************************************");
									System.out.println("*********************************************************");
									System.out.println("*********************************************************");
									System.out.println("Name: "  + user.getName());
									ApplicationContext.getInstance().abstractFase.nomeFacebook1 = user.getName();
									
									ApplicationContext.getInstance().abstractFase.facebookId1 = user.getId();
									System.out.println("Username: "  + user.getUsername());
									System.out.println("*********************************************************");
									System.out.println("*********************************************************");
									System.out.println("*********************************************************");
									if(!jaTentouPublicar){
										
										// The flag is set before the permission check, so within
										// this instance neither the permission request nor the
										// post is repeated when the callback fires again, even
										// after the permission is granted.
										jaTentouPublicar = true;
										
										try {
											
											
											
											// Re-reads the active session, shadowing the
											// callback's parameter; the null check skips
											// publishing when no session is active.
											Session session = Session.getActiveSession();
											// Check for publish permissions    
											if (session != null){

												List<String> permissions = session.getPermissions();
												// For example, granted permissions of
												// ["public_profile"] lack "publish_actions", so new
												// publish permissions are requested instead of
												// posting.
												if (!isSubsetOf(PERMISSIONS, permissions)) {
													pendingPublishReauthorization = true;
													Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(ApplicationContext.getInstance().getActivityPrincipal(), PERMISSIONS);
													session.requestNewPublishPermissions(newPermissionsRequest);
													
												}
												else {
													// The feed story uses the game name, an empty
													// caption, a Portuguese invitation text, and the
													// link and picture URLs held by ApplicationContext.
													Bundle postParams = new Bundle();
													postParams.putString("name", ApplicationContext.getInstance().getNomeJogo());
													postParams.putString("caption", "");
													postParams.putString("description", "Jogando " + ApplicationContext.getInstance().getNomeJogo() + " em meu celular. Venha jogar também!");
													postParams.putString("link", ApplicationContext.getInstance().getUrlFacebook());
													postParams.putString("picture", ApplicationContext.getInstance().getUrlImagemFacebbok());
													Request.Callback callback= new Request.Callback() {
														
														@Override
														public void onCompleted(Response response) {
															// a failed post has no graph object
															if (response.getGraphObject() != null) {
																JSONObject innerJSONObject =
													                  response.getGraphObject().getInnerJSONObject();
													          try {
													            // reads the id of the created post
													              innerJSONObject.getString("id");
													          }
													          catch(JSONException e) {
													            e.printStackTrace();
													          }
															}

													          // The error is checked independently of the graph
													          // object, so for a failed post only its message is
													          // printed.
													          FacebookRequestError error = response.getError();
													          if (error != null) {
													              System.out.println("ERRO    " + error.getErrorMessage());
													            } 
														}
													};

													Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);

													// RequestAsyncTask runs the POST off the calling
													// thread and hands the result to the callback above.
													RequestAsyncTask task = new RequestAsyncTask(request);
													task.execute();
												}
											}
										} catch (Exception e) {
											// Any exception thrown while checking permissions or
											// setting up the post is printed and not rethrown.
											e.printStackTrace();
										}
										
									}
									
								}
							}
						});
					}
				}
			});
			
			
		}
		
		// init runs with the credentials from the field initializers before login is requested.
		SKApplication.getInstance().init(getContext(), applicationId, applicationKey, applicationSecret, applicationVersion, distributorId);
		
		
		
		// On a successful login the label shows the logged-in username; on error only the status
		// message is printed.
		SKApplication.getInstance().login(getContext(), new SKListenerInterface<SKStatusResponse>() {
			
			@Override
			public void onResponse(final SKStatusResponse response) {
				
				
				String username = SKApplication.getInstance().getUserManager().getCurrentUsername();
				textNomeUser.setText(getResources().getString(R.string.nome) + ": " + username);
		        
			}

			@Override
			public void onError(final SKStatusResponse response) {
				System.out.println("SSSSSSSSSSSSSS"  + response.getStatusMessage());
			}
		});
		
		
		
	}
	
	AdView adView;
	/**
	 * Lazily creates the panel; on later calls the context argument is ignored and the existing
	 * instance is returned.
	 */
	public static PnlMultiplayerInicial getInstance(Context context){
		
		if ( instance == null){
			instance = new PnlMultiplayerInicial(context);
		}
		
		return instance;
	}

	
	public void show() {
		// Posting through runOnUiThread lets show be called from any thread. It displays the
		// static instance, which stays null until getInstance has run.
		ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				LayoutUtils.showScreen(instance);
				
			}
		});
		
	}
	
	/**
	 * Returns true when every element of subset is in superset, so an empty subset gives true; the
	 * loop stops at the first missing element.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
}
