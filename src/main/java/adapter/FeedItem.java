/*
 * Holds the values of one news row, filled through its setters. news_adapter puts name, createdBy,
 * status and timeStamp into the row's four text views.
 */
package adapter;

/**
 * One news item as the news tag sends it: title (name), creator, text (status) and date.
 */
public class FeedItem {

    /**
     * The id is not shown in the row; news_adapter's getItemId uses the position instead.
     */
    private int id;
    private String name, createdBy, status, timeStamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
