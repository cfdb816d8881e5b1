package com.br.bradaro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ac_splash extends AppCompatActivity {
	Timer timer = new Timer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_splash);
		// After 3000 ms, on the Timer's background thread, this closes the splash and opens the
		// login screen, unless the splash was destroyed before.
		timer.schedule(new TimerTask() { @Override public void run()
		{ finish();
			Intent intent = new Intent();
			intent.setClass(ac_splash.this, ac_login.class);
			startActivity(intent); } }, 3000);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
