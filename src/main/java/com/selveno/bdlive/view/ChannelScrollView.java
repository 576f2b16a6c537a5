package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selveno.bdbase.entity.Domain;

import java.util.List;

/**
 * The channels of a TV page in one scrolling line; the page shows its own heading over it. A tap
 * opens the channel by LiveConfig.launchDomain, with its program list on a special (TV3) page.
 */
public class ChannelScrollView extends SingleLineProgramView {

    public ChannelScrollView(Context context) {
        this(context, null);
    }

    public ChannelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title.setVisibility(GONE);
        program = true;
    }

    public void setData(List<Domain> channels) {
        showList(channels);
    }

    /** False (TV4 page) opens the channels without a program list. */
    public void setSpecialPage(boolean specialPage) {
        program = specialPage;
    }
}
