// Stand-in for the outside sign-in services and the account server (not rebuilt here); see the README.
package com.netease.mpay.oversea.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the outside sign-in services and the account server's transfer-code check, which
 * are not rebuilt here. It answers ChannelLoginHandler.ACTION_SIGN_IN: shows the "channel" and one
 * field (the transfer code for "inherit"), refuses an empty field and stays open saying so, and
 * returns what was typed as "account". Back cancels.
 */
public class SignInStandInActivity extends Activity {
    public EditText account;
    public TextView message;
    public Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channel = getIntent().getStringExtra("channel");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with " + channel);
        account = new EditText(this);
        account.setHint("inherit".equals(channel) ? "Transfer code" : "Account");
        message = new TextView(this);
        signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            String typed = account.getText().toString().trim();
            if (typed.isEmpty()) {
                message.setText("Enter your " + account.getHint() + " first");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("account", typed));
            finish();
        });
        layout.addView(title);
        layout.addView(account);
        layout.addView(message);
        layout.addView(signIn);
        setContentView(layout);
    }
}
