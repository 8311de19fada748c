/*
 * Mutable holder for one stream row: id and type serve the cache and favourites lookups, while
 * duration, position and the movie-time text serve continue watching. A model built from the
 * stream cache gets only id and type, so its numbers stay 0 and its movie time null.
 */
package com.cydarex.smartersv4x.model;

/**
 * A cached stream, and its continue-watching state.
 */
public class LiveStreamsDBModel {
    private String streamId;
    private String streamType;
    private long duration;
    private long position;
    private String movieTime;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getMovieTime() {
        return movieTime;
    }

    public void setMovieTime(String movieTime) {
        this.movieTime = movieTime;
    }
}
