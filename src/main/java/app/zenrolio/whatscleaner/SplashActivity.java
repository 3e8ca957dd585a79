/*
 * Runs the splash screen: it asks for storage read and write permission when missing, shows the
 * logo, and after two seconds either shows an interstitial ad or moves on to MainPageActivity. The
 * two-second callback goes through the InterstitialLoader's fields and calls back into this
 * activity's startMainActivityDelayed when no ad is shown. Both delayed steps are posted on the
 * activity's handler, and onDestroy clears that handler so a destroyed splash starts neither.
 */
package app.zenrolio.whatscleaner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import app.ads.InterstitialLoader;
import app.zenrolio.whatscleaner.InAppPurchase.InAppActivity;

import com.bumptech.glide.Glide;
import com.zenrolio.whatscleaner.R;

public class SplashActivity extends AppCompatActivity {

    public InterstitialLoader interstitialLoader;
    public int permissionRequestCode = 0;
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * runs on the main thread.
     */
    public final Handler handler = new Handler();

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //Create an InterstitialLoader to manage advertisements
        interstitialLoader = new InterstitialLoader(this);

        //Request storage permissions
        String[] permissions = getPermissionsRequired();
        // A request is made only when some permission is missing; the answer arrives in
        // onRequestPermissionsResult.
        if (!arePermissionsGranted(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }

        //Setup logo on splash screen
        ImageView imageView = findViewById(R.id.iv_logo);

        // A Glide failure only shows a toast; the splash flow continues without the logo.
        try {
            Glide.with(this).load(R.drawable.logo).into(imageView);
        } catch (Exception e) {
            Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
        }


        //If the app is purchased, start the MainPageActivity directly
        //Else show the interstitial if it is loaded, otherwise start the MainPageActivity
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InterstitialLoader loader = interstitialLoader;
                try {
                    // A new InAppActivity is constructed just to call setupBilling with the
                    // loader's context, and its result is read as the purchased flag.
                    if (!new InAppActivity().setupBilling(loader.context)
                            && loader.interstitialAd != null && loader.interstitialAd.isLoaded()) {
                        loader.interstitialAd.show();
                    } else {
                        loader.splashActivity.startMainActivityDelayed(loader.context);
                    }
                } catch (Exception e) {
                    // An exception here is only logged, so no screen change follows from this
                    // callback.
                    Log.d("ADS_ERROR", String.valueOf(e.getMessage()));
                }
            }
        }, 2000);
    }

    /**
     * As an instance field it is set during construction, before onCreate reads it through
     * getPermissionsRequired, even though it is declared below.
     */
    public final String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private String[] getPermissionsRequired() {
        return requiredPermissions;
    }

    private boolean arePermissionsGranted(String[] permissions) {
        // Before Android 6.0 permissions are granted at install, so true is returned; a null array
        // also yields true, and otherwise the first permission not granted returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions != null) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Only the first result, the write permission, decides, and an empty result array counts
        // as denied. The Grant button asks again with the same array and code, so the dialog can
        // come back after each refusal.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setCancelable(true);
            alertBuilder.setTitle("Permission necessary");
            alertBuilder.setMessage("Storage Permission is Necessary.");
            alertBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(SplashActivity.this, permissions, permissionRequestCode);
                }
            });
            AlertDialog alert = alertBuilder.create();
            alert.show();
        }

    }

    /**
     * Waits 200 ms on the splash's main-thread handler, then starts MainPageActivity through an
     * AsyncTask.
     */
    public void startMainActivityDelayed(final Context context)
    {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void run() {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                // doInBackground runs on an AsyncTask worker thread, and
                                // startActivity is called there with the context passed in.
                                context.startActivity(new Intent(context, MainPageActivity.class));
                                return null;
                            }
                        }.execute();
                    }
                });
            }
        }, 200);


    }

    /**
     * A splash that is recreated, on rotation say, drops its pending hand-offs; the new one posts
     * its own.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install runs right after the base context is attached, so classes in secondary
        // dex files can load on platforms without built-in multidex support.
        MultiDex.install(this);
    }
}
