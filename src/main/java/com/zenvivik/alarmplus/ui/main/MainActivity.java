package com.zenvivik.alarmplus.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.zenvivik.alarmplus.R;
import com.zenvivik.alarmplus.logic.access.InitializeReceiver;

import java.time.LocalDateTime;

import unnamed.SplashScreen;
import unnamed.SplashScreenListener;

/**
 * The launcher screen. Opening it sets the program going: InitializeReceiver recomputes the
 * groups for now and registers the next wake.
 */
public final class MainActivity extends Activity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ((ViewGroup) getWindow().getDecorView()).setOnHierarchyChangeListener(new SplashScreenListener(new SplashScreen(this), this));
      setContentView(R.layout.activity_main);
      Intent intent = new Intent(this, InitializeReceiver.class);
      intent.putExtra("com.zenvivik.alarmplus.EXTRA_DATE_TIME", LocalDateTime.now());
      sendBroadcast(intent);
   }
}
