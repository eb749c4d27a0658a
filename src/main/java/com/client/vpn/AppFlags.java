/*
 * Binds a list of ServerItem entries to RecyclerView rows and passes a tapped row's entry to the
 * ServerClickListener given at construction. Each row shows the entry's name. The list is kept by
 * reference, not copied, so the caller's later edits to it appear only after the adapter is
 * notified of them.
 */
package com.client.vpn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vpn.x.R;

import java.util.List;

/**
 * Lists the servers by name and hands the tapped one to the click listener. cardEnabled is read
 * by the main screens before they switch their card layouts.
 */
public class AppFlags extends RecyclerView.Adapter<AppFlags.ViewHolder> {
    public static boolean cardEnabled;
    private final List<ServerItem> servers;
    private final Context context;
    private final ServerClickListener listener;

    public interface ServerClickListener {
        void onServerClick(ServerItem server);
    }

    public AppFlags(List<ServerItem> servers, Context context, ServerClickListener listener) {
        this.servers = servers;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself, while the
        // row still takes its layout params from the parent.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entry is captured when the row is bound, so a tap reports that entry. A recycled row
        // gets a new listener when it is bound again.
        final ServerItem server = servers.get(position);
        holder.nameText.setText(server.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onServerClick(server);
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.server_name);
        }
    }
}
