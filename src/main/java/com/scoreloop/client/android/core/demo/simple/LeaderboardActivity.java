/*
 * Builds a full-screen leaderboard screen with a background image, a list of Scoreloop scores and
 * a button that opens ProfileActivity. onCreate lays out the views, shows the progress dialog,
 * then asks a ScoresController for 20 scores from rank 1. The observer's callbacks later either
 * turn each Score into a prebuilt row and give the rows to a ListView adapter, or replace the
 * progress dialog with the error dialog. Rows for users whose login or e-mail carries a Facebook
 * id are renamed from the Graph API, given a profile picture and made clickable to open that
 * profile. onCreateDialog creates both dialogs by id.
 */
package com.scoreloop.client.android.core.demo.simple;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pelrivio.gamemaker.ApplicationContext;
import br.com.pelrivio.gamemaker.LayoutUtils;
import br.com.pelrivio.memoryfruits.R;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Demo showing how to load and display the Leaderboard scores.
 */
public class LeaderboardActivity extends Activity {

	/**
	 * Dialog ids passed to showDialog and dismissDialog and matched in onCreateDialog, so the two
	 * values must stay distinct.
	 */
	private static final int DIALOG_ERROR = 0;
	private static final int DIALOG_PROGRESS = 1;
	Context context;
	RelativeLayout container;
	ImageView imagemFundo;
	ListView list;
	/**
	 * Decode options reused when the background asset is decoded.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is requested before setContentView, which comes later in this method;
		// requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,

				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		container = new RelativeLayout(this);
		imagemFundo = new ImageView(this);
		imagemFundo.setLayoutParams(LayoutUtils.getLayoutFullScreen());
		imagemFundo.setBackgroundResource(R.drawable.inicial);
		// Only these two game names replace the drawable background with an asset image;
		// getFlagNomeJogo must not return null here, since equals is called on its result.
		if (ApplicationContext.getInstance().getFlagNomeJogo()
				.equals("Solitaire")
				|| ApplicationContext.getInstance().getFlagNomeJogo()
						.equals("Animal Puzzle")) {
			InputStream input = null;
			// A failed open leaves input null, so the block below is skipped and the drawable
			// background stays.
			try {
				input = ApplicationContext.getInstance()
						.getActivityPrincipal().getAssets()
						.open("fundos/fundopadrao.jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (input != null) {
				Bitmap fundoOriginal = BitmapFactory.decodeStream(input,
						null, options);
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The bitmap is scaled to the 480x800 portrait design size, then rescaled from the
				// original to 800x480 when landscape; both sizes pass through LayoutUtils scaling.
				Bitmap fundoFase = Bitmap
						.createScaledBitmap(fundoOriginal, LayoutUtils
								.getLarguraEscalada(480), LayoutUtils
								.getAlturaEscalada(800), true);
				if (LayoutUtils.isLandscape()) {
					fundoFase = Bitmap
							.createScaledBitmap(fundoOriginal, LayoutUtils
									.getLarguraEscalada(800), LayoutUtils
									.getAlturaEscalada(480), true);
				}
				imagemFundo.setImageBitmap(fundoFase);
			}
		}
		// The background is added first so the list and button added later draw above it.
		container.addView(imagemFundo);
		setContentView(container);
		list = new ListView(this);
		// Portrait places the list at 470x600 with offset (5,152); landscape replaces this with
		// 570x400 at (200,40).
		list.setLayoutParams(LayoutUtils.getRelativeLayout(470, 600, 5, 152));
		if (LayoutUtils.isLandscape()) {
			list.setLayoutParams(LayoutUtils.getRelativeLayout(570, 400, 200,
					40));
		}
		container.addView(list);
		// A zero cache color hint lets the background image show through the list while it
		// scrolls.
		list.setCacheColorHint(0);

		final Button add = new Button(this);

		add.setLayoutParams(LayoutUtils.getRelativeLayout(271, 57, 4, 80));
		container.addView(add);
		add.setBackgroundResource(R.drawable.btnenviarpontuacaoup);

		// Swaps the pressed and normal images by hand and launches ProfileActivity on release;
		// returning true consumes every event, so no click listener on this button would fire.
		add.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent me) {
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					add.setBackgroundResource(R.drawable.btnenviarpontuacaodown);
				} else if (me.getAction() == MotionEvent.ACTION_UP) {
					add.setBackgroundResource(R.drawable.btnenviarpontuacaoup);
					startActivity(new Intent(ApplicationContext.getInstance()
							.getActivityPrincipal(), ProfileActivity.class));

				}
				return true;
			}

		});

		// Callbacks from the ScoresController; each one ends by dismissing the progress dialog
		// shown before the load starts.
		RequestControllerObserver observer = new RequestControllerObserver() {

			@Override
			public void requestControllerDidReceiveResponse(
					final RequestController requestController) {
				ScoresController scoresController = (ScoresController) requestController;

				// Rows are built eagerly, one RelativeLayout per score, and kept in scoreList; the
				// adapter below returns them as they are instead of reusing convertView.
				List<Score> scores = scoresController.getScores();

				final List<RelativeLayout> scoreList = new ArrayList<RelativeLayout>();
				// i is the zero-based position: it gives rank i+1, selects the first-place styling
				// at 0, and sets the alternating backgrounds.
				int i = 0;

				for (Score score : scores) {
					RelativeLayout containerItem = new RelativeLayout(context);
					TextView lblMensagem = new TextView(context);
					ImageView imageViewTrofeu = new ImageView(context);
					// The top score gets a taller row 95 high, a larger trophy and 16sp text; all
					// other rows are 70 high with 14sp text.
					if (i == 0) {
						imageViewTrofeu
								.setLayoutParams(LayoutUtils.getRelativeLayout(
										100, 90, 4, 4));
						containerItem
								.setLayoutParams(new AbsListView.LayoutParams(
										LayoutUtils.getLarguraEscalada(457),
										LayoutUtils.getAlturaEscalada(95)));
						if (LayoutUtils.isLandscape()) {
							containerItem
									.setLayoutParams(new AbsListView.LayoutParams(
											LayoutUtils.getLarguraEscalada(550),
											LayoutUtils.getAlturaEscalada(95)));
						}
						lblMensagem.setTextSize(16f);
						lblMensagem
								.setLayoutParams(LayoutUtils.getRelativeLayout(
										380, 95, 80, 0));

						if (LayoutUtils.isLandscape()) {
							lblMensagem
									.setLayoutParams(LayoutUtils
											.getRelativeLayout(550, 95, 100, 0));
						}
						containerItem.setBackgroundResource(R.drawable.bg1colocado);
					} else {
						imageViewTrofeu
								.setLayoutParams(LayoutUtils.getRelativeLayout(
										90, 60, 10, 4));
						containerItem
								.setLayoutParams(new AbsListView.LayoutParams(
										LayoutUtils.getLarguraEscalada(457),
										LayoutUtils.getAlturaEscalada(70)));
						lblMensagem.setTextSize(14f);
						lblMensagem
								.setLayoutParams(LayoutUtils.getRelativeLayout(
										380, 70, 80, 0));
						if (LayoutUtils.isLandscape()) {
							containerItem
									.setLayoutParams(new AbsListView.LayoutParams(
											LayoutUtils.getLarguraEscalada(550),
											LayoutUtils.getAlturaEscalada(70)));
							lblMensagem
									.setLayoutParams(LayoutUtils
											.getRelativeLayout(550, 70, 100, 0));
						}

						// From position 1 on, even positions use bg2colocado and odd ones use
						// bg3colocado, so the rows below the first alternate.
						if (i % 2 == 0) {
							containerItem
									.setBackgroundResource(R.drawable.bg2colocado);

						} else {
							containerItem
									.setBackgroundResource(R.drawable.bg3colocado);

						}
					}
					String name = score.getUser().getDisplayName();

					// A display name longer than 25 characters keeps only its first 24; a
					// 30-character name, for example, becomes 24 characters.
					if (name.length() > 25) {
						name = name.substring(0, 24);
					}
					// a login or e-mail prefixed with "sfg" carries a Facebook id
					if (score.getUser().getLogin().startsWith("sfg")
							|| (score.getUser().getEmailAddress() != null && score
									.getUser().getEmailAddress()
									.startsWith("sfg"))) {
						// The id is the login with every sfg and every asterisk removed; when only
						// the e-mail carries the prefix, the e-mail is stripped the same way
						// instead.
						String facebook = score.getUser().getLogin()
								.replaceAll("sfg", "").replaceAll("\\*", "");
						if (!score.getUser().getLogin().startsWith("sfg")) {
							facebook = score.getUser().getEmailAddress()
									.replaceAll("sfg", "").replaceAll("\\*", "");
						}
						// The encoded id is reused in the Graph request, the picture URL and both
						// click targets.
						final String facebookId = Uri.encode(facebook);
						try {
							// Blocking Graph API request for this id; if any of the caught
							// failures occurs, the truncated display name stays as the label.
							JSONObject json = Util
									.parseJson(new Facebook(
											getString(R.string.app_id))
											.request(facebookId));
							name = json.getString("name");
						} catch (MalformedURLException ex) {
							Logger.getLogger(LeaderboardActivity.class.getName())
									.log(Level.SEVERE, null, ex);
						} catch (IOException ex) {
							Logger.getLogger(LeaderboardActivity.class.getName())
									.log(Level.SEVERE, null, ex);
						} catch (JSONException ex) {
							Logger.getLogger(LeaderboardActivity.class.getName())
									.log(Level.SEVERE, null, ex);
						} catch (FacebookError ex) {
							Logger.getLogger(LeaderboardActivity.class.getName())
									.log(Level.SEVERE, null, ex);
						}
						// The picture view is created and given click handling even when the
						// download fails, but it is added to the row only on success.
						ImageView imageProfile = new ImageView(
								ApplicationContext.getInstance()
										.getActivityPrincipal());
						imageProfile.setLayoutParams(LayoutUtils
								.getRelativeLayout(70, 70, 400, 0));

						try {
							// Downloads the square profile picture and scales it to 50x50 design
							// units inside a 70x70 slot at x 400.
							InputStream picture = new URL(
											"https://graph.facebook.com/"
													+ facebookId
													+ "/picture?type=square")
											.openConnection().getInputStream();
							Bitmap mIcon1 = BitmapFactory.decodeStream(picture);
							picture.close();
							mIcon1 = Bitmap.createScaledBitmap(mIcon1,
									LayoutUtils.getLarguraEscalada(50),
									LayoutUtils.getAlturaEscalada(50), true);
							imageProfile.setImageBitmap(mIcon1);
							containerItem.addView(imageProfile);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						imageProfile.setOnClickListener(new View.OnClickListener() {

							public void onClick(View view) {
								try {
									// getPackageInfo throws when the package is not installed, so
									// the catch falls back to opening the profile as a web page.
									ApplicationContext
											.getInstance()
											.getActivityPrincipal()
											.getPackageManager()
											.getPackageInfo(
													"com.facebook.katana", 0);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("fb://profile/"
															+ facebookId));
									ApplicationContext
											.getInstance()
											.getActivityPrincipal()
											.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://www.facebook.com/"
													+ facebookId));
									ApplicationContext.getInstance()
											.getActivityPrincipal()
											.startActivity(intent);
								}
							}

						});

						// Tapping the label opens the same profile as tapping the picture.
						lblMensagem.setOnClickListener(new View.OnClickListener() {

							public void onClick(View view) {
								try {
									ApplicationContext
											.getInstance()
											.getActivityPrincipal()
											.getPackageManager()
											.getPackageInfo(
													"com.facebook.katana", 0);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("fb://profile/"
															+ facebookId));
									ApplicationContext
											.getInstance()
											.getActivityPrincipal()
											.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://www.facebook.com/"
													+ facebookId));
									ApplicationContext.getInstance()
											.getActivityPrincipal()
											.startActivity(intent);
								}
							}

						});
					}
					// The label shows rank, name and integer result on two lines; for example,
					// position 0 with a result of 1520.7 shows rank 1 and 1520 pts, because
					// intValue drops the fraction.
					lblMensagem.setText(Integer.toString((i + 1)) + "º pos. - "
							+ name + "\n(" + score.getResult().intValue()
							+ " pts)");
					lblMensagem.setGravity(Gravity.LEFT);
					lblMensagem.setGravity(Gravity.CENTER_VERTICAL);
					lblMensagem.setTextColor(Color.BLACK);
					containerItem.addView(lblMensagem);
					// Ranks 1 to 10 use the drawable whose id is trofeu1 plus i, which relies on
					// those ids being consecutive; ranks 11 to 20 all use trofeu99.
					if (i < 10) {
						imageViewTrofeu.setBackgroundResource(R.drawable.trofeu1
								+ i);
					} else {
						imageViewTrofeu
								.setBackgroundResource(R.drawable.trofeu99);

					}
					containerItem.addView(imageViewTrofeu);
					i++;
					scoreList.add(containerItem);
				}

				// getItem and getItemId return a constant; only getCount and getView drive what
				// the ListView shows.
				BaseAdapter adapter = new BaseAdapter() {

					public int getCount() {
						return scoreList.size();

					}

					public Object getItem(int position) {
						return 1;
					}

					public long getItemId(int position) {
						return 1;
					}

					public View getView(int position, View convertView,
							ViewGroup parent) {

						return scoreList.get(position);
					}
				};
				list.setAdapter(adapter);
				// This dismiss pairs with the showDialog call made just before loadRangeAtRank.
				dismissDialog(DIALOG_PROGRESS);

			}

			@Override
			public void requestControllerDidFail(
					RequestController aRequestController, Exception anException) {
				// On failure the list stays empty and the error dialog replaces the progress
				// dialog.
				dismissDialog(DIALOG_PROGRESS);
				showDialog(DIALOG_ERROR);
			}

		};

		ScoresController scoresController = new ScoresController(observer);
		// The progress dialog is shown before the request starts, so either callback can dismiss
		// it.
		showDialog(DIALOG_PROGRESS);
		// A range length of 20 starting at rank 1 loads ranks 1 to 20.
		scoresController.setRangeLength(20);
		scoresController.loadRangeAtRank(1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Any id other than these two falls through and returns null.
		switch (id) {
		case DIALOG_ERROR:
			dialog = new AlertDialog.Builder(this).setMessage(
					R.string.leaderboard_error).setPositiveButton(
					R.string.too_bad, null).create();
			break;
		case DIALOG_PROGRESS:
			// ProgressDialog.show creates and displays the dialog at once; the activity then
			// manages it by this id.
			dialog = ProgressDialog.show(this, "", getString(R.string.loading));
			break;
		}

		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
