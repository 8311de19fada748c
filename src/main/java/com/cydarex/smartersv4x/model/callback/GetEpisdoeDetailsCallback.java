/*
 * Mutable holder for one episode's details, with a getter and setter per field and no logic of its
 * own. The series continue-watching table stores and reads back all seventeen fields, while the
 * stream cache's series lookup fills only the series id, series name, cover, category id and
 * rating, leaving the other strings null and the two ints 0.
 */
package com.cydarex.smartersv4x.model.callback;

/**
 * A series episode, as kept for continue watching.
 */
public class GetEpisdoeDetailsCallback {
    /**
     * Only the series continue-watching table sets this; stream-cache lookups leave it null.
     */
    private String episodeId;
    private String title;
    private String name;
    private String seriesName;
    private String seriesId;
    /**
     * Season and episode number are ints here, yet the series continue-watching table keeps them
     * in TEXT columns and reads them back with getInt.
     */
    private int season;
    private int episodeNum;
    /**
     * Duration and elapsed time stay as text and pass through storage unchanged; the tests use a
     * clock-style duration and a bare number.
     */
    private String duration;
    private String elapsedTime;
    private String movieImage;
    /**
     * Filled from the stream cache's cover column for series lookups, and from its own column in
     * the series continue-watching table.
     */
    private String cover;
    private String releaseDate;
    private String plot;
    private String rating;
    private String categoryId;
    private String containerExtension;
    /**
     * Stored as given in the direct_source column; nothing in these classes checks or opens it.
     */
    private String directSource;

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public void setEpisodeNum(int episodeNum) {
        this.episodeNum = episodeNum;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getMovieImage() {
        return movieImage;
    }

    public void setMovieImage(String movieImage) {
        this.movieImage = movieImage;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }

    public String getDirectSource() {
        return directSource;
    }

    public void setDirectSource(String directSource) {
        this.directSource = directSource;
    }
}
