/*
 * Lists VPN servers read from the "servers1" node of Firebase Realtime Database and starts OpenVPN
 * with the tapped server's config. A persistent listener rebuilds serverList and a new AppFlags
 * adapter on each change, and the click listener remembers the chosen ServerItem before calling
 * connectToServer. When the system still needs VPN consent, a request-code-321 round trip through
 * onActivityResult retries the same server once consent is given. onDestroy removes the listener.
 */
package com.client.vpn;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.vpn.x.R;

import de.blinkt.openvpn.OpenVpnApi;

import java.util.ArrayList;
import java.util.List;

public class SelectServer extends AppCompatActivity {
    DatabaseReference serversRef;
    ArrayList<String> serverNames;
    ArrayList<String> serverIds;
    List<ServerItem> serverList;
    AppFlags serverAdapter;
    RecyclerView recyclerView;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    private ServerItem selectedServer;
    private ValueEventListener serversListener;
    /**
     * The selection is stored before connecting, so onActivityResult can retry with the same
     * server after the consent screen.
     */
    AppFlags.ServerClickListener serverClickListener = server -> {
        selectedServer = server;
        connectToServer(server.config);
    };

    private void connectToServer(String config) {
        // VpnService.prepare returns an Intent when the user must still grant VPN consent, and
        // null when consent is already granted.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            // Request code 321 is matched in onActivityResult; the tunnel starts only after that
            // result arrives.
            startActivityForResult(intent, 321);
        } else {
            try {
                OpenVpnApi.startVpn(SelectServer.this, config, null, null);
                // Only logs; the activity stays open after startVpn returns.
                logConnected();
            } catch (RemoteException e) {
                Log.e("SelectServer", String.valueOf(e.getLocalizedMessage()));
                Toast.makeText(SelectServer.this, "Default certificate file parsing error", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void logConnected() {
        Log.i("SelectServer", "onConnected: ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 321) {
            String msg;
            if (resultCode == RESULT_OK) {
                // selectedServer is an ordinary field, so if the activity was recreated while the
                // consent screen was open, it is null here and the error toast appears.
                if (selectedServer != null) {
                    connectToServer(selectedServer.config);
                    return;
                } else {
                    msg = "Error occurred, please try again";
                }
            } else {
                msg = "Please accept the permissions";
            }
            Toast.makeText(SelectServer.this, msg, Toast.LENGTH_SHORT).show();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_server);
        serverNames = new ArrayList<>();
        serversRef = database.getReference("servers1");
        database.getReference("ads");
        serverIds = new ArrayList<>();
        serverList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_servers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Retrieving Data .....");
        progressDialog.show();
        // The listener is assigned inside the call so onDestroy can remove exactly this instance.
        serversRef.addValueEventListener(serversListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each delivery dismisses the progress dialog and lists the node's children anew.
                progressDialog.dismiss();
                // Clearing first makes each delivery replace the three lists instead of appending
                // to them.
                serverIds.clear();
                serverNames.clear();
                serverList.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    serverIds.add(child.getKey());
                    // Each child's value is cast to String; a child holding a number or a nested
                    // object throws ClassCastException.
                    serverNames.add((String) child.getValue());
                    ServerItem server = new ServerItem(
                            child.getKey(),
                            (String) child.getValue()

                    );
                    serverList.add(server);
                    Log.e("devt", child.getKey());
                }

                // A new adapter is created on every delivery, with the same click listener.
                serverAdapter = new AppFlags(serverList, SelectServer.this, serverClickListener);
                recyclerView.setAdapter(serverAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Dismissed here as well, so a failed read does not leave the dialog open.
                progressDialog.dismiss();
                //Handle possible errors.
                Toast.makeText(SelectServer.this, "Server is not available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates that would otherwise touch views of a destroyed activity.
        serversRef.removeEventListener(serversListener);
    }
}
