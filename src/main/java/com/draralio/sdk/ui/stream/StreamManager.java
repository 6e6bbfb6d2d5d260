/*
 * Creates each stream kind (feed, little and card) lazily on first request, then returns that same
 * instance on every later call. Repeated getters on one manager therefore share one stream and its
 * state. create() builds a new manager each time, so separate managers never share streams.
 */
package com.draralio.sdk.ui.stream;

import com.draralio.sdk.ui.stream.feed.FeedStream;
import com.draralio.sdk.ui.stream.feed.FeedStreamImpl;
import com.draralio.sdk.ui.stream.little.CardStreamImpl;
import com.draralio.sdk.ui.stream.little.LittleStream;
import com.draralio.sdk.ui.stream.little.LittleStreamImpl;

public class StreamManager implements Stream {

    private FeedStream feedStream;
    private LittleStream littleStream;
    private LittleStream cardStream;

    public static StreamManager create(){
        return new StreamManager();
    }

    @Override
    public LittleStream getCardStream() {
        if (cardStream == null){
            cardStream = new CardStreamImpl();
        }
        return cardStream;
    }

    @Override
    public FeedStream getFeedStream() {
        if (feedStream == null){
            feedStream = new FeedStreamImpl();
        }
        return feedStream;
    }

    @Override
    public LittleStream getLittleStream() {
        if (littleStream == null){
            littleStream = new LittleStreamImpl();
        }
        return littleStream;
    }
}
