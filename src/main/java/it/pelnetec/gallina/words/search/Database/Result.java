/*
 * One stored score: the level and category that key it, plus the stars and time that may change.
 * Getters and setters let the data source read it and rewrite it.
 */
package it.pelnetec.gallina.words.search.Database;

public class Result {

    private String level;
    private String category;
    private int star;
    private long time;

    public Result(String level, String category, int star, long time) {
        this.level = level;
        this.category = category;
        this.star = star;
        this.time = time;
    }

    public String getLevel() {
        return level;
    }

    public String getCategory() {
        return category;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
