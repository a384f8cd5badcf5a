/*
 * Screen where the player edits the login of the current session's user. It starts with the
 * current login. An empty entry shows a message, and any other entry sets the new login and opens
 * GamePlayActivity.
 */
package com.scoreloop.client.android.core.demo.simple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.pelrivio.memoryfruits.R;

import com.scoreloop.client.android.core.model.Session;

// activity where the player sets the name the scores are submitted under
public class ProfileActivity extends Activity {

	public EditText campoNome;
	public Button btnEnviar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);

		campoNome = new EditText(this);
		campoNome.setHint(R.string.nome);
		// The current session must already have a user when this screen is created.
		campoNome.setText(Session.getCurrentSession().getUser().getLogin());
		container.addView(campoNome);

		btnEnviar = new Button(this);
		btnEnviar.setText(R.string.enviar);
		btnEnviar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed first, so a name of only spaces counts as empty.
				String nome = campoNome.getText().toString().trim();
				if (nome.length() == 0) {
					Toast.makeText(ProfileActivity.this, R.string.nome_vazio,
							Toast.LENGTH_SHORT).show();
				} else {
					// submits the total again under the new name
					Session.getCurrentSession().getUser().setLogin(nome);
					// Another GamePlayActivity is opened on top, and this screen stays in the back
					// stack.
					startActivity(new Intent(ProfileActivity.this, GamePlayActivity.class));
				}
			}
		});
		container.addView(btnEnviar);
		setContentView(container);
	}
}
