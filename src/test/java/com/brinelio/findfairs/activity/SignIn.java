package com.brinelio.findfairs.activity;

import android.widget.EditText;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.bean.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: logs in by e-mail through LoginActivity, as a user does, and waits for the IM connection the login starts. */
public final class SignIn {

	public static void as(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
		login.findViewById(R.id.login_email_login_bt).performClick();
		((EditText) login.findViewById(R.id.login_phone)).setText(email);
		((EditText) login.findViewById(R.id.login_phone_password)).setText(password);
		login.findViewById(R.id.login_phone_login_bt).performClick();
		TestServer.waitFor(() -> login.isFinishing() && MyApplication.getContext().getconnectiontype() == 1);
	}
}
