/*
 * Horizontal row of channel names that tracks two indexes, with -1 meaning none. The selected
 * index comes from setPrograms or a tap and is drawn blue. The playing index is drawn red and wins
 * over selected. A tap makes a channel both selected and playing and reports it to the listener.
 * setPrograms carries the playing mark into a new list by id. onPlayingEvent moves it to the
 * channel an outside event names.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Domain;

import java.util.ArrayList;
import java.util.List;

import model.TypedIdItem;

/**
 * Horizontal row of channels (TV or broadcast). A tap selects the channel, marks it playing and
 * tells the listener; a playing event from elsewhere moves the playing mark to the channel of
 * that id.
 */
public class ProgramScrollView extends RecyclerView {

    public interface OnProgramClickListener {
        void onProgramClick(Domain program);
    }

    private final List<Domain> programs = new ArrayList<>();
    private int selected = -1;
    private int playing = -1;
    private OnProgramClickListener listener;

    public ProgramScrollView(@NonNull Context context) {
        this(context, null);
    }

    public ProgramScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
                text.setPadding(pad, pad / 2, pad, pad / 2);
                text.setGravity(Gravity.CENTER);
                return new ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                TextView text = (TextView) holder.itemView;
                Domain domain = programs.get(position);
                text.setText(domain.getName());
                // Playing is checked first, so a channel both playing and selected shows red; all
                // others are dark grey.
                text.setTextColor(position == playing ? Color.RED : position == selected ? Color.BLUE : Color.DKGRAY);
                text.setOnClickListener(v -> {
                    // The position is read at tap time because the bound one can be stale after
                    // list changes; NO_POSITION means the item is being removed or rebound, so the
                    // tap is ignored.
                    int at = holder.getAdapterPosition();
                    if (at == NO_POSITION) {
                        return;
                    }
                    selected = at;
                    setPlayingPosition(at);
                    if (listener != null) {
                        listener.onProgramClick(programs.get(at));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return programs.size();
            }
        });
    }

    public void setListener(OnProgramClickListener listener) {
        this.listener = listener;
    }

    /** Shows the channels with the one at selected highlighted and scrolled to. */
    public void setPrograms(List<Domain> list, int selected) {
        // Taken before the list is cleared, since getPlaying reads programs.
        Domain wasPlaying = getPlaying();
        programs.clear();
        if (list != null) {
            programs.addAll(list);
        }
        this.selected = selected;
        playing = -1;
        for (int i = 0; wasPlaying != null && i < programs.size(); i++) {
            // Both ids go through String.valueOf, so the match ignores their runtime types.
            // Example: the channel with id 7 was playing at index 2 and the new list has it at
            // index 0, so playing becomes 0; if it is absent the mark is dropped.
            if (String.valueOf(wasPlaying.getId()).equals(String.valueOf(programs.get(i).getId()))) {
                playing = i;
                break;
            }
        }
        getAdapter().notifyDataSetChanged();
        // Out-of-range values such as -1 highlight nothing and skip the scroll.
        if (selected >= 0 && selected < programs.size()) {
            scrollToPosition(selected);
        }
    }

    public void setPlayingPosition(int position) {
        playing = position;
        getAdapter().notifyDataSetChanged();
    }

    @Nullable
    public Domain getPlaying() {
        // Null when nothing plays or the index no longer fits the list.
        return playing >= 0 && playing < programs.size() ? programs.get(playing) : null;
    }

    /** Moves the playing mark to the channel whose id the event names (none if it is not here). */
    public void onPlayingEvent(TypedIdItem event) {
        int found = -1;
        for (int i = 0; i < programs.size(); i++) {
            // The loop does not stop at a match, so with duplicate ids the last one gets the mark;
            // a null event or an id not in the list clears it.
            if (event != null && String.valueOf(event.getId()).equals(programs.get(i).getId())) {
                found = i;
            }
        }
        setPlayingPosition(found);
    }
}
