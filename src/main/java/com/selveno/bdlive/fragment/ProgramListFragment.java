package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Program;

import app.stream.TimelineStream;
import app.toast.ToastUtil;
import time.TimeFormatter;

/**
 * One day of a channel's program guide (arguments program, date, first, url, auth, index,
 * fromUser). The program on air now plays live, an earlier one plays back from the channel's
 * timeline, a later one cannot play yet. The screen that holds the day hears of each choice
 * through its ProgramListener.
 */
public class ProgramListFragment extends BaseFragment {

    public interface ProgramListener {
        /** Today's guide found that the day has changed; following is true when it played live. */
        void onDayChanged(boolean following);

        /** A program was chosen: play the stream; same is true when it was the one playing. */
        void onPlay(TimelineStream stream, boolean live, boolean same);

        /** Another day's guide took the playback: the other days clear their mark. */
        void onRefresh();

        /** The same choice with its day and row; index is -1 for the live program. */
        void onPlayRequest(TimelineStream stream, boolean live, String date, int index, int liveIndex, boolean same);
    }

    private Program program;
    private String date;
    private boolean first;
    private String url;
    private String auth;
    private int startIndex = -1;
    private ProgramListener programListener;
    private int playingIndex = -1;
    private int liveIndex = -1;
    private ProgramAdapter adapter;

    public void setProgramListener(ProgramListener programListener) {
        this.programListener = programListener;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_program_list;
    }

    @Override
    public void initParams(Bundle bundle) {
        program = (Program) bundle.getSerializable("program");
        date = bundle.getString("date");
        first = bundle.getBoolean("first");
        url = bundle.getString("url");
        auth = bundle.getString("auth");
        startIndex = bundle.getInt("index", -1);
    }

    @Override
    public void initView(View view) {
        RecyclerView list = view.findViewById(R.id.program_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ProgramAdapter();
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        liveIndex = findLiveIndex();
        if (startIndex >= 0 && startIndex < count()) {
            // A link named the row to play.
            play(startIndex);
        } else if (first && liveIndex >= 0) {
            play(liveIndex);
        }
    }

    private int count() {
        return program == null || program.getName() == null ? 0 : program.getName().size();
    }

    private long start(int i) {
        return Long.parseLong(program.getStartTimeStamp().get(i));
    }

    private long end(int i) {
        return Long.parseLong(program.getEndTimeStamp().get(i));
    }

    /** The row on air now (times in seconds), or -1. */
    private int findLiveIndex() {
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < count(); i++) {
            if (start(i) <= now && now < end(i)) {
                return i;
            }
        }
        return -1;
    }

    private void play(int i) {
        if (start(i) > System.currentTimeMillis() / 1000) {
            ToastUtil.show("节目尚未开始");
            return;
        }
        boolean live = i == liveIndex;
        boolean same = i == playingIndex;
        TimelineStream stream = new TimelineStream(url, program.getStartTimeStamp().get(i), program.getEndTimeStamp().get(i), auth);
        stream.setTitle(program.getName().get(i));
        if (programListener != null) {
            programListener.onRefresh();
        }
        setPlayingIndex(i);
        if (programListener != null) {
            programListener.onPlay(stream, live, same);
            programListener.onPlayRequest(stream, live, date, live ? -1 : i, liveIndex, same);
        }
    }

    /** Marks the row that plays; -1 clears the mark. */
    public void setPlayingIndex(int index) {
        playingIndex = index;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks again at what is on air. Today's guide that finds the day has passed tells the screen,
     * which adds the new day.
     */
    public void reload() {
        int before = liveIndex;
        liveIndex = findLiveIndex();
        if (first && date != null && !date.equals(new TimeFormatter().format("yyyy-MM-dd")) && programListener != null) {
            programListener.onDayChanged(playingIndex >= 0 && playingIndex == before);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.time.setText(program.getTime().get(position));
            holder.name.setText(program.getName().get(position));
            long now = System.currentTimeMillis() / 1000;
            holder.state.setText(position == liveIndex ? "直播" : start(position) > now ? "预告" : "回看");
            holder.itemView.setSelected(position == playingIndex);
            holder.name.setSelected(position == playingIndex);
            holder.itemView.setOnClickListener(v -> play(position));
        }

        @Override
        public int getItemCount() {
            return count();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView time;
            final TextView name;
            final TextView state;

            Holder(View view) {
                super(view);
                time = view.findViewById(R.id.program_time);
                name = view.findViewById(R.id.program_name);
                state = view.findViewById(R.id.program_state);
            }
        }
    }
}
