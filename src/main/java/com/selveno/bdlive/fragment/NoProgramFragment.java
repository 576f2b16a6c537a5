/*
 * Lists the channels passed in the arguments and tracks the playing one by its id and a stopped
 * flag. The adapter draws each row's label from those two fields. Each tap goes through
 * onDomainClick, which updates them, calls the NoProgramListener and redraws the whole list. A tap
 * on the playing channel toggles between stop and resume. A tap on another channel reads the m3u8
 * address from its pull JSON and plays a two-hour timeline centred on the current time.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.stream.TimelineStream;

/**
 * The page of a channel without a program guide (arguments list, url, domainId, auth): the
 * channels of its group, the one playing marked. Tapping another channel switches to its live
 * stream; tapping the playing one stops it or plays it again.
 */
public class NoProgramFragment extends BaseFragment {

    /**
     * Implemented by the screen that owns the player; onStopPlay and onResumePlay alternate for
     * repeated taps on the playing channel.
     */
    public interface NoProgramListener {
        void onStopPlay();

        void onResumePlay();

        /** Play the live stream of another channel. */
        void onDomainSwitch(TimelineStream stream, boolean isFree, Domain domain);
    }

    private ArrayList<Domain> domains;
    private String auth;
    /**
     * Starts as the domainId argument and changes on each switch; rows whose id is null never
     * match it, so they are never marked.
     */
    private String playingId;
    /**
     * Set to true when the playing channel is tapped to stop, and cleared on every switch to
     * another channel.
     */
    private boolean stopped;
    private NoProgramListener noProgramListener;
    private RecyclerView.Adapter<?> adapter;

    public void setNoProgramListener(NoProgramListener noProgramListener) {
        this.noProgramListener = noProgramListener;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_no_program;
    }

    @Override
    public void initParams(Bundle bundle) {
        // A missing list becomes empty, so the adapter counts zero rows and the hint is shown.
        domains = bundle.getParcelableArrayList("list");
        if (domains == null) {
            domains = new ArrayList<>();
        }
        playingId = bundle.getString("domainId");
        auth = bundle.getString("auth");
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.no_program_hint).setVisibility(domains.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = view.findViewById(R.id.no_program_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Domain domain = domains.get(position);
                boolean playing = domain.getId() != null && domain.getId().equals(playingId);
                ((TextView) holder.itemView.findViewById(R.id.program_name)).setText(domain.getShowName());
                ((TextView) holder.itemView.findViewById(R.id.program_state)).setText(playing ? (stopped ? "已停止" : "直播") : "");
                // The playing row's name stays highlighted whether it is stopped or not; only the
                // label shows the difference.
                holder.itemView.findViewById(R.id.program_name).setSelected(playing);
                holder.itemView.setOnClickListener(v -> onDomainClick(domain));
            }

            @Override
            public int getItemCount() {
                return domains.size();
            }
        };
        list.setAdapter(adapter);
    }

    private void onDomainClick(Domain domain) {
        // With no listener set, a tap changes nothing, not even the stopped flag or the playing
        // mark.
        if (noProgramListener == null) {
            return;
        }
        if (domain.getId() != null && domain.getId().equals(playingId)) {
            stopped = !stopped;
            if (stopped) {
                noProgramListener.onStopPlay();
            } else {
                noProgramListener.onResumePlay();
            }
        } else {
            String url;
            try {
                // Bad JSON or a missing m3u8 key ends the tap early, and the playing mark stays on
                // the old channel.
                url = new JSONObject(domain.getPull()).getString("m3u8");
            } catch (JSONException | NullPointerException e) {
                return;
            }
            // A live stream: its timeline spans the hour before and after now, in seconds.
            long now = System.currentTimeMillis() / 1000;
            // The mark moves before the listener is called, so the redraw below labels the new
            // channel as live.
            playingId = domain.getId();
            stopped = false;
            // With now = 10,000 the stream spans 6,400 to 13,600; the false argument is passed as
            // isFree for every switch.
            noProgramListener.onDomainSwitch(new TimelineStream(url, now - 3600, now + 3600, auth), false, domain);
        }
        // Redraws every row because the old row, the new row and the state label can all change.
        adapter.notifyDataSetChanged();
    }
}
