/*
 * Drives the main VPN screen: it keeps an OpenVPN config string from Firebase Realtime Database in
 * vpnConfig, starts the tunnel through OpenVpnApi when the connect button is clicked, and swaps
 * the connect and disconnect layouts. Listeners registered in onCreate keep the config fields, the
 * ad settings and the promo message current, and the click handlers use whatever those fields hold
 * at click time. OpenVPNService is bound in onResume and unbound in onPause, and the
 * ServiceConnection fills vpnService once binding completes. Disconnecting goes through a yes/no
 * dialog whose buttons and cancel land in this activity's own onClick and onCancel.
 */
package com.client.vpn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.vpn.x.R;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import speedo.MainActivity;

/**
 * Implements both DialogInterface callbacks so that showCancelDialog can pass this activity as
 * both the button handler and the cancel handler.
 */
public class MainActivity2 extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * Static so that setupViews reaches the views of the most recently created instance; onCreate
     * reassigns them on each creation.
     */
    public static RelativeLayout secondaryLayout;
    public static CardView adCardView;
    /**
     * Shared interstitial whose unit id comes from the "minter" value of the ads node. It is shown
     * 2000 ms after each onStart and 5000 ms after each online connect click, but only if it has
     * finished loading by then.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Set from the "enableAd" string with Boolean.valueOf, so "true" in any letter case gives
     * true, and anything else, null included, gives false.
     */
    public static boolean adEnabled;
    /**
     * Read from the "enable" value of app_msg; together with AppFlags.cardEnabled it decides
     * whether setupViews shows secondaryLayout or primaryLayout.
     */
    public static boolean promoEnabled;
    /**
     * Starts false; setupViews changes the card and the two layouts only when this is true.
     */
    public static boolean showPromo;
    FirebaseDatabase database;
    Button connectButton;
    Button disconnectButton;
    Button selectServerButton;
    TextView statusText;
    TextView promoMessageText;
    TextView appUrlText;
    private String interstitialAdUnit;
    private String promoMessage;
    private String promoUrl;
    private String altInterstitialId;
    private InterstitialAd exitInterstitialAd;
    ProgressBar progressBar;
    boolean cancelRequested;
    DatabaseReference configRef;
    TextView versionText;
    protected OpenVPNService vpnService;
    RelativeLayout statusPanel;
    /**
     * Read from the "disconnect" preference with default true in onCreate but default false in
     * onResume, so a missing key gives a different value in each place.
     */
    private boolean disconnectFlag;
    DatabaseReference adsRef;
    DatabaseReference appMsgRef;
    private SharedPreferences prefs;
    RatingBar ratingBar;
    ImageView closeImage;
    ImageView starImage;
    Animation slideAnimation;
    /**
     * Config text handed to OpenVpnApi.startVpn. Null or empty means no config has arrived yet,
     * and that sends the connect click down the fetch-and-retry path.
     */
    String vpnConfig;
    /**
     * Written both by the servers/configFile2 listener and by the one-shot configFile read on each
     * connect click, so it holds whichever callback finished last.
     */
    String backupVpnConfig;
    AdView adView;
    /**
     * When true, each onResume schedules showConnectedState again, which brings back the connected
     * layout 6000 ms later.
     */
    public static boolean reconnectOnResume;

    public static RelativeLayout primaryLayout;

    public MainActivity2() {
        // Starts empty, so a click before any Firebase delivery takes the fetch path. A missing
        // database node later sets null, and the click treats null the same way.
        vpnConfig = "";
        backupVpnConfig = "";
    }

    /**
     * Registered for the local "GPSLocationUpdates" broadcast in onCreate. It writes the
     * "mobile_name" extra, a space and the "message" extra into statusText; a missing extra
     * appears as the text null.
     */
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String datetime = intent.getStringExtra("message");
            String mobile_name = intent.getStringExtra("mobile_name");
            statusText.setText(mobile_name + " " + datetime);
        }
    };
    private ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast expects the bound service to return OpenVPNService.LocalBinder; any other
            // binder throws ClassCastException here.
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) iBinder;
            vpnService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the connection is lost unexpectedly, not on
            // unbindService, so vpnService keeps its last value after onPause.
            MainActivity2.this.vpnService = null;
        }
    };

    /**
     * On success the button reads "Connecting..." and the connected layout follows. A
     * RemoteException is logged and shown as a parsing error instead.
     */
    private void importConfig() {
        try {
            // vpnConfig is used exactly as it stands, so the caller checks that it is non-empty
            // before calling.
            OpenVpnApi.startVpn(MainActivity2.this, vpnConfig, null, null);
            connectButton.setText("Connecting...");
            // The layout switch follows a fixed 6000 ms delay; it does not wait for the tunnel to
            // report that it is connected.
            showConnectedState();
        } catch (RemoteException e) {
            Log.e("devtag", String.valueOf(e.getLocalizedMessage()));
            Toast.makeText(MainActivity2.this, "Default certificate file parsing error", Toast.LENGTH_LONG).show();
        }
    }


    public void Internet_speed(MenuItem item) {
        // Opens the speedo package's MainActivity; the menu item argument is not read.
        startActivity(new Intent(MainActivity2.this, MainActivity.class));
    }

    // Handles clicks on the navigation drawer items
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The toast shows the raw numeric item id. Every item closes the drawer and reports the
        // event as handled.
        Toast.makeText(this, item.getItemId() + "", Toast.LENGTH_SHORT).show();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void clickBtn(View view) {
        //here we are  directing user to app already presented on play store
        try {
            // The market scheme opens the store app. If no activity handles it, the
            // ActivityNotFoundException leads to the store's web page in a browser instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                    + getPackageName())));
        }
    }

    /**
     * Must run after onCreate has looked up the views and buttons, because it dereferences them.
     * With showPromo or AppFlags.cardEnabled false, the card and the layouts keep their current
     * visibility.
     */
    public void setupViews() {
        if (showPromo) {
            if (AppFlags.cardEnabled && !promoEnabled) {
                adCardView.setVisibility(View.VISIBLE);
                primaryLayout.setVisibility(View.VISIBLE);
                secondaryLayout.setVisibility(View.GONE);
            } else if (AppFlags.cardEnabled && promoEnabled) {
                adCardView.setVisibility(View.VISIBLE);
                primaryLayout.setVisibility(View.GONE);
                secondaryLayout.setVisibility(View.VISIBLE);
            }
        }
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner appears before the network check. Every branch below hides it again
                // except the fetch-and-retry branch, which leaves it visible until a retried click
                // reaches importConfig or the offline branch.
                progressBar.setVisibility(View.VISIBLE);
                if (isOnline()) {
                    // One-shot read of servers/configFile. Its string value goes into
                    // backupVpnConfig, then each child value overwrites it, so with several
                    // children the last one wins and with none the plain string stays.
                    configRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String val = dataSnapshot.getValue(String.class);
                            backupVpnConfig = val;
                            for (DataSnapshot snap : dataSnapshot.getChildren()) {
                                backupVpnConfig = (String) snap.getValue();
                              Log.d("AdUtils", "onDataChange: Gotten config file2");
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    // Scheduled on every click, retries included. A click that needs one retry
                    // therefore queues two show attempts, at 5000 ms and at 10000 ms after the
                    // first click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    }, 5000);
                    // altInterstitialId reaches OpenVPNService.interstitialAdId only when the ads
                    // node had enableAd set to "true".
                    if (adEnabled) {
                        OpenVPNService.interstitialAdId = altInterstitialId;
                    }
                    // The promo texts are filled only after app_msg has delivered a "msg" value.
                    if (promoMessage != null) {
                        appUrlText.setText(promoUrl);
                        promoMessageText.setText(promoMessage);
                    }
                    // No config loaded yet: fetch it and retry the click after a delay
                    if (vpnConfig == null || vpnConfig.isEmpty()) {

                        Log.d(" Test", "Button click");
                    Snackbar.make(connectButton, "Please Wait...trying to Connecting  you!...", Snackbar.LENGTH_LONG).show();
                        // The read completes asynchronously. If it has not set vpnConfig within
                        // the 5000 ms below, the retried click finds the field still empty and
                        // starts another read and another retry. This repeats every 5000 ms until
                        // a non-empty config is present or the device goes offline.
                        configRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                String val = dataSnapshot.getValue(String.class);
                                vpnConfig = val;
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Toast.makeText(MainActivity2.this, "Server is not available", Toast.LENGTH_SHORT).show();
                            }
                        });
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(" Test", "Button click again");
                                // performClick reruns this whole listener, including the extra
                                // configRef read and one more scheduled interstitial show.
                                connectButton.performClick();
                            }
                        }, 5000);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        importConfig();
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                  Snackbar.make(connectButton, "You are not Online --!...", Snackbar.LENGTH_LONG).show();
                }
            }
        });
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequested = false;
                showCancelDialog();
            }
        });
    }

    public void mPrivacy(MenuItem item) {
        try {
            // ActivityNotFoundException is caught and reported with a toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://vpnapp.example/privacy.html")));
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(this, "No browser found", Toast.LENGTH_SHORT).show();
        }
    }

    public void showConnectedState() {
        // Runs after 6000 ms whether or not the tunnel is up; a second call queues a second,
        // identical run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                connectButton.setVisibility(View.GONE);
                // Fresh params carry no RelativeLayout rules or margins, so any positioning from
                // the layout file is dropped and the button spans the full width. The disconnect
                // path resets the width to WRAP_CONTENT.
                disconnectButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                disconnectButton.setVisibility(View.VISIBLE);
                statusPanel.setVisibility(View.GONE);
                adCardView.setVisibility(View.VISIBLE);
            }
        }, 6000);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online; no active network counts as
        // offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Either shows the feedback dialog or finishes the activity; the 1 is passed on to
        // FeedbackDialog.
        RateHelper.showRateOrExit(MainActivity2.this, 1);
    }

    //This block of code help us manage backpress of dialog
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog, for example with back, clears the shared VpnState flag and closes
        // the screen without calling stopVPN.
        VpnState.isVpnActive = false;
        finish();

    }

    //This block of code help us manage click action for dialogs
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Both buttons end in finish(). Only BUTTON_POSITIVE ends the connection. The layout reset
        // and stopVPN(false) also need a bound service with a non-null vpnService.getManagement().
        switch (id) {
            case DialogInterface.BUTTON_POSITIVE:
                // Runs for the yes button before the service check, so the profile is marked
                // disconnected even when stopVPN is not reached.
                ProfileManager.setConntectedVpnProfileDisconnected(MainActivity2.this);
                if (vpnService != null) {
                    if (vpnService.getManagement() != null) {
                        disconnectButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        disconnectButton.setVisibility(View.GONE);
                        connectButton.setVisibility(View.VISIBLE);
                        connectButton.setText("Connect Me");
                        statusPanel.setVisibility(View.VISIBLE);
                        // Clearing interstitialAdId undoes the assignment that a connect click
                        // makes when adEnabled is true.
                        OpenVPNService.interstitialAdId = null;
                        vpnService.getManagement().stopVPN(false);
                    }

                }
                break;
        }

        finish();

    }

    /**
     * Order matters here. Views and database references are assigned before setupViews and the
     * click listeners use them. Firebase callbacks arrive on the main thread after onCreate
     * returns, so interstitialAd and its listener are in place before the ads node is first
     * delivered.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_main);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        ActivityHelper.getInstance(this);
        ArrayList<String> serverNames = new ArrayList<>();
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        database = FirebaseDatabase.getInstance();
        // Three nodes are used: servers/configFile holds the config text, ads holds the
        // interstitial and timer settings, and app_msg holds the promo message.
        configRef = database.getReference("servers/configFile");
        adsRef = database.getReference("ads");
        appMsgRef = database.getReference("app_msg");
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout_one);
        statusPanel = (RelativeLayout) findViewById(R.id.relative_layout_two);
        statusText = (TextView) findViewById(R.id.message_buton);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        adCardView = (CardView) findViewById(R.id.cardview);
        primaryLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        secondaryLayout = (RelativeLayout) findViewById(R.id.rel_layout);
        promoMessageText = (TextView) findViewById(R.id.txt_msg);
        appUrlText = (TextView) findViewById(R.id.txt_app_url);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        closeImage = (ImageView) findViewById(R.id.img_close);
        starImage = (ImageView) findViewById(R.id.img_star);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_drawer_menu_icon);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }


        connectButton = (Button) findViewById(R.id.connect);
        disconnectButton = (Button) findViewById(R.id.b);
        selectServerButton = (Button) findViewById(R.id.connect2);
        Button installUpdate = (Button) findViewById(R.id.b2);
        // Private preference file, read for the "is_first" and "disconnect" keys; the is_first
        // result is not kept.
        this.prefs = this.getSharedPreferences("vpn_2017", Context.MODE_PRIVATE);
        this.prefs.getBoolean("is_first", true);


        disconnectFlag = this.prefs.getBoolean("disconnect", true);
        VpnStatus.initLogCache(this.getApplicationContext().getCacheDir());

        slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide);
        starImage.setAnimation(slideAnimation);


        // Persistent listener. On each delivery it reads the fixed keys minter, myinter, timer and
        // enableAd from the ads node itself, once per child, so the loop repeats identical reads.
        // An ads node with no children leaves the four values unchanged.
        adsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    interstitialAdUnit = (String) dataSnapshot.child("minter").getValue();
                    altInterstitialId = (String) dataSnapshot.child("myinter").getValue();
                    // Unboxing needs timer to be a whole number. A missing value throws
                    // NullPointerException, and a fractional one arrives as Double and throws
                    // ClassCastException. A timer of 30 gives 30 × 60,000 = 1,800,000 ms in
                    // OpenVPNService.timerMillis.
                    long whenStop = (Long) dataSnapshot.child("timer").getValue();
                    OpenVPNService.timerMillis = TimeUnit.MINUTES.toMillis(whenStop);
                    adEnabled = Boolean.valueOf((String) dataSnapshot.child("enableAd").getValue());
                    Log.e("devtagggggg", child.getKey() + " " + child.getValue());
                }
                // The ad unit id can be set only once, so a later change of the node keeps the first.
                if (interstitialAd.getAdUnitId() == null) {
                    interstitialAd.setAdUnitId(interstitialAdUnit);
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                // Every change of the ads node requests a fresh interstitial load.
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity2.this, "Server is not available", Toast.LENGTH_SHORT).show();
            }
        });
        // Follows the same pattern as the ads listener: msg, appurl and enable are read from
        // app_msg itself, once per child. enable must be present as a boolean, because a missing
        // value throws NullPointerException on unboxing.
        appMsgRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    promoMessage = (String) dataSnapshot.child("msg").getValue();
                    promoUrl = (String) dataSnapshot.child("appurl").getValue();
                    promoEnabled = (Boolean) dataSnapshot.child("enable").getValue();

                    Log.e("devtagggggg", child.getKey() + " " + child.getValue());
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity2.this, "Server is not available", Toast.LENGTH_SHORT).show();
            }
        });
        // promoEnabled is static and the app_msg callback has not run yet, so here it holds the
        // value left by an earlier instance of this activity, or false on first launch.
        setupViews();
        appUrlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // promoUrl is treated as a package id for the store link. Before app_msg
                    // arrives it is null, and the link then ends in the text null.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promoUrl)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + promoUrl)));
                }
            }
        });
        // Registered on the application context's local broadcast manager; onDestroy unregisters
        // this same receiver object.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(messageReceiver, new IntentFilter("GPSLocationUpdates"));

        // When VpnStatus.isVPNActive() is true the screen opens straight into the connected layout,
        // with no 6000 ms delay.
        if (VpnStatus.isVPNActive()) {
            statusPanel.setVisibility(View.GONE);
            connectButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            disconnectButton.setLayoutParams(params);
            disconnectButton.setVisibility(View.VISIBLE);

        } else
            connectButton.setText("Connect Me");

        // vpnConfig follows every change of servers/configFile. A missing node sets it to null,
        // which the connect click treats like empty.
        configRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String val = dataSnapshot.getValue(String.class);
                vpnConfig = val;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity2.this, "Server is not available", Toast.LENGTH_SHORT).show();
            }
        });
        // Keeps backupVpnConfig in step with every change of servers/configFile2.
        database.getReference("servers/configFile2").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String val = dataSnapshot.getValue(String.class);
                backupVpnConfig = val;

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity2.this, "Server is not available", Toast.LENGTH_SHORT).show();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the card; setupViews or showConnectedState can make it visible again.
                adCardView.setVisibility(View.GONE);
            }
        });

        // A touch on the rating bar opens the store page once, as it goes down. Returning false
        // lets the bar still handle the touch.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                + getPackageName())));
                    }
                }
                return false;
            }
        });
        ratingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        selectServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    // Opens SelectServer, which starts the tunnel itself, but only when a network
                    // is available.
                    startActivity(new Intent(MainActivity2.this, SelectServer.class));
                } else {
                    Toast.makeText(MainActivity2.this, "You are not Online...!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Show the current version of the application
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        versionText = (TextView) navigationView.findViewById(R.id.ver);
        // Stays null if the package lookup fails, and the label then reads "Application Version :
        // null".
        String version = null;
        try {
            version = getBaseContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText("Application Version : " + version);

        // Only onAdClosed does anything: it requests a new ad so that a later timed show finds one
        // loaded.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void c() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void e() {

            }

            @Override
            public void n() {

            }

            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
        AdRequest exitAdRequest = new AdRequest.Builder().build();
        // Loaded once per onCreate with a fixed unit id. The listener is set after loadAd but
        // still receives the result, because loading completes later.
        exitInterstitialAd = new InterstitialAd(this);
        exitInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        exitInterstitialAd.loadAd(exitAdRequest);
        // Shows this interstitial as soon as it has loaded
        exitInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Start ads", "Loqaded");

                if (exitInterstitialAd.isLoaded()) {
                    exitInterstitialAd.show();
                    Log.d("Start ads", "showing");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with bindService in onResume: each resume binds once and each pause unbinds once.
        unbindService(vpnConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reconnectOnResume) {
            showConnectedState();
        }
        Log.d("onresume", "onresume calling :" + disconnectFlag);
        // The default is false here, unlike in onCreate; the log line above prints the value from
        // before this read.
        disconnectFlag = this.prefs.getBoolean("disconnect", false);
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // BIND_AUTO_CREATE creates the service if it is not running; vpnService is set later, in
        // onServiceConnected.
        bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, including returns from SelectServer or the store, and shows the
        // interstitial only if it has loaded by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                Log.d("onStart", "Add showing");
            }
        }, 2000);
    }

    /**
     * Passing this for both buttons and the cancel listener routes the answer to onClick and
     * onCancel. The no button falls through onClick's switch to finish.
     */
    public void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_cancel);
        builder.setMessage(R.string.cancel_connection_query);
        builder.setNegativeButton(android.R.string.no, this);
        builder.setPositiveButton(android.R.string.yes, this);

        builder.setOnCancelListener(this);

        builder.show();
    }
}
