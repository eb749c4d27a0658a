/*
 * Runs the main screen of a VPN client. It reads server configs, ad settings and an info message
 * from Firebase Realtime Database, starts a tunnel through the bundled OpenVPN API, and swaps the
 * screen between a connect layout and a disconnect layout. A connect tap calls
 * connectToRandomServer, which fills serverFiles with a one-time read when the list is empty,
 * shuffles it and hands the first config to startVpn. If the system still needs VPN consent,
 * onActivityResult repeats the pick after approval. serverFiles is shared by serversListener,
 * attached in onStart and removed in onStop, and by the one-time read.
 */
package com.client.vpn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import de.blinkt.openvpn.DisconnectVPNActivity;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Tags the VPN consent request from startVpn so onActivityResult can tell its result apart
     * from other requests.
     */
    private static final int REQUEST_CODE_VPN = 1002;
    AdView bannerAd;
    ProgressBar progressBar;
    boolean isConnecting;
    private SharedPreferences prefs;
    private InterstitialAd secondInterstitial;
    private String minterAdId;

    /**
     * Field initializers run top to bottom, so this must stay above serversRef and configFileRef,
     * which call getReference on it.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Holds config texts, one per child of servers1; connectToRandomServer reorders it in place
     * and uses element 0.
     */
    private List<String> serverFiles = new ArrayList<>();

    /**
     * Empty until configFileRef first delivers; connectWithConfigFile passes whatever it holds at
     * that moment.
     */
    String configFile = "";
    DatabaseReference serversRef = database.getReference().child("servers1");
    /**
     * Live listener for servers1, attached in onStart and removed in onStop, so the list follows
     * the node only while the activity is started.
     */
    private ValueEventListener serversListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            Log.d("MainActivity", "onDataChange: Gotten children: " + dataSnapshot.getChildrenCount());
            // Each delivery replaces the list with the node's children.
            serverFiles.clear();
            for (DataSnapshot serverChild : dataSnapshot.getChildren()) {
                String serverFile = serverChild.getValue(String.class);
                Log.d("MainActivity", "onDataChange: Gotten config file::: " + serverFile);
                serverFiles.add(serverFile);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A failed read is only logged, and serverFiles keeps what the previous delivery left.
            Log.e("MainActivity", "onCancelled: Error getting server config files ", databaseError.toException());
        }
    };
    DatabaseReference configFileRef = database.getReference("servers/configFile");
    DatabaseReference adsRef;


    private String myinterAdId;


    DatabaseReference appMsgRef;
    /**
     * Registered in onCreate for local "GPSLocationUpdates" broadcasts and unregistered in
     * onDestroy. It shows the sender name, a space, then the message; a missing extra comes back
     * null and prints as the text "null".
     */
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String sender = intent.getStringExtra("message");
            String senderName = intent.getStringExtra("mobile_name");
            messageText.setText(senderName + " " + sender);
        }
    };
    private String infoMessage;
    private String appUrl;
    TextView messageText, infoText, appUrlText;
    ImageView closeImage;
    /**
     * Static fields belong to the class rather than an instance, so their values outlast one
     * activity, and a later onCreate reassigns the views.
     */
    public static RelativeLayout primaryLayout;
    /**
     * Read in onResume, where true makes each resume run showConnectedLayout.
     */
    public static boolean reconnectOnResume = false;
    public static RelativeLayout secondaryLayout;

    public static CardView adCard;
    /**
     * Gates the card layout choice in setupButtons; when false, the card and both layouts keep the
     * visibility set by the layout file at that point.
     */
    public static boolean showAdCards = false;
    /**
     * Parsed from the "enableAd" string of the ads node with Boolean.valueOf, so only "true" in
     * any letter case gives true, and a missing value gives false.
     */
    public static boolean adEnabled = false;
    /**
     * Set from app_msg; setupButtons shows the secondary layout instead of the primary one when
     * this is true and AppFlags.cardEnabled holds.
     */
    public static boolean messageEnabled = false;
    ImageView starImage;
    Animation starAnimation;
    TextView versionText;
    /**
     * Created in onCreate but usable only after the ads listener sets its unit id and loads it;
     * onStart, the connect tap and its own close callback show or reload it.
     */
    public static InterstitialAd interstitialAd;
     Button connectButton;
     Button disconnectButton;
     Button selectServerButton;
     RatingBar ratingBar;

     RelativeLayout statusPanel;

    /**
     * Opens the speed test screen; the class is written in full because it shares the simple name
     * MainActivity with this activity.
     */
    public void Internet_speed(MenuItem item) {
        Intent sepp = new Intent(this, speedo.MainActivity.class);
        startActivity(sepp);
    }

    /**
     * Sends a feedback mail through EmailHelper with two string resources.
     */
    public void WhatsAppfeedback(MenuItem item) {
        EmailHelper.sendEmail(this, getString(R.string.email_feedback), getString(R.string.Need_online_working));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        List<String> serverFile = new ArrayList<>();
        // Initialises the Mobile Ads SDK with the app id before any ad below is loaded.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        //banner ad
        bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(bannerRequest);
        // keepSynced keeps a local copy of servers1 current even with no listener attached, so the
        // one-time read in fetchServerFilesThenConnect can be answered from that copy.
        serversRef.keepSynced(true);
        // Has no unit id yet: the ads listener sets it and asks for the first load once the node
        // arrives.
        interstitialAd = new InterstitialAd(this);
        adsRef = database.getReference("ads");
        appMsgRef = database.getReference("app_msg");
        RelativeLayout firstLayout = (RelativeLayout) findViewById(R.id.relative_layout_one);
        statusPanel = (RelativeLayout) findViewById(R.id.relative_layout_two);
        messageText = (TextView) findViewById(R.id.message_buton);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        adCard = (CardView) findViewById(R.id.cardview);
        primaryLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        secondaryLayout = (RelativeLayout) findViewById(R.id.rel_layout);
        infoText = (TextView) findViewById(R.id.txt_msg);
        appUrlText = (TextView) findViewById(R.id.txt_app_url);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        closeImage = (ImageView) findViewById(R.id.img_close);
        starImage = (ImageView) findViewById(R.id.img_star);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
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
        Button listConnectButton = (Button) findViewById(R.id.b2);
        prefs = getSharedPreferences("vpn_2017", Context.MODE_PRIVATE);
        boolean isFirst = prefs.getBoolean("is_first", true);
        boolean isDisconnected = prefs.getBoolean("disconnect", true);
        // Gives the OpenVPN status log the app cache directory for its cached entries.
        VpnStatus.initLogCache(getApplicationContext().getCacheDir());

        starAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
        starImage.setAnimation(starAnimation);

        // Each creation marks the tunnel as inactive in VpnState, the flag that onResume tests.
        VpnState.isVpnActive = false;

        // The ads node supplies the interstitial ids, the service timer and the ad switch; this
        // callback runs again on every change of the node.
        adsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each pass reads the same keys of the whole node, not of the child, so all passes
                // give the same values; with no children, nothing is read.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    minterAdId = (String) dataSnapshot.child("minter").getValue();
                    myinterAdId = (String) dataSnapshot.child("myinter").getValue();
                    long time = (Long) dataSnapshot.child("timer").getValue();
                    // The timer is given in minutes; for example, 5 becomes 300000 milliseconds
                    // for the service.
                    OpenVPNService.timerMillis = TimeUnit.MINUTES.toMillis(time);
                    adEnabled = Boolean.valueOf((String) dataSnapshot.child("enableAd").getValue());


                    Log.e("devlogdata", child.getKey() + " " + child.getValue());

                    if (adEnabled) {
                        // When ads are off, the service id is left as it was rather than cleared
                        // here.
                        OpenVPNService.interstitialAdId = myinterAdId;
                    }
                }
                // The ad unit id can be set only once, so a later change of the node keeps the first.
                if (interstitialAd.getAdUnitId() == null) {
                    interstitialAd.setAdUnitId(minterAdId);
                }
                // A fresh load is requested on every delivery of the node, not only the first.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity.this, "Server is not available", Toast.LENGTH_SHORT).show();

            }

        });

        // Fills the info message, the store id shown with it, and messageEnabled; as above, each
        // pass reads the node's own keys.
        appMsgRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    infoMessage = (String) dataSnapshot.child("msg").getValue();
                    appUrl = (String) dataSnapshot.child("appurl").getValue();
                    messageEnabled = (Boolean) dataSnapshot.child("enable").getValue();
                    Log.e("devlogdata", child.getKey() + " " + child.getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity.this, "Server is not available", Toast.LENGTH_SHORT).show();

            }

        });

        // Called only after every view it uses has been found above, since it touches progressBar,
        // adCard, both layouts and the buttons right away.
        setupButtons();
        // appUrl is used as a package id: the store app is tried first, and when no activity takes
        // the market scheme, the same page opens on the web.
        appUrlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appUrl)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appUrl)));
                }
            }
        });


        // Paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(messageReceiver, new IntentFilter("GPSLocationUpdates"));

        boolean isCon = VpnStatus.isVPNActive();


        // When no tunnel is up, the connect button reads "Random Server". Otherwise the disconnect
        // layout is shown at once, with the disconnect button stretched to full width in place of
        // the hidden connect button and status panel.
        if (!isCon) {
            connectButton.setText("Random Server");
        } else {
            statusPanel.setVisibility(View.GONE);
            connectButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            disconnectButton.setLayoutParams(layoutParams);
            disconnectButton.setVisibility(View.VISIBLE);


        }

        // Keeps configFile2 in step with servers/configFile2 for the life of the activity.
        database.getReference("servers/configFile2").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String configFilest = dataSnapshot.getValue(String.class);
                configFile2 = configFilest;

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity.this, "Server is not available", Toast.LENGTH_SHORT).show();

            }

        });


        // Hides only the card; it returns on the next connect or showConnectedLayout.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adCard.setVisibility(View.GONE);
            }
        });
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The store page opens once a touch, as it goes down.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
                // Returning false leaves the touch unconsumed, so the RatingBar still handles it
                // itself.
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
                // Checks the network before opening the server list, so offline users get a toast
                // instead.
                if (isOnline()) {
                    Intent connect = new Intent(MainActivity.this, SelectServer.class);
                    startActivity(connect);
                } else {
                    Toast.makeText(MainActivity.this, "You are not Online...!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // The version label sits inside the navigation drawer, so it is looked up through the
        // NavigationView.
        versionText = (TextView) navigationView.findViewById(R.id.ver);


        String version = null;
        try {
            // Reads the versionName of this app's own package; version stays null if the lookup
            // throws, and the label then reads "null".
            version = getBaseContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText("Application Version : " + version);


        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                AdRequest adRequests = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequests);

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
            public void onAdFailedToLoad(int i) {

            }

        });


        AdRequest adRequest2 = new AdRequest.Builder().build();
        // A second interstitial with its own fixed unit id, shown as soon as it finishes loading.
        secondInterstitial = new InterstitialAd(this);
        secondInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        secondInterstitial.loadAd(adRequest2);
        // The listener is attached right after loadAd; the load result arrives asynchronously, so
        // onAdLoaded still reaches it.
        secondInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Start ads", "Loqaded");
                if (secondInterstitial.isLoaded()) {
                    secondInterstitial.show();
                    Log.d("Start ads", "showing");

                }
            }
        });

        // Keeps configFile in step with servers/configFile.
        configFileRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String configFilest = dataSnapshot.getValue(String.class);
                configFile = configFilest;

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity.this, "Server is not available", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Opens this app's own store page, falling back to the web page when no store app handles the
     * market scheme.
     */
    public void clickBtn(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Runs from onCreate after the views are found; it picks the card layout and wires the two
     * main buttons.
     */
    public void setupButtons() {

        // With the card enabled, messageEnabled picks the layout: false shows the primary one and
        // true the secondary; when AppFlags.cardEnabled is false, nothing changes.
        if (showAdCards) {
            if (AppFlags.cardEnabled && !messageEnabled) {
                adCard.setVisibility(View.VISIBLE);
                primaryLayout.setVisibility(View.VISIBLE);
                secondaryLayout.setVisibility(View.GONE);
            } else if (AppFlags.cardEnabled && messageEnabled) {
                adCard.setVisibility(View.VISIBLE);
                primaryLayout.setVisibility(View.GONE);
                secondaryLayout.setVisibility(View.VISIBLE);
            }
        }

        // The spinner starts hidden; connectToRandomServer and the one-time read hide it again
        // after an attempt.
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);

        connectButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                if (isOnline()) {
                    // The 4 second switch to the disconnect layout is posted only when online; it
                    // ends with the connect button hidden and disabled.
                    new Handler().postDelayed(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            connectButton.setEnabled(true);
                            connectButton.setVisibility(View.GONE);
                            connectButton.setText("Connecting....");
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            disconnectButton.setLayoutParams(layoutParams);
                            disconnectButton.setVisibility(View.VISIBLE);
                            statusPanel.setVisibility(View.GONE);
                            adCard.setVisibility(View.VISIBLE);
                            connectButton.setEnabled(false);

                        }
                    }, 4000);
                    // This connects to a random server of servers1, fetching the list first while
                    // it is still empty.
                    connectToRandomServer();

                    // The interstitial is shown after 3 seconds, one second before the layout
                    // switch, and only if one has loaded by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    }, 3000);

                    // The info text and store id are filled only once app_msg has delivered a
                    // message.
                    if (infoMessage != null) {
                        appUrlText.setText(appUrl);
                        infoText.setText(infoMessage);
                    }


                } else {

                    // When offline, the button stays usable and a snackbar anchored to it says so;
                    // no timers are posted.
                    progressBar.setVisibility(View.GONE);
                    connectButton.setEnabled(true);
                    Snackbar.make(connectButton, "You are not Online --!...", Snackbar.LENGTH_LONG).show();


                }

            }
        });

        // Restores the connect button and leaves stopping the tunnel to DisconnectVPNActivity;
        // this handler does not hide the disconnect button.
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isConnecting = false;
                connectButton.setEnabled(true);
                connectButton.setVisibility(View.VISIBLE);

                Intent intent = new Intent(MainActivity.this, DisconnectVPNActivity.class);
                startActivity(intent);

            }
        });


    }


    /**
     * Opens the privacy page in a browser; when no app handles the link, a toast is shown instead.
     */
    public void mPrivacy(MenuItem item) {
        try {
            Intent Privacylicy = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy.html"));
            startActivity(Privacylicy);
        } catch (ActivityNotFoundException e) {

            Toast.makeText(this, "No browser found", Toast.LENGTH_SHORT).show();
        }
    }


    public void mfeedback(MenuItem item) {
        EmailHelper.sendEmail(this, getString(R.string.email_feedback), getString(R.string.Title_email));

    }


    /**
     * Shares a fixed store link as plain text through an app that takes ACTION_SEND.
     */
    public void mshare(MenuItem item) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.example.vpn");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }


    /**
     * Shows the tapped item's numeric id in a toast and closes the drawer; returning true marks
     * the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Toast.makeText(this, "" + item.getItemId(), Toast.LENGTH_SHORT).show();


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawer.closeDrawer(Gravity.START);
        return true;
    }


    /**
     * Switches to the disconnect layout 5 seconds after the call: an outer 3 second delay posts an
     * inner 2 second one. Unlike the connect tap, this hides the connect button but leaves it
     * enabled.
     */
    public void showConnectedLayout() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        connectButton.setEnabled(true);
                        connectButton.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        disconnectButton.setLayoutParams(layoutParams);
                        disconnectButton.setVisibility(View.VISIBLE);
                        statusPanel.setVisibility(View.GONE);
                        adCard.setVisibility(View.VISIBLE);

                    }
                }, 2000);
            }
        }, 3000);

    }


    /**
     * This function just checks if the mobile
     * is connected to a Wi-Fi or some cellular
     * network or not
     *
     * @return : boolean
     */
    public boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting already
        // counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }


    /**
     * Defers every item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * VpnService.prepare returns an intent while the user has not yet approved this app as the
     * VPN, and null once it is approved.
     */
    private void startVpn(String server) {
        Intent intent = VpnService.prepare(this);

        if (intent != null) {
            Log.i("MainActivity", "startVpn: INTENT");
            // The consent result comes back to onActivityResult, which picks a server again. After
            // approval the list is shuffled anew, so the config passed here may not be the one
            // used.
            startActivityForResult(intent, REQUEST_CODE_VPN);
        } else {
            Log.i("MainActivity", "startVpn: NOINTENTE");
            // Already prepared
            try {
                de.blinkt.openvpn.OpenVpnApi.startVpn(this, server, null, null);
                // Starts the delayed switch to the disconnect layout as soon as the start request
                // is made, without waiting for the tunnel to report that it is up.
                showConnectedLayout();

            } catch (RemoteException e) {
                // getLocalizedMessage may be null, which Log.e would not take, so it is logged as text.
                Log.e("devlog", String.valueOf(e.getLocalizedMessage()));
                Toast.makeText(MainActivity.this, "Default certificate file parsing error", Toast.LENGTH_LONG).show();

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the consent request is handled here, and other codes go to the superclass. Approval
        // reruns the server pick; refusal re-enables the connect button and asks for the
        // permission.
        if (requestCode == REQUEST_CODE_VPN) {
            if (resultCode == Activity.RESULT_OK) {
                connectToRandomServer();
            }else {
                Toast.makeText(this, "Please accept the permissions", Toast.LENGTH_SHORT).show();
                connectButton.setEnabled(true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("RestrictedApi")
    private void fetchServerFilesThenConnect() {
        Log.d("MainActivity", "populateServerFilesThenConnect: Populating server files" + serversRef.getKey());
        serversRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("MainActivity", "populateServerFilesThenConnect: Gotten children: " + dataSnapshot.getChildrenCount());
                for (DataSnapshot serverChild : dataSnapshot.getChildren()) {
                    String serverFile = serverChild.getValue(String.class);
                    Log.d("MainActivity", "populateServerFilesThenConnect: Gotten config file::: ");
                    serverFiles.add(serverFile);
                }
                // When servers1 has children, the list is no longer empty, so this call reaches
                // startVpn instead of reading again.
                connectToRandomServer();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("MainActivity", "onCancelled: Error getting server config files ", databaseError.toException());
                Toast.makeText(MainActivity.this, "Server is not available, please try again", Toast.LENGTH_SHORT).show();
                // On failure, the spinner is hidden and the connect button enabled so the user can
                // try again.
                progressBar.setVisibility(View.GONE);
                connectButton.setEnabled(true);
            }
        });
    }


    /**
     * Reads the servers first when the list is empty; otherwise it shuffles the list in place with
     * a time-seeded Random and starts with element 0. For example, [a, b, c] shuffled to [c, a, b]
     * uses config c, and the list keeps that new order.
     */
    private void connectToRandomServer() {
        if (serverFiles.isEmpty()) {
            fetchServerFilesThenConnect();
        } else {
            Collections.shuffle(serverFiles, new Random(System.currentTimeMillis()));
            startVpn(serverFiles.get(0));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The same listener object is the one stopListeningForServers removes in onStop.
     */
    private void startListeningForServers() {
        serversRef.addValueEventListener(serversListener);
    }

    /**
     * Starts a tunnel from the single config in configFile, which stays empty until
     * servers/configFile has delivered.
     */
    private void connectWithConfigFile() {
        try {
            de.blinkt.openvpn.OpenVpnApi.startVpn(this, configFile, null, null);
        } catch (RemoteException e) {
            Log.e("devlog", String.valueOf(e.getLocalizedMessage()));
            Toast.makeText(MainActivity.this, "Default certificate file parsing error", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Kept in step with servers/configFile2 by a listener set up in onCreate.
     */
    String configFile2;


    @Override
    protected void onResume() {
        super.onResume();

        // While reconnectOnResume is true, every resume replays the 5 second switch to the
        // disconnect layout.
        if (reconnectOnResume)
            showConnectedLayout();

        Log.d("onresume", "on resume calling :" + VpnState.isVpnActive);
        boolean isDisconnected = prefs.getBoolean("disconnect", false);
        // When VpnState reports an active tunnel, the connect layout is restored: the disconnect
        // button is hidden with wrap-content params, the connect button is shown as "Random
        // Server", the status panel returns, and the service interstitial id is cleared.
        if (VpnState.isVpnActive) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            disconnectButton.setLayoutParams(layoutParams);
            disconnectButton.setVisibility(View.GONE);
            connectButton.setVisibility(View.VISIBLE);
            connectButton.setText("Random Server");
            statusPanel.setVisibility(View.VISIBLE);
            OpenVPNService.interstitialAdId = null;
            Log.d("onresume", "inside  disconected :" + VpnState.isVpnActive);


        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching in onStart means the server list is read again each time the activity comes
        // back to the foreground.
        startListeningForServers();
        // Each start shows a loaded interstitial after 2 seconds; the log line is written whether
        // or not an ad showed.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching here stops list updates while the activity is stopped; onStart reattaches the
        // listener.
        stopListeningForServers();
    }

    private void stopListeningForServers() {
        serversRef.removeEventListener(serversListener);
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to RateHelper; the default back handling is not called, so
        // whether the activity closes depends on showRateOrExit.
        RateHelper.showRateOrExit(this, 1);
    }


}
