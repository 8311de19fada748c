/*
 * Immutable pair of a stream's type and id, as both favourites tables read them back; the two
 * fields are set only by the constructor.
 */
package com.cydarex.smartersv4x.model;

/**
 * A favourite: the stream's type and id.
 */
public class FavouriteDBModel {
    private final String type;
    private final String streamId;

    public FavouriteDBModel(String type, String streamId) {
        this.type = type;
        this.streamId = streamId;
    }

    public String getType() {
        return type;
    }

    public String getStreamId() {
        return streamId;
    }
}
