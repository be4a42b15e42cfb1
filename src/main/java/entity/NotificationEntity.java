/*
 * Holds one stored notification row, keyed by tableId, with the notification's own id and the
 * appId of the user it belongs to. Only the read flag can change after construction; toPreview
 * copies the display fields into a PreviewNotify.
 */
package entity;

import app.model.PreviewNotify;

/**
 * A row of the notifications table: a received notification stored under the user it came for
 * (column app_id).
 */
public final class NotificationEntity {
    /**
     * The row's key in the table, kept apart from id, which is the notification's own id.
     */
    private final int tableId;
    private final int id;
    private final String imageUrl;
    private final String title;
    private final String message;
    private final String actionType;
    private final String date;
    /**
     * The only mutable field, so a notification can be marked read and the entity passed back for
     * an update.
     */
    private boolean isRead;
    private final String appId;

    public NotificationEntity(int tableId, int id, String imageUrl, String title, String message, String actionType, String date, boolean isRead, String appId) {
        this.tableId = tableId;
        this.id = id;
        this.imageUrl = imageUrl;
        this.title = title;
        this.message = message;
        this.actionType = actionType;
        this.date = date;
        this.isRead = isRead;
        this.appId = appId;
    }

    public int getTableId() {
        return tableId;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getActionType() {
        return actionType;
    }

    public String getDate() {
        return date;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Leaves out tableId and appId, so the preview carries no storage details, only what the list
     * shows.
     */
    public PreviewNotify toPreview() {
        return new PreviewNotify(id, imageUrl, title, message, actionType, date, isRead);
    }
}
